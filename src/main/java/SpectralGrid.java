/**SpectralGrid - Handles FFT data structures and operations.
   Manages spectral data, FFT transforms, and magnitude/phase computation. */
public class SpectralGrid 
  {
  /**
   * Spectrum dimensions, set by allocate from the sizes the transforms report rather than from the
   * requested input size.
   */
  protected int rows, cols;
  /**These arrays hold the spectrum. */
  protected double[][] real, imag;
  /**
   * Scratch vectors: temp1 and temp2 have rows elements and carry one column through colFft, while
   * temp3 and temp4 have cols elements and carry one row through rowFft.
   */
  protected double[] temp1, temp2, temp3, temp4;
  /**
   * colFft works along columns and is built for inputRows; rowFft works along rows and is built
   * for inputCols.
   */
  protected FourierTransform colFft, rowFft;
  /** magnitude and phase: */
  protected double[][] magnitude, phase;
  /** Input grid dimensions */
  protected int inputRows, inputCols;
  /**
   * Input samples, inputRows by inputCols; forwardTransform reads them and inverseTransform
   * overwrites them with its result.
   */
  protected double[][] inputReal, inputImag;
  public int getRowCount() { return rows; }
  public int getColCount() { return cols; }
  /**
   * These getters return the live arrays, so writes by the caller change the grid's data directly.
   */
  public double[][] getReal() { return real; }
  public double[][] getImag() { return imag; }
  public double[][] getMagnitude() { return magnitude; }
  public double[][] getPhase() { return phase; }
  public int getInputRows() { return inputRows; }
  public int getInputCols() { return inputCols; }
  public double[][] getInputReal() { return inputReal; }
  public double[][] getInputImag() { return inputImag; }
  /**Allocate a grid of Fourier data, initialized to zero.
   * The spectrum size is taken from the transforms built for the input size. */
  public void allocate (int gridRows, int gridCols) {
    // Any failure here is logged and not rethrown, so the grid may be left partly allocated.
    try {
      // Sizes below 1 are raised to 1, so allocate(0, 5) gives a 1 by 5 input grid.
      inputRows = Math.max(1, gridRows);
      inputCols = Math.max(1, gridCols);
      inputReal = new double[inputRows][inputCols];
      inputImag = new double[inputRows][inputCols];
      colFft = new FourierTransform(inputRows);
      // The spectrum grid and both pairs of scratch vectors are sized from these reported lengths.
      rows = colFft.getSize();
      rowFft = new FourierTransform(inputCols);
      cols = rowFft.getSize();
      real = new double[rows][cols];
      imag = new double[rows][cols];
      magnitude = new double[rows][cols];
      phase = new double[rows][cols];
      temp1 = new double[rows];
      temp2 = new double[rows];
      temp3 = new double[cols];
      temp4 = new double[cols];
      fillInput(0, 0);
      } 
    catch (Exception e) { ErrorLog.log(e); }
    }
  /**Fill the input samples with a given real and imaginary value */
  public void fillInput (double realValue, double imagValue)
    throws Exception 
    {
    try {
      for (int r = 0; r < inputRows; ++r)
        for (int c = 0; c < inputCols; ++c)
          {
          inputReal[r][c] = realValue;
          inputImag[r][c] = imagValue;
          // The abort flag is checked after each element. When it is set, the fill stops and the
          // rest of the grid keeps its old values.
          if (AbortFlags.aborted) return;
          }
      } 
    catch (Exception e) { ErrorLog.log(e); }
    }
  /**Fill the entire spectrum with a given real and imaginary value */
  public void fillSpectrum (double realValue, double imagValue)
    throws Exception
    {
    try
      {
      for (int r = 0; r < rows; ++r)
        for (int c = 0; c < cols; ++c)
          {
          real[r][c] = realValue;
          imag[r][c] = imagValue;
          if (AbortFlags.aborted) return;
          }
      } 
    catch (Exception e) { ErrorLog.log(e); }
    }
  protected double maxMagnitude = 0;
  public double getMaxMagnitude() { return maxMagnitude; }
  /**Compute magnitude and phase from real and imaginary parts. */
  public void computeMagnitudePhase()
  {
    try
    {
      // The maximum is reset so it reflects only this pass; because magnitudes are never negative,
      // an all-zero spectrum leaves it at 0.
      maxMagnitude = 0;
      for (int r = 0; r < rows; ++r)
        for (int c = 0; c < cols; ++c)
        {
          double re = real[r][c];
          double im = imag[r][c];
          double sq = re*re + im*im;
          // Bins with zero energy get magnitude 0 and phase 0 explicitly. For re = 3 and im = 4,
          // sq = 25, so the magnitude is 5 and the phase is atan2(4, 3), about 0.927 radians.
          if (sq > 0)
          {
            magnitude[r][c] = Math.sqrt(sq);
            phase[r][c] = Math.atan2(im, re);
            maxMagnitude = Math.max(maxMagnitude, magnitude[r][c]);
          } 
          else
          {
            magnitude[r][c] = 0;
            phase[r][c] = 0;
          }
          if (AbortFlags.aborted) return;
        } 
      }
    catch (Exception e) { ErrorLog.log(e); }
  }
  /**Set input column data (for transform input) */
  public void setInputColumn(int col, float[] data) throws Exception {
    try {
      // Copies at most inputRows values, sets the imaginary part to 0 and zero-fills the rest of
      // the column. With inputRows 8 and 5 data values, rows 0 to 4 come from data and rows 5 to 7
      // become 0.
      int n = Math.min(inputRows, data.length);
      for (int row = 0; row < n; ++row) {
        inputReal[row][col] = data[row];
        inputImag[row][col] = 0;
        if (AbortFlags.aborted) break;
      }
      for (int row = n; row < inputRows; ++row) {
        inputReal[row][col] = 0;
        inputImag[row][col] = 0;
        if (AbortFlags.aborted) break;
      }
    } catch (Exception e) { ErrorLog.log(e); throw e; }
  }
  /**
   * Works the same way as the float version. Unlike most methods here, both versions rethrow after
   * logging, for example when col is out of range.
   */
  public void setInputColumn(int col, double[] data) throws Exception {
    try {
      int n = Math.min(inputRows, data.length);
      for (int row = 0; row < n; ++row) {
        inputReal[row][col] = data[row];
        inputImag[row][col] = 0;
        if (AbortFlags.aborted) break;
      }
      for (int row = n; row < inputRows; ++row) {
        inputReal[row][col] = 0;
        inputImag[row][col] = 0;
        if (AbortFlags.aborted) break;
      }
    } catch (Exception e) { ErrorLog.log(e); throw e; }
  }
  /**Get input column data (for transform output) */
  public void getInputColumn(int col, float[] data) throws Exception {
    try {
      // Only the real part is copied out, and entries of data past inputRows are left untouched.
      int n = Math.min(inputRows, data.length);
      for (int row = 0; row < n; ++row) {
        data[row] = (float)inputReal[row][col];
        if (AbortFlags.aborted) break;
      }
    } catch (Exception e) { ErrorLog.log(e); throw e; }
  }
  public void getInputColumn(int col, double[] data) throws Exception {
    try {
      int n = Math.min(inputRows, data.length);
      for (int row = 0; row < n; ++row) {
        data[row] = inputReal[row][col];
        if (AbortFlags.aborted) break;
      }
    } catch (Exception e) { ErrorLog.log(e); throw e; }
  }
  /**Forward Fourier transform of the input data into the spectrum. */
  public void forwardTransform() throws Exception {
    // Failures are logged and swallowed, so callers see no exception despite the throws clause.
    try
    {
      // Copy input to spectrum grid with zero-padding
      for (int r = 0; r < rows; ++r)
        for (int c = 0; c < cols; ++c)
        {
          // Cells beyond the input size are set to zero, so when the spectrum is larger than the
          // input, the extra rows and columns act as padding.
          if (r < inputRows && c < inputCols)
          {
            real[r][c] = inputReal[r][c];
            imag[r][c] = inputImag[r][c];
          }
          else
          {
            real[r][c] = 0;
            imag[r][c] = 0;
          }
          if (AbortFlags.aborted) break;
        }
      // Transform each column
      for (int c = 0; c < cols; ++c)
      {
        for (int r = 0; r < rows; ++r)
        {
          temp1[r] = real[r][c];
          temp2[r] = imag[r][c];
          if (AbortFlags.aborted) break;
        }
        // forward takes the scratch vectors as input, and the code then reads the results from the
        // transform's own getReal and getImag arrays.
        colFft.forward(temp1, temp2);
        for (int r = 0; r < rows; ++r)
        {
          real[r][c] = colFft.getReal()[r];
          imag[r][c] = colFft.getImag()[r];
          if (AbortFlags.aborted) break;
        }
        if (AbortFlags.aborted) break;
      }
      //Transform each row.
      for (int r = 0; r < rows; ++r)
      {
        for (int col = 0; col < cols; ++col)
        {
          temp3[col] = real[r][col];
          temp4[col] = imag[r][col];
          if (AbortFlags.aborted) break;
        }
        rowFft.forward(temp3, temp4);
        for (int col = 0; col < cols; ++col)
        {
          real[r][col] = rowFft.getReal()[col];
          imag[r][col] = rowFft.getImag()[col];
          if (AbortFlags.aborted) break;
        }
        // An abort leaves the spectrum partly transformed.
        if (AbortFlags.aborted) return;
      }
    }
    catch (Exception e) { ErrorLog.log(e); }
  }
  /** Inverse Fourier transform of the spectrum data back into the input grid. */
  public void inverseTransform() throws Exception
  {
    try
    {
      //Inverse transform on each row.
      for (int row = 0; row < rows; ++row)
      {
        for (int col = 0; col < cols; ++col)
        {
          // For the inverse, the roles swap: the input is loaded into the transform's own arrays,
          // and inverse writes the result into temp3 and temp4.
          rowFft.getReal()[col] = real[row][col];
          rowFft.getImag()[col] = imag[row][col];
          if (AbortFlags.aborted) break;
        }
        rowFft.inverse(temp3, temp4);
        for (int col = 0; col < cols; ++col)
        {
          real[row][col] = temp3[col];
          imag[row][col] = temp4[col];
          if (AbortFlags.aborted) break;
        }
        if (AbortFlags.aborted) break;
      }
      //Inverse transform on each column.
      for (int col = 0; col < cols; ++col)
      {
        for (int row = 0; row < rows; ++row)
        {
          colFft.getReal()[row] = real[row][col];
          colFft.getImag()[row] = imag[row][col];
          if (AbortFlags.aborted) break;
        }
        colFft.inverse(temp1, temp2);
        for (int row = 0; row < rows; ++row)
        {
          real[row][col] = temp1[row];
          imag[row][col] = temp2[row];
          if (AbortFlags.aborted) break;
        }
        if (AbortFlags.aborted) break;
      }
      // Copy output to input grid
      for (int r = 0; r < inputRows; ++r)
      {
        for (int col = 0; col < inputCols; ++col)
        {
          inputReal[r][col] = real[r][col];
          inputImag[r][col] = imag[r][col];
          if (AbortFlags.aborted) return;
        }
      }
    }
    catch (Exception e) { ErrorLog.log(e); }
  }
          }
