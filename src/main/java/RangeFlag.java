/** What ChartData.clampColumn does with a value outside its range: NotUsed moves it to the
 * nearer bound, SetMissing replaces it by the missing value, KeepValue leaves it. */
public enum RangeFlag
{
    /**
     * The constant order sets the ordinals: NotUsed 0, SetMissing 1, KeepValue 2.
     */
    NotUsed,
    SetMissing,
    KeepValue
}
