/** Which flag a FlagLabel shows. */
public enum FlagKind
{
    /**
     * None is declared first, so its ordinal is 0; the four colours follow.
     */
    None, RedFlag, GreenFlag, YellowFlag, BlueFlag
}
