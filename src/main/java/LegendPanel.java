import javax.swing.JPanel;

/** The strip beside a plot that holds its vertical axis and legend. */
public class LegendPanel extends JPanel
{
}
