/** A small dense matrix of floats; every operation returns a new matrix. */
public class FloatMatrix
{
    /**
     * rows and columns must agree with data's shape; the methods loop by these fields, not by the
     * array lengths.
     */
    public int rows;
    public int columns;
    public float[][] data;

    public FloatMatrix(int rows, int columns)
    {
        this.rows = rows;
        this.columns = columns;
        data = new float[rows][columns];
    }

    public static FloatMatrix copy(FloatMatrix m)
    {
        FloatMatrix c = new FloatMatrix(m.rows, m.columns);
        for (int r = 0; r < m.rows; r++)
            System.arraycopy(m.data[r], 0, c.data[r], 0, m.columns);
        return c;
    }

    public FloatMatrix transpose()
    {
        FloatMatrix t = new FloatMatrix(columns, rows);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                t.data[c][r] = data[r][c];
        return t;
    }

    /**
     * This assumes columns equals m.rows, since the inner sum runs over this matrix's columns; a
     * 2x3 times a 3x4 gives a 2x4.
     */
    public FloatMatrix multiply(FloatMatrix m)
    {
        FloatMatrix p = new FloatMatrix(rows, m.columns);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < m.columns; c++)
            {
                float sum = 0;
                for (int k = 0; k < columns; k++)
                    sum += data[r][k] * m.data[k][c];
                p.data[r][c] = sum;
            }
        return p;
    }

    /** The sum of the squares of all elements. */
    public float squaredNorm()
    {
        // The sum is kept in float, so large matrices lose precision.
        float sum = 0;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                sum += data[r][c] * data[r][c];
        return sum;
    }

    /** this + s * m */
    public FloatMatrix addScaled(FloatMatrix m, float s)
    {
        // m must be at least this matrix's size; for example, [1, 2] plus 0.5 times [4, 6] gives
        // [3, 5].
        FloatMatrix a = new FloatMatrix(rows, columns);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                a.data[r][c] = data[r][c] + s * m.data[r][c];
        return a;
    }

    /** this - s * m */
    public FloatMatrix subtractScaled(FloatMatrix m, float s)
    {
        // The scale is negated and passed on, so [3, 5] minus 0.5 times [4, 6] gives [1, 2].
        return addScaled(m, -s);
    }
}
