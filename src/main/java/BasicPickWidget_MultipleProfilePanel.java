import javax.swing.JPanel;

/** A panel of the multiple-profile pick widget, owner of a PanelState. */
public class BasicPickWidget_MultipleProfilePanel extends JPanel
{
}
