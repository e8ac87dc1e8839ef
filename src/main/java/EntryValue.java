/** Told when a task of the task store changes; newValue is null once the task is gone. */
public interface EntryValue
{
    /**
     * Called by FileStore on the Swing event thread; oldValue is null for a task not seen before.
     */
    void onTaskChanged(String key, CellValue oldValue, CellValue newValue);
}
