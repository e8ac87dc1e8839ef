/*
 * Shows two linked ColumnSelector fields in a form grid and remembers, for each Flags2
 * description, the last primary and secondary values chosen under that mode. loadParameters fills
 * the primary field from a ChangeListener2 and derives the secondary field's items from the
 * selected primary value; onChange repeats that derivation whenever the primary field changes. The
 * updating flag is raised around every programmatic refill, so the selectors' own change
 * notifications are ignored instead of re-entering onChange. Outside those refills, each change
 * from either field is forwarded to this panel's own notifier.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

public class ModeDescriptionPanel extends FormGrid implements ActionListener, ChangeListener3 {
    public ChangeNotifier getNotifier() { return notifier; }

    protected Flags2 mode = Flags2.Shot;

    protected ChangeListener2 parameters = new ChangeListener2();

    /**
     * Starts true, so field changes are ignored until loadParameters or setMode has run and
     * cleared it.
     */
    protected boolean updating = true;
    protected ChangeNotifier notifier = new ChangeNotifier();

    protected ColumnSelector primaryField = new ColumnSelector(strings[4]);
    protected ColumnSelector secondaryField = new ColumnSelector(strings[2]);

    /**
     * Keyed by Flags2.Description, so two modes sharing a description share one remembered value.
     */
    protected HashMap<String, String> primaryDescriptions = new HashMap<String, String>();
    protected HashMap<String, String> secondaryDescriptions = new HashMap<String, String>();

/**
 * Read by the constructor; when true, only the first Flags2 value is seeded with default
 * descriptions.
 */
public static boolean skipRemaining;

    private static final String[] strings;

    // the text table is decoded by xoring each character with a rotating five-value key
    static {
        String[] encoded = { "", "", "", "", "", "" };
        int[] key = { 65, 123, 14, 95, 126 };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
                position++;
            }
            strings[index] = new String(chars).intern();
        }
    }

    public ModeDescriptionPanel(int orientation, String title) {
        super(orientation, title);
        boolean doContinue=skipRemaining;
        try {
            addRow(0, new JLabel(strings[3]), primaryField);
            addRow(1, new JLabel(strings[5]), secondaryField);
            
            primaryField.getNotifier().addListener(this);
            secondaryField.getNotifier().addListener(this);
            
            // Seeds each mode with the default texts, so setMode finds a remembered value for
            // every mode.
            for(Flags2 mode2 : Flags2.values()) {
                primaryDescriptions.put(mode2.Description, strings[0]);
                secondaryDescriptions.put(mode2.Description, strings[1]);
                if(doContinue) break;
            }
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    public void select(String first, String second) {
        try {
            primaryField.setSelectedValue(first);
            secondaryField.setSelectedValue(second);
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Reads the secondary field and, when the value is non-empty, records it as the current mode's
     * remembered secondary value; an empty value is returned but not stored. A null value makes
     * isEmpty throw, and the error is then logged and the fallback table entry is returned.
     */
    public String getSelectedValue() {
        try {
            String currentName = secondaryField.getSelectedValue();
            try {
                if(!currentName.isEmpty()) {
                    secondaryDescriptions.put(mode.Description, currentName);
                }
                return currentName;
            }
            catch(Exception e) {
                // Rethrows unchanged, so every failure reaches the single outer handler.
                throw e;
            }
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
        return strings[2];
    }


    /**
     * Same as getSelectedValue but for the primary field and its map, with a different fallback
     * entry.
     */
    public String getSelectedName() {
        try {
            String currentName = primaryField.getSelectedValue();
            try {
                if(!currentName.isEmpty()) {
                    primaryDescriptions.put(mode.Description, currentName);
                }
                return currentName;
            }
            catch(Exception e) {
                throw e;
            }
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
        return strings[4];
    }

    public void loadParameters(ChangeListener2 newParameters) {
        try {
            if(newParameters==null) return;
            // The held parameters are replaced by a copy only when isSameAs reports a difference;
            // the refill below runs in both cases.
            if(!newParameters.isSameAs(parameters)) {
                parameters=newParameters.copy();
            }
            
            updating=true;
            primaryField.setItems(parameters.getPrimaryItems());
            // The secondary items depend on whichever value the primary field selects after its
            // items are replaced, so this order must hold.
            String secondaryName = primaryField.getSelectedValue();
            secondaryField.setItems(parameters.getSecondaryItems(secondaryName));
            updating=false;
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Null or empty texts fall back to the same defaults the constructor seeds; any earlier values
     * for this mode are overwritten.
     */
    public void addMode(Flags2 mode, String primary, String secondary) {
        try {
            if(primary==null) primary=strings[0];
            if(primary.isEmpty()) primary=strings[0];
            if(secondary==null) secondary=strings[1];
            if(secondary.isEmpty()) secondary = strings[1];
            primaryDescriptions.put(mode.Description, primary);
            secondaryDescriptions.put(mode.Description, secondary);
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Switches the mode, empties both item lists and then sets each selector to the value
     * remembered for the new mode; a description with no entry passes null.
     */
    public void setMode(Flags2 newMode) {
        try {
            mode = newMode;
            updating = true;
            secondaryField.setItems(new ArrayList<String>());
            primaryField.setItems(new ArrayList<String>());
            
            secondaryField.setSelectedValue(secondaryDescriptions.get(mode.Description));
            primaryField.setSelectedValue(primaryDescriptions.get(mode.Description));            
            updating=false;
        }
         catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) { }

    @Override
    public void onChange(Object sender, Object parameter) {
        try {
            // Skips notifications raised by the programmatic refills in loadParameters and
            // setMode.
            if(updating) return;
            if(sender==primaryField) {
                // For example, when the primary field changes to X, the secondary items become
                // getSecondaryItems(X) and the mode's remembered secondary value is reselected;
                // the flag keeps that refill from re-entering here, and listeners are still
                // notified once below.
                updating = true;
                String secondaryName = primaryField.getSelectedValue();
                secondaryField.setItems(parameters.getSecondaryItems(secondaryName));
                secondaryField.setSelectedValue(secondaryDescriptions.get(mode.Description));
                updating = false;
            }
            notifier.notifyListeners(this, null);
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
    }
}
