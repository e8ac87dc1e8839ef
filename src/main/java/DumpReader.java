/*
 * Reads the file headers in open and the trace records in read. open clears the previous state,
 * reads the two headers, takes the bytes per trace from the binary header and divides the rest of
 * the file by it to count the traces. Listeners are always told at the end of open, so they must
 * check isValid. read reopens the file each time and seeks each record at a fixed stride. It
 * copies the enabled schema fields out of the 240-byte trace header into new table columns, then
 * decodes the samples in the header's format and byte order. Every I/O error is logged rather than
 * thrown.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/** Opens a SEG-Y file: its 3200-byte textual header, its 400-byte binary header, the trace
 * length and count. Listeners hear when another file is opened. */
public class DumpReader
{
    protected String file;
    protected byte[] bytes = new byte[0];
    protected SegyHeaderModel header = new SegyHeaderModel();
    protected long fileLength;
    protected int traceCount;
    protected boolean valid;
    protected ChangeNotifier notifier = new ChangeNotifier();
    protected ColumnSchema schema = new ColumnSchema();

    public void open(String path)
    {
        // Resetting first means a failed open leaves an empty, invalid reader instead of the
        // previous file's state.
        file = path;
        bytes = new byte[0];
        header = new SegyHeaderModel();
        traceCount = 0;
        valid = false;
        try (RandomAccessFile in = new RandomAccessFile(path, "r"))
        {
            fileLength = in.length();
            // A file shorter than the two headers stays invalid with zero traces.
            if (fileLength >= 3600)
            {
                byte[] text = new byte[3200];
                byte[] binary = new byte[400];
                in.readFully(text);
                in.readFully(binary);
                // The textual header is kept as raw bytes, not decoded.
                bytes = text;
                header.loadHeader(binary);
                // A record must be longer than its 240-byte trace header, otherwise the file stays
                // invalid.
                if (header.isValid() && header.dataOffset > 240)
                {
                    // A file of 3600 + 1000 × 1240 bytes with 1240 bytes per trace gives 1000
                    // traces; integer division drops a trailing partial record.
                    traceCount = (int) ((fileLength - 3600) / header.dataOffset);
                    valid = true;
                }
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        notifier.notifyListeners(this, null);
    }

    public boolean isValid()
    {
        return valid;
    }

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    public String getFile()
    {
        return file;
    }

    public String getName()
    {
        return file == null ? null : new File(file).getName();
    }

    /** The textual header as read. */
    public byte[] getBytes()
    {
        return bytes;
    }

    public SegyHeaderModel getHeader()
    {
        return header;
    }

    public int getTraceCount()
    {
        return traceCount;
    }

    /** Bytes per trace: the 240-byte trace header and the samples. */
    public int getTraceLength()
    {
        return header.dataOffset;
    }

    /** The samples of each trace: the columns of the file read as a matrix of traces. */
    public int getColumnCount()
    {
        return header.samplesPerTrace;
    }

    public void setSchema(ColumnSchema schema)
    {
        this.schema = schema;
    }

    /** Appends the traces of the first count indices (those inside the file) to traces: their
     * header fields as the schema places them, and their samples. */
    public void read(DataTable traces, int[] indices, int count, boolean readHeaders, boolean readSamples)
    {
        // open must have set file first; a null or vanished path fails here and is logged, and
        // nothing is appended.
        try (RandomAccessFile in = new RandomAccessFile(file, "r"))
        {
            int length = getTraceLength();
            // One record buffer is reused for every trace; data wraps it, so field and sample
            // reads always see the record just read.
            byte[] record = new byte[length];
            ByteBuffer data = ByteBuffer.wrap(record).order(header.byteOrder);
            ArrayList<Settings4> fields = new ArrayList<Settings4>();
            ArrayList<Integer> columns = new ArrayList<Integer>();
            // Header columns are added only when readHeaders is set, and they are added even if no
            // trace is read.
            for (Settings4 field : schema.getColumns())
            {
                if (field.enabled && readHeaders)
                {
                    fields.add(field);
                    columns.add(traces.getColumns().addColumn(field.group, field.name, field.shownType));
                }
            }
            int n = header.samplesPerTrace;
            float[] samples = new float[n];
            byte[] ibm = new byte[4 * n];
            for (int i = 0; i < count && i < indices.length; i++)
            {
                // Indices outside the file are skipped, so fewer than count traces may be
                // appended.
                if (indices[i] < 0 || indices[i] >= traceCount)
                    continue;
                // The offset is worked out in long: 2,000,000 × 1240 is about 2.48e9, past the int
                // range.
                in.seek(3600L + (long) indices[i] * length);
                in.readFully(record);
                Trace trace = traces.addTrace();
                trace.id = indices[i];
                for (int f = 0; f < fields.size(); f++)
                    trace.getValues().set(columns.get(f), readField(data, fields.get(f)));
                if (!readSamples)
                    continue;
                if (header.format == SegyFormat.IBM_FLOAT)
                {
                    for (int k = 0; k < 4 * n; k++)
                        ibm[k] = record[240 + (header.byteOrder == ByteOrder.BIG_ENDIAN ? k : (k & ~3) + 3 - (k & 3))];
                    FloatCodec.decode(ibm, samples);
                }
                else
                {
                    for (int k = 0; k < n; k++)
                        samples[k] = readSample(data, 240 + k * header.bytesPerSample);
                }
                trace.getBuffer().write(samples, n);
                trace.getBuffer().setStep(header.sampleIntervalMs);
                // The start is the short at bytes 108–109 of the trace header, which in SEG-Y is
                // the delay recording time.
                trace.getBuffer().setStart(data.getShort(108));
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected double readField(ByteBuffer data, Settings4 field)
    {
        // field.index is a byte offset into the record; an offset past its end throws, and read's
        // handler then abandons the remaining traces.
        switch (field.type)
        {
            case Short:
                return data.getShort(field.index);
            case Float:
                return data.getFloat(field.index);
            case Double:
                return data.getDouble(field.index);
            default:
                return data.getInt(field.index);
        }
    }

    protected float readSample(ByteBuffer data, int position)
    {
        // INT8 is a signed byte; any format not listed, IEEE float among them, is read as a 4-byte
        // float.
        switch (header.format)
        {
            case INT32:
                return data.getInt(position);
            case INT16:
                return data.getShort(position);
            case INT8:
                return data.get(position);
            default:
                return data.getFloat(position);
        }
    }
}
