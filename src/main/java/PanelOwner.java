/** The panel that places its components in ComponentSlots. */
public interface PanelOwner
{
}
