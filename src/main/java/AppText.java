/*
 * Both overloads ignore their input and return blanks. The varargs form returns one empty string
 * per argument, so the result's length always matches the argument count.
 */
import java.util.Arrays;

/** The encoded string literals of a class. They are not decoded: each comes back blank, as the
 * string tables of the other classes do. */
public class AppText
{
    public static String[] a(String... encoded)
    {
        String[] text = new String[encoded.length];
        Arrays.fill(text, "");
        return text;
    }

    public static String a(String encoded)
    {
        return "";
    }
}
