/**
 * Callbacks for a label being changed, selected or removed.
 */
public interface LabelListener{
	public abstract void onLabelChanged(Label lbl, int index1, int index2);
	public abstract void onLabelSelected(Label lbl, int value);
	public abstract void onLabelRemoved(Label lbl);
}
