/** An import parser, made by class name for a task: it reads the task's source into its target
 * and tells the thread how far it is. */
public interface Owner
{
    /**
     * An exception thrown by an implementation goes straight to the caller of importData.
     */
    void importData(Metadata meta, CellValue task, ImportThread thread) throws Exception;
}
