package org.javaseis.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * Stand-in for org.javaseis.io.Seisio of the JavaSeis library, which no package registry serves.
 * It reads a plain dataset layout of its own, not the library's. A dataset is a folder holding:
 * - dataset.properties: dimensions (2 to 5); for each axis i (0 samples, 1 traces, 2 frames,
 *   3 volumes, 4 hypercubes) axis.i.label, axis.i.domain, axis.i.units, axis.i.length,
 *   axis.i.logicalOrigin, axis.i.logicalDelta, axis.i.physicalOrigin, axis.i.physicalDelta;
 *   byteOrder (BIG_ENDIAN or LITTLE_ENDIAN), dataType, traceFormat; headerLength (bytes of one
 *   trace header); properties (their number) and for each property j property.j.label,
 *   property.j.description, property.j.format (INTEGER, LONG, FLOAT or DOUBLE), property.j.count,
 *   property.j.offset (in the trace header);
 * - TraceHeaders: the trace headers, headerLength bytes each, frame after frame.
 * The stand-in only reads, so open does not look at the mode it is given.
 */
public class Seisio
{
    public static final String PROPERTIES_FILE = "dataset.properties";
    public static final String HEADERS_FILE = "TraceHeaders";

    protected String path;
    protected GridDefinition grid;
    protected DataDefinition data;
    protected TraceProperties traceProperties;
    protected ByteOrder byteOrder;
    protected int headerLength;

    public static boolean isJavaSeis(String path)
    {
        return path != null && new File(path, PROPERTIES_FILE).isFile();
    }

    public Seisio(String path)
    {
        this.path = path;
    }

    public void open(String mode) throws Exception
    {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(path, PROPERTIES_FILE)))
        {
            p.load(in);
        }
        AxisDefinition[] axes = new AxisDefinition[Integer.parseInt(p.getProperty("dimensions"))];
        for (int i = 0; i < axes.length; i++)
        {
            String a = "axis." + i + ".";
            axes[i] = new AxisDefinition(p.getProperty(a + "label", ""), p.getProperty(a + "domain", ""),
                p.getProperty(a + "units", ""), Long.parseLong(p.getProperty(a + "length")),
                Long.parseLong(p.getProperty(a + "logicalOrigin", "0")), Long.parseLong(p.getProperty(a + "logicalDelta", "1")),
                Double.parseDouble(p.getProperty(a + "physicalOrigin", "0")), Double.parseDouble(p.getProperty(a + "physicalDelta", "1")));
        }
        grid = new GridDefinition(axes);
        data = new DataDefinition(p.getProperty("byteOrder", "BIG_ENDIAN"), p.getProperty("dataType", ""),
            p.getProperty("traceFormat", ""));
        byteOrder = "LITTLE_ENDIAN".equals(data.getByteOrderString()) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        headerLength = Integer.parseInt(p.getProperty("headerLength", "0"));
        PropertyDescription[] properties = new PropertyDescription[Integer.parseInt(p.getProperty("properties", "0"))];
        for (int j = 0; j < properties.length; j++)
        {
            String q = "property." + j + ".";
            properties[j] = new PropertyDescription(p.getProperty(q + "label", ""), p.getProperty(q + "description", ""),
                p.getProperty(q + "format", "INTEGER"), Integer.parseInt(p.getProperty(q + "count", "1")),
                Integer.parseInt(p.getProperty(q + "offset", "0")));
        }
        traceProperties = new TraceProperties(properties);
    }

    public GridDefinition getGridDefinition()
    {
        return grid;
    }

    public DataDefinition getDataDefinition()
    {
        return data;
    }

    public TraceProperties getTraceProperties()
    {
        return traceProperties;
    }

    /** The headers of the traces of one frame (counted through the whole dataset), in the dataset's byte order. */
    public ByteBuffer readFrameHeaders(long frame) throws Exception
    {
        int traces = (int) grid.getNumTracesPerFrame();
        byte[] bytes = new byte[traces * headerLength];
        try (RandomAccessFile in = new RandomAccessFile(new File(path, HEADERS_FILE), "r"))
        {
            in.seek(frame * bytes.length);
            in.readFully(bytes);
        }
        return ByteBuffer.wrap(bytes).order(byteOrder);
    }

    /**
     * Empty in this stub, since readFrameHeaders opens and closes the header file on every call
     * and nothing stays open, unlike the library's Seisio, whose close releases the files that
     * open left open.
     */
    public void close()
    {
    }
}
