/*
 * Writes one sorted run: it sorts the owner's first count blocks in place, writes each into the
 * owner's shared buffer at i * recordSize, and writes the buffer out in one call, so 3 blocks of
 * 16 bytes give a 48-byte file. The buffer has to hold count * recordSize bytes, and a failure is
 * only logged, with path already set.
 */
import java.io.RandomAccessFile;

/** One sorted run of an external sort: the sorter's first count blocks, sorted by their two
 * keys and written to a file in the sorter's run folder. */
public class RunInfo
{
    public String path;

    public RunInfo(ExternalSorter owner, String prefix, int runNumber, int count)
    {
        path = FileUtil.combine(owner.runPrefix, prefix + runNumber);
        try (RandomAccessFile out = new RandomAccessFile(path, "rw"))
        {
            // Sorting the subList reorders owner.blocks itself.
            owner.blocks.subList(0, count).sort(new PointComparator());
            // Truncates any file left at this path, so no old bytes remain past the new run.
            out.setLength(0);
            for (int i = 0; i < count; i++)
                owner.blocks.get(i).writeBuffer(owner.buffer, i * owner.recordSize);
            out.write(owner.buffer.array(), 0, count * owner.recordSize);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
