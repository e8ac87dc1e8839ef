/** Starts the program: the start dialog, then the window of the chosen start action. */
public class Main
{
    public static void main(String[] args)
    {
        StartupLauncher.launchStartup("", 1, args, null);
    }
}
