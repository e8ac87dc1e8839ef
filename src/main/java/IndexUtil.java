/*
 * Both methods use the same index: a position in ChronoField.values(). indexOf matches a name
 * against each field's toString, ignoring case. valueAt turns seconds into milliseconds and reads
 * that field of the UTC date and time. Both return -1 when the name is unknown or the read fails.
 */
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoField;

/** Named parts of a record time (seconds since 1970, UTC): indexOf finds a part by its name, valueAt reads it. */
public class IndexUtil
{
    public static int indexOf(String name)
    {
        ChronoField[] fields = ChronoField.values();
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i].toString().equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    public static int valueAt(double time, int index)
    {
        try
        {
            // Example: 90.0004 seconds rounds to 90000 ms, so parts below half a millisecond are
            // dropped.
            Instant instant = Instant.ofEpochMilli(Math.round(time * 1000.0));
            // Fields an instant cannot supply throw here and give -1.
            return (int) instant.atZone(ZoneOffset.UTC).getLong(ChronoField.values()[index]);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return -1;
    }
}
