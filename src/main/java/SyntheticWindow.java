/** The window of a synthetic 2D session, without a project: widgets open on its desktop, and its
 * action menu opens the processing flow, whose synthetic sources need no project. */
public class SyntheticWindow extends ProjectFrame
{
    public SyntheticWindow()
    {
        super(false);
    }

    @Override
    protected void buildMenus()
    {
        // Builds only two menus: a window menu over desktop, then the action menu, which is handed
        // menuBar rather than added here.
        menuBar.add(new WindowMenu(desktop));
        new ActionMenu(menuBar);
    }
}
