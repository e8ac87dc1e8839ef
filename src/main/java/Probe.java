/**
 * Minimal contract for reading and writing one integer value.
 */
public interface Probe {

    public void setValue(int value);

    public int getValue();
}
