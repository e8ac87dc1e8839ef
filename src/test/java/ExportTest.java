/*
 * Runs the export paths end to end on opened projects and checks the files they write under the
 * seismic.home directory. openProject and TracesTest's helpers open a project and seed its tables,
 * and the tests drive dialogs and menu items by clicking. Assertions read back the exported CSV
 * lines, the job runner's state and the binary header records. closeWindows, borrowed from
 * TracesTest, runs after every test to close what was left open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The exports, each run from an opened project on tables the program saved in its store. */
public class ExportTest
{
    protected static File file(String name)
    {
        // Every output and definitions file sits in the directory named by the seismic.home system
        // property; if that is unset, File resolves the name against the working directory.
        return new File(System.getProperty("seismic.home"), name);
    }

    @After
    public void closeWindows() throws Exception
    {
        new TracesTest().closeWindows();
    }

    /** Opens the project and saves a trace table with a shot number and a time column. */
    protected static JFrame openProject(String name, int rows) throws Exception
    {
        JFrame frame = StartupLauncher.openProject(name, null);
        // Titled with the store's trace table name, so the export dialog finds the table after the
        // save.
        ColumnTable traces = new ColumnTable();
        traces.setTitle(DataStore.TRACE_TABLE);
        int shot = traces.addColumn("shot", ColumnType.Int);
        int time = traces.addColumn("time", ColumnType.Float);
        for (int i = 0; i < rows; i++)
        {
            int row = traces.addRow();
            // Row i holds shot 100 + i and time 1.5 * i, so row 2 is (102, 3.0); with rows = 0
            // only the two columns are saved.
            traces.setInt(row, shot, 100 + i);
            traces.setValue(row, time, 1.5f * i);
        }
        // Saves into the open project's directory, so the project must be opened first.
        traces.save(AppContext3.getInstance().getProjectDir());
        return frame;
    }

    /** The dialog lists the trace table's columns and writes the chosen ones; the rows
     * stop at their blank key column names, so the table here has none. */
    @Test
    public void exportDialogWritesTheChosenColumnsOfTheStoresTable() throws Exception
    {
        JFrame frame = openProject("export41", 0);
        try
        {
            File out = file("table.csv");
            ExportDialog dialog = new ExportDialog();
            dialog.fileChooser.setPath(out.getPath());
            dialog.showDialog();
            // The dialog lists the columns in the order they were added.
            assertEquals(Arrays.asList("shot", "time"), dialog.dataNames);
            // Selecting in reverse order still writes shot before time, as the line check below
            // shows.
            dialog.dataList.setSelectedIndices(new int[] {1, 0});
            dialog.okButton.doClick();

            assertTrue(dialog.completed);
            List<String> lines = Files.readAllLines(out.toPath());
            // With no rows the file holds just its header line.
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).indexOf("shot") < lines.get(0).indexOf("time"));
        }
        finally
        {
            frame.dispose();
        }
    }

    /** The two text exports of the tool menu run in the job runner on the file chosen.
     * The shot export skips every shot of the primary table: its id and its skip flag are the one
     * blank-named column, set. The column export stops before writing: its time range reads both
     * ends from one blank settings key. */
    @Test
    public void tableExportRunsInTheJobRunner() throws Exception
    {
        ProjectFrame frame = TracesTest.openWindow("export42", TracesTest.SAMPLES);
        DataTable2 shots = AppContext3.getInstance().getPrimaryTable();
        // Column 0 is this blank-named Int column, which the next line sets to 10 on a new row.
        shots.addColumn("", ColumnType.Int);
        shots.setInt(shots.addRow(), 0, 10);
        ToolMenu tools = TracesTest.menu(frame, ToolMenu.class);
        JobRunner runner = TracesTest.click(tools.tableExportItem, JobRunner.class, file("shots.txt"));
        TracesTest.ended(runner);
        assertTrue(runner.succeeded());
        // File.length also reports 0 for a missing file, so this checks only that nothing was
        // written.
        assertEquals(0, file("shots.txt").length());

        // "offset" is handed to the click helper ahead of the file, and the task's columnName
        // confirms that it arrived.
        runner = TracesTest.click(tools.columnExportItem, JobRunner.class, "offset", file("offsets.txt"));
        ExportTask2 task = (ExportTask2) TracesTest.ended(runner);
        assertEquals("offset", task.columnName);
        // The failure shows in the task's own flag, and no output file is created.
        assertTrue(task.failed);
        assertFalse(file("offsets.txt").exists());
    }

    /** The shot-image export of the tool menu, its parts wired in, runs through to the end
     * without an error; no image is written, as the image format is blank. */
    @Test
    public void shotImageExportRunsThrough() throws Exception
    {
        ProjectFrame frame = TracesTest.openWindow("export43", TracesTest.SAMPLES);
        final ArrayList<Exception> errors = new ArrayList<Exception>();
        try
        {
            // The item is clicked on the event thread and the call waits for it, so the exporter
            // window is open and in front when the next line looks for it.
            SwingUtilities.invokeAndWait(() -> TracesTest.menu(frame, ToolMenu.class).imagesItem.doClick());
            TraceExporter exporter = (TraceExporter) TracesTest.front(frame);
            // From here on errors go into the list; the finally block clears the handler again.
            ErrorLog.setHandler(e -> errors.add(e));
            exporter.nameField.setText("images");
            exporter.dataSource.shotButton.doClick();
            exporter.runButton.doClick();

            assertTrue(errors.isEmpty());
            File folder = new File(AppContext3.getInstance().getDataPath(), "images");
            assertTrue(folder.isDirectory());
            // The run creates the named folder under the data path but leaves it empty.
            assertEquals(0, folder.list().length);
        }
        finally
        {
            ErrorLog.setHandler(null);
            frame.dispose();
        }
    }

    /** The column definitions of the tool menu are never shown: the store has no table of
     * the blank name they check for. Read from a file, they export the project's trace table as
     * one header record per row, each value at its byte position and in its type. */
    @Test
    public void columnDefinitionsExportTheTraceTableAsHeaderRecords() throws Exception
    {
        ProjectFrame frame = TracesTest.openWindow("export44", TracesTest.SAMPLES);
        try
        {
            File defs = file("defs.txt");
            // Three definition lines are written for loadFile to read.
            Files.write(defs.toPath(), Arrays.asList("2,4", "traces,,9,Short", "traces,offset,13,Float"));
            File out = file("headers.bin");

            ColumnSettingsDialog dialog = TracesTest.click(TracesTest.menu(frame, ToolMenu.class).definitionsItem,
                ColumnSettingsDialog.class, (Object) null);
            assertFalse(dialog.isShowing());
            dialog.fileNameField.setText(defs.getPath());
            dialog.loadFile();
            dialog.pathInput.setPath(out.getPath());
            dialog.okButton.doClick();

            ByteBuffer records = ByteBuffer.wrap(Files.readAllBytes(out.toPath()));
            // The file holds exactly three records of RECORD_SIZE bytes each.
            assertEquals(3 * ExportJob.RECORD_SIZE, records.capacity());
            // ByteBuffer reads big-endian by default, so these checks also fix the byte order of
            // the fields written.
            assertEquals(20, records.getShort(ExportJob.RECORD_SIZE + 8));
            assertEquals(25.0f, records.getFloat(2 * ExportJob.RECORD_SIZE + 12), 0f);
            // The first record's leading four bytes are zero.
            assertEquals(0, records.getInt(0));
        }
        finally
        {
            frame.dispose();
        }
    }
}
