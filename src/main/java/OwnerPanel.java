import javax.swing.JPanel;

/** The panel that holds rows of parameter fields (ParameterPanel2). */
public class OwnerPanel extends JPanel
{
}
