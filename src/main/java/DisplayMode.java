/** How a trace viewer shows its two gathers: one at a time, or side by side. */
public enum DisplayMode
{
    Toggle,
    SideBySide
}
