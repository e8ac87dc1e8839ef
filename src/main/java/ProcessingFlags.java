/** The owner of a TypeSelector; enabled is a guard it reads, and stays false. */
public class ProcessingFlags
{
    /**
     * Static, so one value is shared across the whole program.
     */
    public static boolean enabled;
}
