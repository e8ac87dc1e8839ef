/** Turns the parser name a task keeps into the name of the class to load. */
public class NameResolver
{
    /**
     * A null name gives an empty name; otherwise only the surrounding white space is removed.
     */
    public static String resolve(String name)
    {
        return name == null ? "" : name.trim();
    }
}
