import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The start: StartupLauncher shows the start dialog and opens the window of the chosen action.
 * Run under Xvfb; the modal dialogs are answered from the test thread. */
public class StartupTest
{
    JFrame opened;

    @After
    public void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    static <T> T showing(Class<T> type) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(100);
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    static JButton button(Container c, String name)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof JButton && name.equals(k.getName()))
                return (JButton) k;
            if (k instanceof Container && button((Container) k, name) != null)
                return button((Container) k, name);
        }
        return null;
    }

    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs the start in a thread of its own and clicks the start action. */
    Thread start(StartAction action) throws Exception
    {
        Thread t = new Thread(() -> opened = StartupLauncher.launchStartup("", 1, new String[0], null));
        t.start();
        StartupDialog dialog = showing(StartupDialog.class);
        edt(() -> button(dialog.getContentPane(), action.name()).doClick());
        return t;
    }

    /** Import GLI: the dialog's file and name make a data set, which gets the default header
     * layout. Its name is kept under a blank key, so the writer finds no name and writes no
     * folder; the window opens on the name the dialog took. */
    @Test
    public void importGliGivesTheDataSetTheDefaultLayout() throws Exception
    {
        Thread t = start(StartAction.ImportGLI);
        AboutDialog dialog = showing(AboutDialog.class);
        File file = File.createTempFile("project", ".gli");
        edt(() -> {
            dialog.fileField.setText(file.getPath());
            dialog.nameInput.setText("gli");
            dialog.okButton.doClick();
        });
        t.join(10000);
        ColumnSchema defaults = new ColumnSchema();
        defaults.initialize();
        assertEquals(defaults.getColumns().size(), dialog.content.columns.getColumns().size());
        assertFalse(new File(AppContext2.dataDir(), "gli/" + ProjectWriter.PROJECT_FILE).exists());
        assertEquals("gli", opened.getTitle());
    }

    /** Open project, New: the project folder is written and its window opens with the menus;
     * opened again from the list it is the same project, and the Window menu switches between
     * the widget windows on its desktop, opens a copy of the selected one and closes them all. */
    @Test
    public void openProjectMakesANewProjectAndOpensItAgain() throws Exception
    {
        Thread t = start(StartAction.OpenProject);
        ProjectOpenDialog create = showing(ProjectOpenDialog.class);
        edt(() -> create.nameInput.setText("survey1"));
        edt(() -> create.okButton.doClick());
        t.join(10000);
        assertTrue(opened instanceof ProjectFrame);
        assertEquals("survey1", opened.getTitle());
        File folder = new File(AppContext2.dataDir(), "survey1");
        assertTrue(new File(folder, ProjectWriter.PROJECT_FILE).isFile());
        assertTrue(AppContext3.getInstance().isReady());
        assertTrue(opened.getJMenuBar().getMenuCount() >= 5);
        edt(() -> opened.dispose());

        Thread again = new Thread(() -> opened = StartupLauncher.openProject(null, null));
        again.start();
        ProjectOpenDialog open = showing(ProjectOpenDialog.class);
        edt(() -> open.projectList.setSelectedValue("survey1", false));
        edt(() -> open.okButton.doClick());
        again.join(10000);
        assertFalse(open.createNew);
        assertEquals("survey1", opened.getTitle());

        DesktopManager desktop = ((ProjectFrame) opened).desktop;
        WidgetLauncher launcher = AppContext2.getInstance().getLauncher();
        edt(() -> {
            launcher.openWidget(SystemWidget.class.getName(), "a", "a", true);
            launcher.openWidget(SystemWidget.class.getName(), "a", "a", true);
            launcher.openWidget(HistogramData.class.getName(), "c", "c", false);
            launcher.openWidget(SystemWidget.class.getName(), "b", "b", false);
        });
        assertEquals(2, desktop.getAllFrames().length);
        WindowMenu menu = null;
        for (int i = 0; i < opened.getJMenuBar().getMenuCount(); i++)
            if (opened.getJMenuBar().getMenu(i) instanceof WindowMenu)
                menu = (WindowMenu) opened.getJMenuBar().getMenu(i);
        WindowMenu windows = menu;
        edt(() -> windows.menuSelected(null));
        JMenuItem last = (JMenuItem) windows.getMenuComponent(windows.getMenuComponentCount() - 1);
        edt(() -> last.doClick());
        JInternalFrame selected = desktop.getSelectedFrame();
        assertEquals("a", last.getText());
        assertEquals("a", selected.getTitle());
        JMenuItem copy = (JMenuItem) windows.getMenuComponent(0), closeAll = (JMenuItem) windows.getMenuComponent(1);
        edt(() -> copy.doClick());
        assertEquals(3, desktop.getAllFrames().length);
        edt(() -> closeAll.doClick());
        assertEquals(0, desktop.getAllFrames().length);
    }

    /** Import several surveys: each row of the dialog becomes a data set of one message. Their
     * names share the blank key the file list takes last, so the writer stops at the first and the
     * start asks for the project; a message of two named data sets makes both projects. */
    @Test
    public void importMultipleHandsEverySurveyToTheWriter() throws Exception
    {
        Thread t = start(StartAction.ImportMultiple);
        TraceImportDialog rows = showing(TraceImportDialog.class);
        edt(() -> {
            rows.addRow("south", "south.sgy");
            rows.addRow("north", "north.sgy");
            rows.okButton.doClick();
        });
        ProjectOpenDialog ask = showing(ProjectOpenDialog.class);
        edt(() -> ask.nameInput.setText("surveys"));
        edt(() -> ask.okButton.doClick());
        t.join(10000);
        assertEquals("surveys", opened.getTitle());
        assertFalse(new File(AppContext2.dataDir(), "north").exists());

        Message message = new Message();
        for (String name : new String[] {"east", "west"})
        {
            SeismicDataSet set = new SeismicDataSet();
            set.attributes.put(ProjectWriter.NAME_KEY, name);
            message.setContent(set);
        }
        new ProjectWriter(message);
        assertTrue(new File(AppContext2.dataDir(), "east/" + ProjectWriter.PROJECT_FILE).isFile());
        assertTrue(new File(AppContext2.dataDir(), "west/" + ProjectWriter.PROJECT_FILE).isFile());
    }

    /** Import marine 2D: the wizard's profile page analyses the chosen file. The file is opened
     * with a blank mode, so nothing is analysed, and the run shows as failed (red). */
    @Test
    public void marineImportProfileRunThatAnalysesNothingShowsFailure() throws Exception
    {
        String segy = TracesTest.writeSegy("marine.sgy");
        Thread t = start(StartAction.ImportMarine2D);
        WizardDialog wizard = showing(WizardDialog.class);
        edt(() -> ((SegyHeaderPage) wizard.pages.get(0).page).open(segy));
        edt(() -> wizard.nextButton.doClick());
        edt(() -> wizard.nextButton.doClick());
        ProfileRunPanel profile = (ProfileRunPanel) wizard.pages.get(2).page;
        edt(() -> profile.runButton.doClick());
        assertEquals(java.awt.Color.red, profile.resultLabel.getForeground());
        edt(() -> wizard.cancelButton.doClick());
        t.join(10000);
    }

    /** Import SEG-Y: the wizard takes a SEG-Y file (a file that is none keeps it on the first page)
     * and the new project's name, writes the project with its trace table and opens its window. */
    @Test
    public void importSegyWritesTheProjectAndOpensIt() throws Exception
    {
        File home = new File(System.getProperty("seismic.home"));
        home.mkdirs();
        File text = new File(home, "notes.sgy");
        try (FileOutputStream out = new FileOutputStream(text))
        {
            out.write(new byte[5000]);
        }
        File segy = new File(home, "line1.sgy");
        ByteBuffer b = ByteBuffer.allocate(3600 + 3 * (240 + 4 * 50));
        b.putShort(3216, (short) 4000).putShort(3220, (short) 50).putShort(3224, (short) 5);
        for (int i = 0; i < 3; i++)
            b.putInt(3600 + i * 440 + 36, 100 * (i + 1));
        try (FileOutputStream out = new FileOutputStream(segy))
        {
            out.write(b.array());
        }

        Thread t = start(StartAction.ImportSegy);
        WizardDialog wizard = showing(WizardDialog.class);
        SegyHeaderPage first = (SegyHeaderPage) wizard.pages.get(0).page;
        edt(() -> {
            first.nameInput.setText("line1");
            first.open(text.getPath());
        });
        assertFalse(wizard.nextButton.isEnabled());
        edt(() -> first.open(segy.getPath()));
        assertTrue(wizard.nextButton.isEnabled());
        assertEquals(3, first.reader.getTraceCount());
        edt(() -> ((FileSelectionPanel) wizard.pages.get(3).page).project.workspace.setDirectory(home.getPath()));
        for (int page = 0; page < 20 && wizard.isShowing(); page++)
            edt(() -> (wizard.finishButton.isEnabled() ? wizard.finishButton : wizard.nextButton).doClick());
        t.join(10000);
        assertNotNull(opened);
        assertEquals("line1", opened.getTitle());
        Properties project = new Properties();
        try (FileInputStream in = new FileInputStream(new File(AppContext2.dataDir(), "line1/" + ProjectWriter.PROJECT_FILE)))
        {
            project.load(in);
        }
        assertEquals(segy.getPath(), project.getProperty(ProjectWriter.FILES_KEY));
        assertEquals("25.0", project.getProperty("spacing"));
        DataTable2 traces = AppContext3.getInstance().getDataStore().getTable();
        assertEquals(3, traces.getRowCount());
        assertEquals(traces, DataFields.headerTable);
        assertEquals(300, traces.getInt(2, DataFields.offsetColumn));
    }
}
