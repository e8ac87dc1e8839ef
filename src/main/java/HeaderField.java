/** Fields of the 400-byte SEG-Y binary file header: offset in that header and size in bytes. */
public enum HeaderField
{
    /**
     * Each field here is two bytes; FormatCode, for example, covers bytes 24 and 25 of the binary
     * header.
     */
    SampleIntervalMicro(16, 2),
    SamplesPerTrace(20, 2),
    FormatCode(24, 2);

    public final int ByteOffset;
    public final int ByteCount;

    HeaderField(int byteOffset, int byteCount)
    {
        ByteOffset = byteOffset;
        ByteCount = byteCount;
    }
}
