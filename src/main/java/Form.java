/*
 * Keeps controls in insertion-ordered maps keyed by setting name, each with its default:
 * checkboxes, text fields, radio groups and two-value description panels. load stores the section
 * and applies it, refresh applies the stored section or, before any load, an empty one so every
 * control shows its default, and save writes the controls back into the stored section. Radio
 * groups are created on first mention, so binding buttons and setting the default index may come
 * in any order.
 */
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/** Binds named settings to controls: load() puts a section's values into the controls, save()
 * writes the controls back to it, refresh() puts the last loaded values back, reset() the defaults. */
public class Form
{
    /**
     * LinkedHashMap keeps the order in which controls were added, and apply and save visit them in
     * that order.
     */
    protected LinkedHashMap<String, JCheckBox> checkBoxes = new LinkedHashMap<String, JCheckBox>();
    protected LinkedHashMap<String, Boolean> checkDefaults = new LinkedHashMap<String, Boolean>();
    protected LinkedHashMap<String, LabeledField> fields = new LinkedHashMap<String, LabeledField>();
    protected LinkedHashMap<String, RadioGroup> groups = new LinkedHashMap<String, RadioGroup>();
    protected LinkedHashMap<String, ModeDescriptionPanel> panels = new LinkedHashMap<String, ModeDescriptionPanel>();
    protected LinkedHashMap<String, String[]> panelDefaults = new LinkedHashMap<String, String[]>();
    /**
     * The section last given to load; save writes into this same object.
     */
    protected Metadata settings;

    public void addField(String key, JCheckBox box, boolean def)
    {
        checkBoxes.put(key, box);
        checkDefaults.put(key, def);
    }

    public void addField(String key, JTextField field, String def)
    {
        fields.put(key, new LabeledField(this, key, field, def));
    }

    protected RadioGroup group(String name)
    {
        RadioGroup group = groups.get(name);
        if (group == null)
        {
            // A new group defaults to index 0 until setDefaultIndex changes it.
            group = new RadioGroup(this, name, 0);
            groups.put(name, group);
        }
        return group;
    }

    public void bindButton(String group, JRadioButton button)
    {
        group(group).addButton(button);
    }

    public void setDefaultIndex(String group, int index)
    {
        group(group).groupIndex = index;
    }

    public void bind(String key, ModeDescriptionPanel panel, String first, String second)
    {
        panels.put(key, panel);
        panelDefaults.put(key, new String[] {first, second});
    }

    public Metadata getSettings()
    {
        return settings;
    }

    public void load(Metadata section)
    {
        settings = section;
        refresh();
    }

    /** Puts the loaded values, or the defaults, into the controls. */
    public void refresh()
    {
        // Before any load an empty Metadata is used, so every lookup falls back to its default.
        apply(settings == null ? new Metadata() : settings);
    }

    /** Puts the defaults into the controls. */
    public void reset()
    {
        apply(new Metadata());
    }

    protected void apply(Metadata s)
    {
        for (Map.Entry<String, JCheckBox> e : checkBoxes.entrySet())
            e.getValue().setSelected(Boolean.parseBoolean(s.getString(e.getKey(), checkDefaults.get(e.getKey()).toString())));
        for (LabeledField f : fields.values())
            f.inputField.setText(s.getString(f.title, f.hint));
        for (RadioGroup g : groups.values())
        {
            // The stored number is truncated to int; an index outside the group leaves every
            // button as it was.
            int index = (int) s.getDouble(g.groupName, g.groupIndex);
            if (index >= 0 && index < g.buttons.size())
                g.buttons.get(index).setSelected(true);
        }
        for (Map.Entry<String, ModeDescriptionPanel> e : panels.entrySet())
        {
            Metadata p = s.get(e.getKey());
            String[] def = panelDefaults.get(e.getKey());
            // Each panel's pair lives in a nested section under the panel's key, as entries "0"
            // and "1".
            e.getValue().select(p.getString("0", def[0]), p.getString("1", def[1]));
        }
    }

    public void save()
    {
        // Before load there is nowhere to write, so save does nothing.
        if (settings == null)
            return;
        for (Map.Entry<String, JCheckBox> e : checkBoxes.entrySet())
            settings.putString(e.getKey(), Boolean.toString(e.getValue().isSelected()));
        for (LabeledField f : fields.values())
            settings.putString(f.title, f.inputField.getText());
        for (RadioGroup g : groups.values())
        {
            ArrayList<JRadioButton> buttons = g.buttons;
            // If no button is selected the key is not written; if several are, the last index
            // wins.
            for (int i = 0; i < buttons.size(); i++)
                if (buttons.get(i).isSelected())
                    settings.put(g.groupName, i);
        }
        for (Map.Entry<String, ModeDescriptionPanel> e : panels.entrySet())
        {
            // The panel's nested section is written the same way apply reads it, so a save
            // followed by refresh restores the selection.
            Metadata p = settings.get(e.getKey());
            p.putString("0", e.getValue().getSelectedName());
            p.putString("1", e.getValue().getSelectedValue());
        }
    }
}
