/**
 * Serves per-cell float arrays computed by a DataSource and keeps each one in a Cache keyed by
 * integer cell coordinates, so any later point that falls in the same cell reuses the stored
 * array. The constructor only records the source and its parameters. getCell calls configure with
 * offset, scale and gridCount just before each computation, so those settings apply to every cell
 * it fills.
 */
public class CachedGrid {
    protected Cache<float[]> cache = new Cache<float[]>();

    protected DataSource source;

    protected double cellSize = 2000;

    protected int gridCount = 10;

    protected float scale = 4;

    protected float offset = 0;

    /************************************************************************
     * constructs the grid from the source provided
     * 
     * @param source
     ***********************************************************************/
    public CachedGrid(DataSource source, double cellSize, float offset,
            float scale, int gridCount) {
        try {
            this.source = source;
            this.cellSize = cellSize;
            this.gridCount = gridCount;
            this.scale = scale;
            this.offset = offset;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /************************************************************************
     * returns the cached values for the cell nearest to the specified point,
     * computing them from the source on first access
     ***********************************************************************/
    public float[] getCell(double x, double y) throws Exception {
        try {
            float[] result = null;

            // Rounding, not flooring, picks the nearest cell index. With cellSize 2000, x = 2999
            // gives 1.4995 and so cellX 1, while x = 3000 gives 1.5, which Math.round takes to 2.
            int cellX = (int) Math.round(x / cellSize);
            int cellY = (int) Math.round(y / cellSize);

            // This is the grid-aligned coordinate of the chosen cell that is passed to the source:
            // cellX 2 with cellSize 2000 gives 4000.
            double minX = cellX * cellSize;
            double minY = cellY * cellSize;

            if (!cache.contains(cellX, cellY)) {
                this.source.configure(offset, scale, gridCount);

                result = this.source.compute(minX, minY);

                cache.put(result, cellX, cellY);
            }

            // Reading back from the cache on both paths means the caller always gets what the
            // cache holds for the cell.
            result = cache.get(cellX, cellY);

            return result;
        } catch (Exception e) {
            // The error is logged and then rethrown, so the caller still sees the failure.
            ErrorLog.log(e);
            throw e;
        }
    }
}
