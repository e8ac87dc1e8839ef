/**
 * Callback that receives the changed object and an optional argument on each change.
 */
public interface ChangeListener3
{
    void onChange(Object source, Object arg);
}
