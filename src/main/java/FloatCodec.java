/** Conversion of big-endian IBM System/360 single-precision floats (SEG-Y format 1). */
public class FloatCodec
{
    /** Decodes src, four bytes a value, into dst. */
    public static void decode(byte[] src, float[] dst)
    {
        // Stops at whichever array runs out first, and any trailing bytes short of four are
        // skipped.
        int n = Math.min(dst.length, src.length / 4);
        for (int i = 0; i < n; i++)
        {
            int b0 = src[4 * i] & 0xff;
            // The mantissa is the three low bytes, read big-endian as a 24-bit fraction.
            int mantissa = ((src[4 * i + 1] & 0xff) << 16) | ((src[4 * i + 2] & 0xff) << 8) | (src[4 * i + 3] & 0xff);
            // The value is the fraction times 16 raised to the 7-bit exponent minus 64; bytes 41
            // 10 00 00 (hex) give 1048576 / 16777216 = 0.0625, times 16, which is 1.0.
            double value = mantissa / 16777216.0 * Math.pow(16.0, (b0 & 0x7f) - 64);
            // The top bit of the first byte is the sign.
            dst[i] = (float) ((b0 & 0x80) != 0 ? -value : value);
        }
    }
}
