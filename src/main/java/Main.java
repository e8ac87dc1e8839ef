/** Starts the program: the start dialog, then the window of the chosen start action; or, with
 * the import arguments StorageManager reads, that import task alone. */
public class Main
{
    public static void main(String[] args)
    {
        // Arguments that fail this check still reach the startup path, passed on unchanged.
        if (StorageManager.getInstance().hasRequiredArgs(args))
            StorageManager.getInstance().runWithArgs(args);
        else
            StartupLauncher.launchStartup("", 1, args, null);
    }
}
