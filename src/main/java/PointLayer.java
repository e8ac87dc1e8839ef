/*
 * Collects points into an in-memory PointFile and writes them out on flush, after which a fresh
 * PointFile starts the next batch.
 */
import java.io.RandomAccessFile;

/** Weighted points on a grid of dx by dy cells, gathered in a PointFile and written to a file on flush. */
public class PointLayer
{
    protected String path;
    protected double dx;
    protected double dy;
    protected PointFile points;

    public PointLayer(String path, double dx, double dy)
    {
        this.path = path;
        this.dx = dx;
        this.dy = dy;
        this.points = new PointFile(this, dx, dy);
    }

    /** Adds a point as its cell (x / dx, y / dy), its weight and its value; level and time are not kept. */
    public void addPoint(double x, double y, double level, double value, int weight, float time) throws Exception
    {
        // Coordinates snap to the nearest cell: with dx 2.5, x 6.0 gives round(2.4) = 2.
        int row = points.t.addRow();
        points.t.setInt(row, points.tx, (int) Math.round(x / dx));
        points.t.setInt(row, points.ti, (int) Math.round(y / dy));
        points.t.setValue(row, points.tw, (float) weight);
        points.t.setValue(row, points.tsz, (float) value);
    }

    /** Writes the points gathered so far to the file and starts a new set. */
    public void flush() throws Exception
    {
        points.unpackTable();
        // Opened in rw mode so a missing file is created; try-with-resources closes it even if
        // save throws.
        try (RandomAccessFile file = new RandomAccessFile(path, "rw"))
        {
            points.save(file);
        }
        // Replaced only after a successful save, so after a failure the gathered points remain for
        // another flush.
        points = new PointFile(this, dx, dy);
    }
}
