/*
 * Static helpers for checking names (isValidName, hasValidChars, isReserved), reshaping text
 * (sanitize, adjustPath), formatting numbers and splitting lines into tokens. isValidName rejects
 * null or blank input, can insist on a leading letter, and then leaves the character check to
 * hasValidChars with digits allowed and dot and minus refused. Every number formatter ends in
 * format(value, decimals), and decimalsFor picks the decimal count from the size of a range. No
 * state is kept beyond the fixed reserved-word set, so the methods can be called in any order.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** Checks of user-typed names, number formatting and simple tokenising. */
public class NameValidator
{
    /**
     * The words are stored in lower case and isReserved lower-cases its input before the lookup,
     * so new entries must be lower case too.
     */
    protected static final HashSet<String> RESERVED = new HashSet<String>(Arrays.asList(
        "select", "from", "where", "table", "insert", "update", "delete", "create", "drop", "alter",
        "and", "or", "not", "null", "order", "group", "by", "index", "key", "values", "into", "join"));

    /** A name of letters, digits and underscores (and spaces when allowed); with letterFirst
     * it must start with a letter. */
    public static boolean isValidName(String name, boolean letterFirst, boolean allowSpaces)
    {
        if (name == null || name.trim().length() == 0)
            return false;
        // The first character is tested before any trimming, so " abc" fails the leading-letter
        // rule even though it has letters.
        if (letterFirst && !Character.isLetter(name.charAt(0)))
            return false;
        // Here digits are always allowed and dot and minus never are, whatever the caller passes.
        return hasValidChars(name, true, allowSpaces, false);
    }

    public static boolean isValidName(String name)
    {
        // By default a name must start with a letter and may contain spaces.
        return isValidName(name, true, true);
    }

    /** True when every character is a letter, digit or underscore, a space where allowed,
     * and a dot or minus where allowed. */
    public static boolean hasValidChars(String name, boolean allowDigits, boolean allowSpaces, boolean allowPunctuation)
    {
        // An empty string passes because the loop never runs; isValidName rejects blank names
        // itself.
        if (name == null)
            return false;
        for (char c : name.toCharArray())
        {
            // Character.isLetter accepts letters from any script, such as 'é', not only ASCII
            // letters.
            if (Character.isLetter(c) || c == '_')
                continue;
            if (allowDigits && Character.isDigit(c))
                continue;
            if (allowSpaces && c == ' ')
                continue;
            if (allowPunctuation && (c == '.' || c == '-'))
                continue;
            return false;
        }
        return true;
    }

    public static boolean isReserved(String name)
    {
        // The name is trimmed and lower-cased with Locale.ROOT, so " Select " counts as reserved.
        return name != null && RESERVED.contains(name.trim().toLowerCase(Locale.ROOT));
    }

    /** Replaces every character a file or column name may not hold by an underscore. */
    public static String sanitize(String name, boolean allowSpaces)
    {
        StringBuilder b = new StringBuilder();
        // Null is treated as empty, and each character maps to exactly one character, so the
        // length never changes. Unlike hasValidChars, dot and minus are kept: "a b/c" becomes
        // "a_b_c" when spaces are not allowed.
        for (char c : (name == null ? "" : name).toCharArray())
            b.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || (allowSpaces && c == ' ') ? c : '_');
        return b.toString();
    }

    public static String sanitize(String name)
    {
        return sanitize(name, false);
    }

    /** The path with the suffix added where it does not end with it already. */
    public static String adjustPath(String path, String suffix)
    {
        // The ending is compared without regard to case, so adjustPath("out.CSV", ".csv") returns
        // "out.CSV" unchanged; a null path or suffix is returned as it is.
        if (path == null || suffix == null || path.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT)))
            return path;
        return path + suffix;
    }

    public static String format(double value, int decimals)
    {
        // Locale.US keeps the decimal point a '.', whatever the default locale; a negative
        // decimals count is raised to 0.
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
    }

    /** The value with as many decimals as a span of the given range needs. */
    public static String format(double value, double range)
    {
        // For example, format(3.14159, 12.5) uses 3 - floor(log10 12.5) = 2 decimals and gives
        // "3.14".
        return format(value, decimalsFor(range));
    }

    public static String formatValue(double value, double spacing, boolean trimZeros)
    {
        // The spacing is scaled by 10 before the decimals are chosen: a spacing of 0.5 gives
        // decimalsFor(5) = 3 decimals, so 2.5 becomes "2.500".
        String s = format(value, decimalsFor(spacing * 10));
        // Zeros are trimmed only when there is a decimal point, so "100" stays "100", while
        // "2.500" becomes "2.5" and "3.000" becomes "3".
        if (trimZeros && s.indexOf('.') >= 0)
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }

    protected static int decimalsFor(double range)
    {
        range = Math.abs(range);
        // A zero, NaN or infinite range falls back to 2 decimals, because log10 would be
        // meaningless there.
        if (range == 0 || Double.isNaN(range) || Double.isInfinite(range))
            return 2;
        // Gives 3 - floor(log10 range), held between 0 and 8: a range of 1000 gives 0 decimals and
        // 0.01 gives 5.
        return Math.max(0, Math.min(8, 3 - (int) Math.floor(Math.log10(range))));
    }

    public static ArrayList<String> split(String line, char separator)
    {
        ArrayList<String> tokens = new ArrayList<String>();
        if (line == null)
            return tokens;
        int start = 0;
        // The loop runs one step past the end so that the last token is added too. Adjacent
        // separators give empty tokens: "a,,b" gives ["a", "", "b"], an empty line gives [""], and
        // null gives an empty list.
        for (int i = 0; i <= line.length(); i++)
        {
            if (i == line.length() || line.charAt(i) == separator)
            {
                tokens.add(line.substring(start, i).trim());
                start = i + 1;
            }
        }
        return tokens;
    }

    /** The fields of a line: split at commas only, or at commas and white space. */
    public static ArrayList<String> parseTokens(String line, boolean commasOnly)
    {
        if (commasOnly)
            return split(line, ',');
        ArrayList<String> tokens = new ArrayList<String>();
        // The line is trimmed first and empty pieces are dropped, so "1, 2  3" and ",1,2" give
        // ["1", "2", "3"] and ["1", "2"], with no empty tokens.
        if (line != null)
            for (String t : line.trim().split("[\\s,]+"))
                if (t.length() > 0)
                    tokens.add(t);
        return tokens;
    }
}
