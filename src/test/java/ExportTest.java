import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;

/** The exports, each run from an opened project on tables the program saved in its store. */
public class ExportTest
{
    protected static File file(String name)
    {
        return new File(System.getProperty("seismic.home"), name);
    }

    /** Opens the project and saves a trace table with a shot number and a time column. */
    protected static JFrame openProject(String name, int rows) throws Exception
    {
        JFrame frame = StartupLauncher.openProject(name, null);
        ColumnTable traces = new ColumnTable();
        traces.setTitle(DataStore.TRACE_TABLE);
        int shot = traces.addColumn("shot", ColumnType.Int);
        int time = traces.addColumn("time", ColumnType.Float);
        for (int i = 0; i < rows; i++)
        {
            int row = traces.addRow();
            traces.setInt(row, shot, 100 + i);
            traces.setValue(row, time, 1.5f * i);
        }
        traces.save(AppContext3.getInstance().getProjectDir());
        return frame;
    }

    /** Job 41: the dialog lists the trace table's columns and writes the chosen ones; the rows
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
            assertEquals(Arrays.asList("shot", "time"), dialog.dataNames);
            dialog.dataList.setSelectedIndices(new int[] {1, 0});
            dialog.okButton.doClick();

            assertTrue(dialog.completed);
            List<String> lines = Files.readAllLines(out.toPath());
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).indexOf("shot") < lines.get(0).indexOf("time"));
        }
        finally
        {
            frame.dispose();
        }
    }

    /** Job 42: the header table export runs in the job runner and writes its file; the project
     * has no shot headers, as their column names are blank. */
    @Test
    public void tableExportRunsInTheJobRunner() throws Exception
    {
        JFrame frame = openProject("export42", 2);
        try
        {
            TableExportTask task = new TableExportTask();
            task.outputPath = file("shots.txt").getPath();
            JobRunner runner = JobRunner.run(task);
            for (int i = 0; i < 100 && !runner.isDone(); i++)
                Thread.sleep(50);

            assertTrue(runner.succeeded());
            assertTrue(file("shots.txt").exists());
        }
        finally
        {
            frame.dispose();
        }
    }

    /** Job 43: the shot-image export, wired as its creator would, runs through to the end without
     * an error; no image is written, as the image format is blank. */
    @Test
    public void shotImageExportRunsThrough() throws Exception
    {
        JFrame frame = openProject("export43", 2);
        final ArrayList<Exception> errors = new ArrayList<Exception>();
        ErrorLog.setHandler(e -> errors.add(e));
        try
        {
            TraceExporter exporter = new TraceExporter();
            exporter.startPoint = new RangeSlider("", "");
            exporter.endPoint = new RangeSlider("", "");
            exporter.processor = new Host();
            exporter.frameFilter = new ColorPanel(null);
            exporter.recorder = new SettingsPanel2(null);
            exporter.traceFilter = new ColorTablePanel();
            exporter.gainFilter = new GainFilter();
            exporter.dataSource = new ShotSourcePanel();
            exporter.geometry = new TargetSelectionPanel();
            exporter.acquisition = new Acquisition();
            exporter.register();
            exporter.nameField.setText("images");
            exporter.dataSource.shotButton.doClick();
            exporter.runButton.doClick();

            assertTrue(errors.isEmpty());
            File folder = new File(AppContext3.getInstance().getDataPath(), "images");
            assertTrue(folder.isDirectory());
            assertEquals(0, folder.list().length);
        }
        finally
        {
            ErrorLog.setHandler(null);
            frame.dispose();
        }
    }

    /** Job 44: column definitions read from a file export the project's trace table as one
     * header record per row, each value at its byte position and in its type. */
    @Test
    public void columnDefinitionsExportTheTraceTableAsHeaderRecords() throws Exception
    {
        JFrame frame = openProject("export44", 3);
        try
        {
            File defs = file("defs.txt");
            Files.write(defs.toPath(), Arrays.asList("2,4", "traces,shot,9,Short", "traces,time,13,Float"));
            File out = file("headers.bin");

            ColumnSettingsDialog dialog = new ColumnSettingsDialog();
            dialog.fileNameField.setText(defs.getPath());
            dialog.loadFile();
            dialog.pathInput.setPath(out.getPath());
            dialog.okButton.doClick();

            ByteBuffer records = ByteBuffer.wrap(Files.readAllBytes(out.toPath()));
            assertEquals(3 * ExportJob.RECORD_SIZE, records.capacity());
            assertEquals(101, records.getShort(ExportJob.RECORD_SIZE + 8));
            assertEquals(3.0f, records.getFloat(2 * ExportJob.RECORD_SIZE + 12), 0f);
            assertEquals(0, records.getInt(0));
        }
        finally
        {
            frame.dispose();
        }
    }
}
