/** A small dense matrix of doubles; every operation returns a new matrix. */
public class Matrix
{
    public int rows;
    public int columns;
    public double[][] values;

    public Matrix(int rows, int columns)
    {
        this.rows = rows;
        this.columns = columns;
        values = new double[rows][columns];
    }

    /**
     * Copies row by row, so the new matrix shares no arrays with m.
     */
    public static Matrix copy(Matrix m)
    {
        Matrix c = new Matrix(m.rows, m.columns);
        for (int r = 0; r < m.rows; r++)
            System.arraycopy(m.values[r], 0, c.values[r], 0, m.columns);
        return c;
    }

    public Matrix transpose()
    {
        // Swaps the dimensions: a 2 by 3 matrix gives a 3 by 2 one.
        Matrix t = new Matrix(columns, rows);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                t.values[c][r] = values[r][c];
        return t;
    }

    public Matrix multiply(Matrix m)
    {
        // The inner sum runs over this matrix's columns, which must match m's rows.
        Matrix p = new Matrix(rows, m.columns);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < m.columns; c++)
            {
                double sum = 0;
                for (int k = 0; k < columns; k++)
                    sum += values[r][k] * m.values[k][c];
                p.values[r][c] = sum;
            }
        return p;
    }

    /** The sum of the squares of all elements. */
    public double squaredNorm()
    {
        double sum = 0;
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                sum += values[r][c] * values[r][c];
        return sum;
    }

    /** this + s * m */
    public Matrix addScaled(Matrix m, double s)
    {
        // Both matrices must have the same dimensions; subtractScaled reuses this method with -s.
        Matrix a = new Matrix(rows, columns);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                a.values[r][c] = values[r][c] + s * m.values[r][c];
        return a;
    }

    /** this - s * m */
    public Matrix subtractScaled(Matrix m, double s)
    {
        return addScaled(m, -s);
    }

    /** The x that solves this * x = rhs, by Gaussian elimination with partial pivoting. */
    public Matrix solve(Matrix rhs) throws Exception
    {
        // Treats this as square, n by n; rhs needs n rows and may have several columns, each
        // solved alongside the others.
        int n = rows;
        // Works on copies, so this and rhs are left unchanged.
        double[][] a = copy(this).values;
        double[][] b = copy(rhs).values;
        for (int col = 0; col < n; col++)
        {
            int pivot = col;
            for (int r = col + 1; r < n; r++)
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
                    pivot = r;
            // Only an exact zero in the whole column, from the diagonal down, throws
            // ArithmeticException.
            if (a[pivot][col] == 0)
                throw new ArithmeticException();
            // Swaps row references, not values, in both copies.
            double[] t = a[col]; a[col] = a[pivot]; a[pivot] = t;
            t = b[col]; b[col] = b[pivot]; b[pivot] = t;
            for (int r = col + 1; r < n; r++)
            {
                double f = a[r][col] / a[col][col];
                // Starts at col because the entries left of it are already zero.
                for (int c = col; c < n; c++)
                    a[r][c] -= f * a[col][c];
                for (int c = 0; c < rhs.columns; c++)
                    b[r][c] -= f * b[col][c];
            }
        }
        Matrix x = new Matrix(n, rhs.columns);
        // Back substitution, bottom row first. For [[2,1],[1,3]] and rhs [3,5], elimination leaves
        // row 1 as 2.5·x1 = 3.5, so x1 = 1.4 and x0 = (3 − 1.4)/2 = 0.8.
        for (int c = 0; c < rhs.columns; c++)
            for (int r = n - 1; r >= 0; r--)
            {
                double sum = b[r][c];
                for (int k = r + 1; k < n; k++)
                    sum -= a[r][k] * x.values[k][c];
                x.values[r][c] = sum / a[r][r];
            }
        return x;
    }
}
