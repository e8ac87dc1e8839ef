/**
 * Iterative solvers on double and float matrices, plus two array-mean helpers. Each solver carries
 * an estimate, a residual, a search direction and that direction's product with the input matrix,
 * and rebuilds all four on each of at most four passes. The float solver also prints progress
 * through the strings table, which is filled once when the class loads. Exceptions are logged and
 * turned into null or -1 results rather than thrown.
 */
public class MatrixMath
{
	//  Runs four conjugate-gradient style iterations for
	//  eigenMatrix * x = eigenStartMatrix, starting from x = 0, or
	//  fewer once the residual is zero, and returns the last estimate of x.
	//
	public static Matrix dominantEigenpairDouble(Matrix eigenMatrix, Matrix eigenStartMatrix)
	{
		try {
		// The start matrix is multiplied by eigenMatrix directly, so it must be a column whose
		// length matches the matrix's column count.
		int numDimensions = eigenMatrix.columns;
		int numReducedDimensions = eigenStartMatrix.rows;

		Matrix prevEigenEstimateMatrix = new Matrix(numDimensions, 1);
		Matrix eigenEstimateMatrix = new Matrix(numDimensions, 1);

		//  allocated but never used
		new Matrix(numDimensions, 1);
		new Matrix(numDimensions, 1);
		new Matrix(numDimensions, 1);
		new Matrix(numDimensions, 1);
		new Matrix(1, numDimensions);
		new Matrix(numReducedDimensions, 1);
		new Matrix(numReducedDimensions, 1);
		new Matrix(numDimensions, 1);

		//  initialize prevEigenEstimateMatrix to contain solution vector of all zeros.
		for (int ri = 0; ri < numDimensions; ri++) {
			prevEigenEstimateMatrix.values[ri][0] = 0.0;
		}

		Matrix eigenStartVector = Matrix.copy(eigenStartMatrix);
		Matrix eigenGuessVector = Matrix.copy(eigenStartVector);
		Matrix inputProjEigenGuess = eigenMatrix.multiply(eigenGuessVector);

		double eigenvalue = 0.0, prevEigenvalue = 0.0;

		// At most four passes run whatever the size; a zero residual ends the loop early, and if
		// that happens before the first pass, eigenEstimateMatrix is returned as constructed
		// above.
		for (int actIter = 0; actIter < 4; actIter++)
		{
			if (eigenStartVector.squaredNorm() == 0)
				break;
			//  step length along the current direction
			Matrix corrGuess = eigenGuessVector.transpose().multiply(inputProjEigenGuess);
			// Step length is r·r / (p·Ap); for example r = p = [1,0] with the identity matrix
			// gives 1 / 1 = 1, a full step along p.
			eigenvalue = eigenStartVector.squaredNorm() / corrGuess.values[0][0];
			eigenEstimateMatrix = prevEigenEstimateMatrix.addScaled(eigenGuessVector, eigenvalue);
			mean(eigenEstimateMatrix.transpose().values[0]);

			// New residual r' = r - step * Ap.
			Matrix delta = eigenStartVector.subtractScaled(inputProjEigenGuess, eigenvalue);
			mean(delta.transpose().values[0]);

			//  next direction and its product with the matrix
			Matrix iterVec = delta.addScaled(eigenGuessVector,
				delta.squaredNorm() / eigenStartVector.squaredNorm());
			// The direction above is r' + beta * p with beta = r'·r' / r·r, and its matrix product
			// is formed once here for the next pass's step length.
			Matrix iterCorr = eigenMatrix.multiply(iterVec);

			// The four carried values are replaced only at the end of the pass, because beta above
			// still needs the old residual's squared norm.
			prevEigenEstimateMatrix = Matrix.copy(eigenEstimateMatrix);
			eigenStartVector = Matrix.copy(delta);
			eigenGuessVector = Matrix.copy(iterVec);
			inputProjEigenGuess = Matrix.copy(iterCorr);
		}

		return eigenEstimateMatrix;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			// Any exception yields null, so callers must check the result.
			return null;
		}
	}

	//  Float version of the iteration above; prints the mean of the
	//  estimate and of the residual on every pass.
	//
	public static FloatMatrix dominantEigenpairFloat(FloatMatrix eigenMatrix,
		FloatMatrix eigenStartMatrix)
	{
		try
		{
		int numDimensions = eigenMatrix.columns;
		int numReducedDimensions = eigenStartMatrix.rows;

		FloatMatrix prevEigenEstimateMatrix = new FloatMatrix(numDimensions, 1);
		FloatMatrix eigenEstimateMatrix = new FloatMatrix(numDimensions, 1);
		FloatMatrix eigenStartVector = FloatMatrix.copy(eigenStartMatrix);
		FloatMatrix eigenGuessVector = FloatMatrix.copy(eigenStartVector);
		FloatMatrix inputProjEigenGuess = eigenMatrix.multiply(eigenGuessVector);

		float eigenvalue = 0.0f, prevEigenvalue = 0.0f;

		for (int actIter = 0; actIter < 4; actIter++)
		{
			if (eigenStartVector.squaredNorm() == 0)
				break;
			//  step length along the current direction
			FloatMatrix corrGuess = eigenGuessVector.transpose().multiply(inputProjEigenGuess);
			// Same step as the double version; data[0][0] is the single entry of the 1x1 product.
			eigenvalue = eigenStartVector.squaredNorm() / corrGuess.data[0][0];
			eigenEstimateMatrix = prevEigenEstimateMatrix.addScaled(eigenGuessVector, eigenvalue);

			float meanlen = mean(eigenEstimateMatrix.transpose().data[0]);

			FloatMatrix delta = eigenStartVector.subtractScaled(inputProjEigenGuess, eigenvalue);
			double errMean = mean(delta.transpose().data[0]);

			System.out.println(strings[0] + actIter + "");
			// The last value printed is errMean / meanlen; a zero mean estimate gives infinity or
			// NaN rather than an exception, since this is floating-point division.
			System.out.println(strings[1] + meanlen + strings[3] + errMean + strings[2] + errMean/meanlen);

			//  next direction and its product with the matrix
			FloatMatrix iterVec = delta.addScaled(eigenGuessVector,
				delta.squaredNorm() / eigenStartVector.squaredNorm());
			FloatMatrix iterCorr = eigenMatrix.multiply(iterVec);

			prevEigenEstimateMatrix = FloatMatrix.copy(eigenEstimateMatrix);
			eigenStartVector = FloatMatrix.copy(delta);
			eigenGuessVector = FloatMatrix.copy(iterVec);
			inputProjEigenGuess = FloatMatrix.copy(iterCorr);
		}

		return eigenEstimateMatrix;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			return null;
		}
	}

	public static double mean(double[] d)
	{
		try
		{
			double sum = 0;
			int len = d.length;
			for (int ii=0; ii<len; ii++)
				sum += d[ii];
			// An empty array gives 0.0 / 0, which is NaN, not an exception; only a null array
			// reaches the catch and returns -1.0, which cannot be told apart from a real mean of
			// -1.
			return sum / len;
		}
		catch (Exception ex) { ErrorLog.log(ex); return -1.0; }
	}

	public static float mean(float[] f)
	{
		try
		{
			float sum = 0;
			int len = f.length;
			for (int ii=0; ii<len; ii++)
				sum += f[ii];
			// Same rules as the double version: empty input gives NaN and null input gives -1.0f.
			return sum / len;
		}
		catch (Exception ex) { ErrorLog.log(ex); return -1.0f; }
	}

    private static final String[] strings;
    /**
     * Fills strings once when the class loads by the same XOR-with-cycling-key scheme; state
     * starts at -1 and the loop breaks when it reaches 2, so all four slots from 0 to 3 are
     * filled.
     */
    static
    {
         String buf="";
         int state=-1;
         String[] fragments=new String[4];
         for(int fragmentIndex=0;;fragmentIndex++)
         {
            char[] chars=buf.toCharArray();
            for(int idx=0,stop=chars.length;idx<stop;idx++)
            {
               int key;
               switch(idx%5)
               {
                  case 0: key=90; break;
                  case 1: key=105; break;
                  case 2: key=106; break;
                  case 3: key=54; break;
                  default: key=16; break;
               }
               chars[idx]^=key;
            }
            fragments[fragmentIndex]=new String(chars).intern();
            if(state==2)
               break;
            buf="";
            state++;
         }
         strings=fragments;
    }
}
