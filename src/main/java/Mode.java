/** How a processing flow runs: edited and previewed by the user, or as a batch that writes its output. */
public enum Mode
{
    Interactive, Processing
}
