import javax.swing.JPanel;

/** A panel of the multiple-panel pick widget, owner of a PickPanelState. */
public class BasicPickWidget_MultiplePanel extends JPanel
{
}
