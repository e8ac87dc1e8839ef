/*
 * Keeps a double value inside [min, max] and mirrors it on a 0 to 1000 slider and a text field;
 * setValue is the one path that clamps, rounds when not decimal and updates both controls. Slider
 * moves and Enter in the field go through setValue and then notify the owner, while calls from
 * code through setValue notify nobody. The updating flag stops the slider's own change event from
 * echoing back while setValue moves it.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A titled slider over [min, max] with a field showing its value; tells its owner when it moves. */
public class ValueSlider extends JPanel implements ChangeListener, ActionListener
{
    protected static final int STEPS = 1000;

    protected ValueListener owner;
    protected JSlider slider = new JSlider(0, STEPS);
    protected JTextField valueField = new JTextField(8);
    protected double min;
    protected double max;
    protected double value;
    protected boolean decimal = true;
    protected boolean inverted;
    protected boolean updating;

    public ValueSlider(ValueListener owner, Object source, String title, int mode, double value, double min, double max)
    {
        super(new BorderLayout(3, 0));
        this.owner = owner;
        this.min = min;
        // A max not above min becomes min + 1, so the division in setValue never meets a zero
        // span: (5, 5) becomes (5, 6).
        this.max = max > min ? max : min + 1;
        add(new JLabel(title), BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        add(valueField, BorderLayout.EAST);
        valueField.setPreferredSize(new Dimension(70, valueField.getPreferredSize().height));
        slider.addChangeListener(this);
        valueField.addActionListener(this);
        setValue(value);
    }

    public ValueSlider(JPanel owner)
    {
        // No owner is given, so moving this slider notifies nobody.
        this(null, owner, null, 0, 0, 0, 100);
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double v)
    {
        // With decimal off, 3.6 becomes 4.0 before clamping; rint rounds halves to even, so 2.5
        // gives 2.
        value = Math.max(min, Math.min(max, decimal ? v : Math.rint(v)));
        updating = true;
        try
        {
            double f = (value - min) / (max - min);
            // Maps the value to a slider step: over 0 to 10, a value of 2.5 gives step 250, or 750
            // when inverted.
            slider.setValue((int) Math.round((inverted ? 1 - f : f) * STEPS));
            valueField.setText(decimal ? Double.toString(value) : Long.toString(Math.round(value)));
        }
        finally
        {
            updating = false;
        }
    }

    public void setEditable(boolean editable)
    {
        valueField.setEditable(editable);
    }

    public void setShowValue(boolean show)
    {
        valueField.setVisible(show);
    }

    public void setDecimal(boolean decimal)
    {
        this.decimal = decimal;
        setValue(value);
    }

    public void setInverted(boolean inverted)
    {
        this.inverted = inverted;
        setValue(value);
    }

    @Override
    public void setEnabled(boolean on)
    {
        super.setEnabled(on);
        slider.setEnabled(on);
        valueField.setEnabled(on);
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Ignores the event fired by setValue's own move of the slider.
        if (updating)
            return;
        double f = slider.getValue() / (double) STEPS;
        // Step 250 of 1000 over 0 to 10 gives 2.5, which setValue clamps and rounds before the
        // owner hears of it.
        setValue(min + (inverted ? 1 - f : f) * (max - min));
        fireChanged();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        setValue(FieldParser.readDouble(valueField, value, min, max));
        fireChanged();
    }

    protected void fireChanged()
    {
        try
        {
            if (owner != null)
                owner.onValueChanged(this);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
