/*
 * Opens a JavaSeis dataset for reading and turns the trace headers of one frame into a table. load
 * must succeed before select or getNumDimensions: without it select only logs a failure and leaves
 * an empty table, and getNumDimensions throws. Each select replaces the table that getTable
 * returns.
 */
import java.nio.ByteBuffer;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.PropertyDescription;

/** The traces of one frame of a JavaSeis dataset as a table: a row per trace, a column per
 * trace property holding its value. */
public class SubsetBuilder
{
    protected Seisio dataset;
    protected ColumnTable table = new ColumnTable();

    public void load(String path)
    {
        // Cleared first, so a failed or non-JavaSeis path leaves isLoaded false.
        dataset = null;
        try
        {
            if (!Seisio.isJavaSeis(path))
                return;
            Seisio io = new Seisio(path);
            io.open("r");
            dataset = io;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public boolean isLoaded()
    {
        return dataset != null;
    }

    public long getNumDimensions()
    {
        return dataset.getGridDefinition().getNumDimensions();
    }

    /** Reads the traces of the frame at these indices of the hypercube, volume and frame axes. */
    public void select(int hypercube, int volume, int frame)
    {
        table = new ColumnTable();
        try
        {
            GridDefinition grid = dataset.getGridDefinition();
            // Flattens the three indices, e.g. 2 volumes per hypercube and 10 frames per volume
            // give (1 * 2 + 0) * 10 + 3 = 23 for hypercube 1, volume 0, frame 3.
            long index = ((long) hypercube * grid.getNumVolumesPerHypercube() + volume) * grid.getNumFramesPerVolume() + frame;
            ByteBuffer headers = dataset.readFrameHeaders(index);
            int traces = (int) grid.getNumTracesPerFrame();
            // Bytes per trace header, e.g. 2400 bytes over 10 traces gives 240; a frame of 0
            // traces divides by zero, which is caught and logged.
            int length = headers.capacity() / traces;
            PropertyDescription[] properties = dataset.getTraceProperties().getTraceProperties();
            int[] columns = new int[properties.length];
            for (int j = 0; j < properties.length; j++)
                columns[j] = table.addColumn(properties[j].getLabel(), ColumnType.Double);
            for (int t = 0; t < traces; t++)
            {
                int row = table.addRow();
                for (int j = 0; j < properties.length; j++)
                    table.setValue(row, columns[j], value(headers, t * length + properties[j].getOffset(), properties[j].getFormatString()));
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected double value(ByteBuffer headers, int position, String format)
    {
        // Any format other than these three is read as a 4-byte int.
        switch (format)
        {
            case "LONG":
                return headers.getLong(position);
            case "FLOAT":
                return headers.getFloat(position);
            case "DOUBLE":
                return headers.getDouble(position);
            default:
                return headers.getInt(position);
        }
    }

    public DataTable2 getTable()
    {
        return table;
    }
}
