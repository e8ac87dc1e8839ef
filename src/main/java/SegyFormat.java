/** The sample formats of a SEG-Y file, by the data format code of its binary header. */
public enum SegyFormat
{
    /**
     * Its code 0 is never matched; getFormat returns it only when no other code fits.
     */
    INVALID(0, 0),
    IBM_FLOAT(1, 4),
    INT32(2, 4),
    INT16(3, 2),
    IEEE_FLOAT(5, 4),
    INT8(8, 1);

    public final int Code;
    public final int BytesPerSample;

    SegyFormat(int code, int bytesPerSample)
    {
        Code = code;
        BytesPerSample = bytesPerSample;
    }

    /**
     * A linear search of the constants: code 5 gives IEEE_FLOAT with 4 bytes per sample, and codes
     * 0, 4 or 9 give INVALID.
     */
    public static SegyFormat getFormat(int formatCode)
    {
        for (SegyFormat format : values())
        {
            if (format != INVALID && format.Code == formatCode)
                return format;
        }
        return INVALID;
    }
}
