/*
 * Writes a SEG-Y file in two steps. open() truncates fileName and writes a 3200-byte textual
 * header and a 400-byte binary header. Each later write() reopens the file and appends, for every
 * trace, a 240-byte header followed by 4 bytes per sample. sampleInterval and sampleCount are read
 * by both steps and must not change between them, because write() derives the next trace number
 * from the file length and the record size.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** Writes trace collections to a SEG-Y file (big-endian, IEEE float samples): open() writes the
 * textual and binary headers, each write() appends traces, their header fields placed as the
 * schema says. */
public class DataSetWriter
{
    public ColumnSchema schema = new ColumnSchema();
    public String fileName;
    public float sampleInterval = 4;
    public int sampleCount;

    public void open()
    {
        try (RandomAccessFile out = new RandomAccessFile(fileName, "rw"))
        {
            out.setLength(0);
            byte[] text = new byte[3200];
            // The textual header is filled with the byte 0x40 in every position rather than left
            // as zeros.
            Arrays.fill(text, (byte) 0x40);
            out.write(text);
            ByteBuffer binary = ByteBuffer.allocate(400);
            // The interval is held in milliseconds and written in microseconds, so 4 becomes 4000;
            // values above 32767 wrap in the cast to short, as does a large sampleCount.
            binary.putShort(HeaderField.SampleIntervalMicro.ByteOffset, (short) Math.round(sampleInterval * 1000));
            binary.putShort(HeaderField.SamplesPerTrace.ByteOffset, (short) sampleCount);
            binary.putShort(HeaderField.FormatCode.ByteOffset, (short) SegyFormat.IEEE_FLOAT.Code);
            // These offsets are relative to the binary header, so the two values land at file
            // bytes 3500 and 3502.
            binary.putShort(300, (short) 0x0100);
            binary.putShort(302, (short) 1);
            out.write(binary.array());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void write(DataTable traces)
    {
        write(traces, false);
    }

    /** Appends the traces; empties the collection afterwards when reset is set. */
    public void write(DataTable traces, boolean reset)
    {
        try (RandomAccessFile out = new RandomAccessFile(fileName, "rw"))
        {
            // Counts the traces already in the file. Example: 1000 samples give 4240-byte records,
            // so a file of 3600 + 2 × 4240 bytes yields first = 2 and the new traces are numbered
            // 3, 4 and so on.
            long first = (out.length() - 3600) / (240 + 4L * sampleCount);
            out.seek(out.length());
            ByteBuffer record = ByteBuffer.allocate(240 + 4 * sampleCount);
            float[] samples = new float[sampleCount];
            for (int t = 0; t < traces.getTraceCount(); t++)
            {
                Trace trace = traces.getTrace(t);
                // The record buffer is reused, so it is zeroed for each trace, and header bytes
                // the schema does not fill stay zero.
                Arrays.fill(record.array(), (byte) 0);
                record.putInt(0, (int) (first + t + 1));
                for (Settings4 field : schema.getColumns())
                {
                    // Schema fields with no matching column in the collection are left zero; a
                    // type other than Short, Float or Double is written as a rounded int.
                    int col = traces.getColumns().indexOf(field.group, field.name);
                    if (col < 0)
                        continue;
                    double value = trace.getValues().getDouble(col);
                    if (field.type == ColumnType.Short)
                        record.putShort(field.index, (short) Math.round(value));
                    else if (field.type == ColumnType.Float)
                        record.putFloat(field.index, (float) value);
                    else if (field.type == ColumnType.Double)
                        record.putDouble(field.index, value);
                    else
                        record.putInt(field.index, (int) Math.round(value));
                }
                // Written after the schema fields, so these two always hold the writer's own count
                // and interval whatever the schema places there.
                record.putShort(114, (short) sampleCount);
                record.putShort(116, (short) Math.round(sampleInterval * 1000));
                // Zeroed so that any samples the buffer read leaves untouched are written as zero
                // and not as the previous trace's values.
                Arrays.fill(samples, 0f);
                trace.getBuffer().read(samples);
                for (int k = 0; k < sampleCount; k++)
                    record.putFloat(240 + 4 * k, samples[k]);
                out.write(record.array());
            }
            if (reset)
                traces.reset(false);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
