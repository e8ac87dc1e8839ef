/*
 * Turns one SEG-Y trace in a ByteBuffer into table values: prepare declares one column per enabled
 * field of the session's header layout, and readTrace fills those columns in the same order and
 * then decodes the samples by the binary header's format. The layout comes from the session, and
 * the sample count, format and interval from header, which setHeader replaces and announces.
 * isReady checks that there are files and a known format before any reading.
 */
import java.nio.ByteBuffer;

/** How an import reads the traces of its SEG-Y files: the header layout of the session and
 * the sample format of the binary header. */
public class ReadConfig
{
    public boolean active;
    public SegyHeaderModel header = new SegyHeaderModel();

    protected AppSession session;
    protected ChangeNotifier notifier = new ChangeNotifier();

    public ReadConfig(AppSession session)
    {
        this.session = session;
    }

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    /** Takes the binary header of a file the import reads. */
    public void setHeader(SegyHeaderModel header)
    {
        this.header = header;
        // Data is null; listeners read the new header from this object.
        notifier.notifyListeners(this, null);
    }

    /** True when there are files to read. */
    public boolean isValid()
    {
        return !session.files.isEmpty();
    }

    /** True when the sample format is known. */
    public boolean isReady()
    {
        return isValid() && header.isValid();
    }

    /** Adds the enabled fields of the session's layout to the trace columns. */
    public void prepare(ColumnSet columns)
    {
        for (Settings4 column : session.schema.getColumns())
        {
            if (column.enabled)
                columns.addColumn(column.group, column.name, column.shownType);
        }
    }

    /** The value of the header field of the trace that starts at pos in buffer. */
    public double readValue(ByteBuffer buffer, int pos, Settings4 column)
    {
        // column.index is the field's byte offset from the start of the trace; the type sets how
        // many bytes are read, and any type other than Short, Float or Double is read as a 4-byte
        // int.
        int at = pos + column.index;
        switch (column.type)
        {
            case Short:
                return buffer.getShort(at);
            case Float:
                return buffer.getFloat(at);
            case Double:
                return buffer.getDouble(at);
            default:
                return buffer.getInt(at);
        }
    }

    /** Reads the header values of the trace that starts at pos in buffer, one for each column
     * prepare added, and its samples. */
    public void readTrace(ByteBuffer buffer, int pos, Trace trace)
    {
        // c counts only enabled columns, in schema order, which matches the order prepare added
        // them; both loops must filter the same way or values land in the wrong columns.
        int c = 0;
        for (Settings4 column : session.schema.getColumns())
        {
            if (column.enabled)
                trace.getValues().set(c++, readValue(buffer, pos, column));
        }
        readTrace(buffer, pos, trace.getBuffer());
    }

    /** Reads the samples of the trace that starts at pos in buffer (in its byte order). */
    public void readTrace(ByteBuffer buffer, int pos, Buffer samples)
    {
        int n = header.samplesPerTrace;
        float[] values = new float[n];
        // Samples start after the 240-byte SEG-Y trace header.
        int at = pos + 240;
        byte[] ibm = new byte[4];
        float[] one = new float[1];
        for (int i = 0; i < n; i++)
        {
            switch (header.format)
            {
                case IBM_FLOAT:
                    // Reads 4 bytes in the buffer's byte order, then splits them most significant
                    // first for FloatCodec; bits 0x12345678 give the bytes 12, 34, 56, 78.
                    int bits = buffer.getInt(at + 4 * i);
                    for (int k = 0; k < 4; k++)
                        ibm[k] = (byte) (bits >>> (24 - 8 * k));
                    FloatCodec.decode(ibm, one);
                    values[i] = one[0];
                    break;
                case INT32:
                    values[i] = buffer.getInt(at + 4 * i);
                    break;
                case INT16:
                    // INT16 and INT8 samples step by 2 and 1 bytes; the other formats by 4.
                    values[i] = buffer.getShort(at + 2 * i);
                    break;
                case IEEE_FLOAT:
                    values[i] = buffer.getFloat(at + 4 * i);
                    break;
                case INT8:
                    values[i] = buffer.get(at + i);
                    break;
                default:
                    // An unknown format leaves the sample at 0.
                    break;
            }
        }
        samples.write(values, n);
        samples.setStep(header.sampleIntervalMs);
    }
}
