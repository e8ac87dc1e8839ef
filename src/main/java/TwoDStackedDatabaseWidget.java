import javax.swing.JPanel;

/** The 2-D stacked-database widget, owner of CheckBoxPanel rows. */
public class TwoDStackedDatabaseWidget extends JPanel
{
}
