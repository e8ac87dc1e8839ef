import javax.swing.JPanel;

/** A grid of components; each placed component is a ComponentSlot2 of it. */
public class ComponentGrid extends JPanel
{
}
