/*
 * Builds a two-column name and value table once, at construction: program folders, project path,
 * core count, memory and disk figures, then every Java system property, shown above an import task
 * panel. The figures are a snapshot and are not refreshed.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The state of the running program: its folders, the open project, processors and memory,
 * the Java system properties, and the queue of import tasks (DataTablePanel). */
public class SystemWidget extends BasePanel
{
    public SystemWidget()
    {
        super(Orientation.Vertical, 0, null);
        DefaultTableModel model = new DefaultTableModel(0, 2);
        try
        {
            Runtime runtime = Runtime.getRuntime();
            model.addRow(new Object[] {"seismic.home", AppContext2.homeDir()});
            model.addRow(new Object[] {"dataDir", AppContext2.dataDir()});
            model.addRow(new Object[] {"project", AppContext3.getInstance().getProjectPath()});
            model.addRow(new Object[] {"cores", AppContext2.cores});
            // Runtime figures are in bytes, as the JVM reports them at this moment.
            model.addRow(new Object[] {"maxMemory", runtime.maxMemory()});
            model.addRow(new Object[] {"totalMemory", runtime.totalMemory()});
            model.addRow(new Object[] {"freeMemory", runtime.freeMemory()});
            // Free bytes on the partition that holds the home folder.
            model.addRow(new Object[] {"freeSpace", new File(AppContext2.homeDir()).getFreeSpace()});
            ArrayList<String> keys = new ArrayList<String>(System.getProperties().stringPropertyNames());
            // Sorted so properties appear alphabetically after the fixed rows.
            Collections.sort(keys);
            for (String key : keys)
                model.addRow(new Object[] {key, System.getProperty(key)});
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        // Added even after a logged failure, holding whatever rows were gathered.
        addComponent(new JScrollPane(new JTable(model)), 10);
        addComponent(new DataTablePanel(), 10);
    }
}
