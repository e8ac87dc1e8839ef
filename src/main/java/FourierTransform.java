/** A complex radix-2 FFT of fixed size (the requested length rounded up to a power of two),
 * with its own real and imaginary work buffers. */
public class FourierTransform
{
    protected int size;
    protected double[] real, imag;

    public FourierTransform(int n)
    {
        // The size doubles until it reaches n; n = 5 gives 8, and n of 1 or less gives 1.
        size = 1;
        while (size < n)
            size *= 2;
        real = new double[size];
        imag = new double[size];
    }

    public int getSize()
    {
        return size;
    }

    public double[] getReal()
    {
        return real;
    }

    public double[] getImag()
    {
        return imag;
    }

    /** Transforms re/im (zero beyond their length); the spectrum is left in getReal/getImag. */
    public void forward(double[] re, double[] im)
    {
        for (int i = 0; i < size; i++)
        {
            // Input past the buffer size is dropped, and missing samples are padded with zeros.
            real[i] = i < re.length ? re[i] : 0;
            imag[i] = i < im.length ? im[i] : 0;
        }
        // The forward direction uses the negative exponent sign.
        transform(-1);
    }

    /** Inverse-transforms the spectrum in getReal/getImag and writes the result into re/im. */
    public void inverse(double[] re, double[] im)
    {
        // The transform runs in place, so the spectrum is gone after this call.
        transform(1);
        // Only re.length values are copied out; im is assumed to be at least as long, and each
        // value is scaled by 1/size.
        for (int i = 0; i < size && i < re.length; i++)
        {
            re[i] = real[i] / size;
            im[i] = imag[i] / size;
        }
    }

    protected void transform(int sign)
    {
        // This puts the buffers in bit-reversed order; j steps through the reversed indices, so
        // for size 8, index 1 swaps with 4 and 3 with 6.
        for (int i = 1, j = 0; i < size; i++)
        {
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1)
                j ^= bit;
            j ^= bit;
            // Swapping only when i < j keeps each pair from being swapped twice.
            if (i < j)
            {
                double t = real[i]; real[i] = real[j]; real[j] = t;
                t = imag[i]; imag[i] = imag[j]; imag[j] = t;
            }
        }
        // Butterflies of size 2, 4, 8 and so on combine the halves of each block.
        for (int len = 2; len <= size; len *= 2)
        {
            // The twiddle step is e^(sign*2*pi*i/len); each k multiplies the running factor cr +
            // i*ci by it.
            double angle = sign * 2 * Math.PI / len;
            double wr = Math.cos(angle), wi = Math.sin(angle);
            for (int start = 0; start < size; start += len)
            {
                double cr = 1, ci = 0;
                for (int k = 0; k < len / 2; k++)
                {
                    int a = start + k, b = a + len / 2;
                    double xr = real[b] * cr - imag[b] * ci;
                    double xi = real[b] * ci + imag[b] * cr;
                    // a becomes a + w^k*b and b becomes a - w^k*b; b is written first because it
                    // reads a's old value.
                    real[b] = real[a] - xr;
                    imag[b] = imag[a] - xi;
                    real[a] += xr;
                    imag[a] += xi;
                    double t = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = t;
                }
            }
        }
    }
}
