import javax.swing.JMenuItem;

/**
 * Menu item carrying a checked flag and a label string.
 */
public class LabeledMenuItem extends JMenuItem{

	public boolean checked = false;
	public String label = "";


	public LabeledMenuItem(String label) {
		this.label = label;
	}

}
