/**
 * Declares a point-based state that can be reset, enabled, cloned, labelled and titled, with
 * points added by position and value and read back by index as value and weight.
 */
public interface SimState {
	
	public abstract void reset();
	public abstract int findIndex(double xPos, double yPos);
	public abstract double valueAt(int i);
	public abstract double weightAt(int i);
	public abstract double total();
	public abstract void setEnabled(boolean value);
	public abstract void addPoint(double xPos, double yPos, double value);
	public abstract SimState clone();
	public abstract void setLabel(String newName);
	public abstract void setTitle(String newName);
}
