/*
 * Shows three check boxes in a vertical panel, and the is...Selected methods report each box's
 * state. refreshEnabled enables the boxes only while the AppContext3 source is active and sets the
 * status label's text from that same state. The constructor calls it once, so later changes in the
 * source show only when it is called again.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ScanOptionsPanel extends BasePanel {

    /**
     * These instance initializers can index strings because the static array is filled when the
     * class is initialized, before any instance exists.
     */
    protected JLabel  statusLabel=new JLabel(strings[3]);
    protected JCheckBox firstCheckBox      = new JCheckBox(strings[1]);
    protected JCheckBox secondCheckBox      = new JCheckBox(strings[2]);
    protected JCheckBox thirdCheckBox      = new JCheckBox(strings[0]);

    public ScanOptionsPanel()
    {
        super(Orientation.Vertical,0,strings[4]);
        try
        {
            // The boxes are added in first, second, third order with the same second argument 0.
            addComponent(firstCheckBox,0);
            addComponent(secondCheckBox,0);
            addComponent(thirdCheckBox,0);
            refreshEnabled();
        } catch (Exception e) { ErrorLog.log(e); }
    }

    public boolean isThirdSelected()
    {
        return thirdCheckBox.isSelected();
    }
    
    public boolean isSecondSelected()
    {
        return secondCheckBox.isSelected();
    }

    public boolean isFirstSelected()
    {
        return firstCheckBox.isSelected();
    }


    public void refreshEnabled()
    {
        try
        {
            // A single state read drives both the enabled flag of all three boxes and the label
            // text.
            boolean enabled=AppContext3.getInstance().getSource().isActive();
            firstCheckBox.setEnabled(enabled);
            secondCheckBox.setEnabled(enabled);
            thirdCheckBox.setEnabled(enabled);
            if (enabled)
            {
                // This text is set while the source is active; strings[6] below is set when it is
                // not.
                statusLabel.setText(strings[5]);
                if (!ColumnSelector.debugMode) 
                    return;
            }
            statusLabel.setText(strings[6]);
        } catch (Exception e) { ErrorLog.log(e); }
    }

    private static final String[] strings;
    static
    {
        strings=new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XOR each character with a five-value repeating key
    private static String decode(String text)
    {
        // The key sequence by index mod 5 is 40, 85, 31, 64, 7.
        final char[] chars=text.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=40; break;
                case 1: key=85; break;
                case 2: key=31; break;
                case 3: key=64; break;
                default: key=7; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
