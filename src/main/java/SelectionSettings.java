/** Which rows a value edit applies to: all (nothing chosen), or those of the primary,
 * secondary or tertiary group column of group selectedIndex (1..count). */
public class SelectionSettings
{
    /**
     * Plain fields with no checks: nothing keeps selectedIndex within 1..count or allows only one
     * group flag to be set.
     */
    public int count;
    public boolean primary;
    public boolean secondary;
    public boolean tertiary;
    public int selectedIndex;
    public String selectedText;
}
