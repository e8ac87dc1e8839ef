/** What the user chose in the start dialog. */
public enum StartAction
{
    /**
     * Declaration order sets the button order in StartupDialog, with Cancel placed apart.
     */
    Cancel, ImportMultiple, OpenProject, Synthetic2D, Merge, ImportSegy, ImportMarine2D, ImportSegyExp, ImportGLI, ImportSei2D
}
