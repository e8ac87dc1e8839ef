/*
 * Two sliders over 0 to MAXIMUM and a mode check box feed one ChangeNotifier: a slider move goes
 * through changed, which pushes the other slider so low stays at or below high, and the check box
 * notifies directly. getLow and getHigh return raw slider positions as doubles, so callers map
 * them to their own units.
 */
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** A low/high value range chosen with two sliders, and a check box that says whether the range
 * is applied (mode) or the full range is shown. Tells its listeners of every change. */
public class RangeSlider extends JPanel
{
    public static final int MAXIMUM = 2000;

    protected JCheckBox modeCheck = new JCheckBox();
    protected JSlider lowSlider = new JSlider(0, MAXIMUM, 0);
    protected JSlider highSlider = new JSlider(0, MAXIMUM, MAXIMUM);
    protected ChangeNotifier notifier = new ChangeNotifier();

    public RangeSlider(String lowLabel, String highLabel)
    {
        super(new GridLayout(0, 2));
        try
        {
            add(modeCheck);
            add(new JLabel());
            add(new JLabel(lowLabel));
            add(lowSlider);
            add(new JLabel(highLabel));
            add(highSlider);
            modeCheck.addActionListener(e -> notifier.notifyListeners(this, null));
            lowSlider.addChangeListener(e -> changed(lowSlider));
            highSlider.addChangeListener(e -> changed(highSlider));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Keeps low below high and tells the listeners. */
    protected void changed(JSlider moved)
    {
        // When low passes high, the other slider is moved to meet the one the user moved; that
        // setValue fires its own change event, so listeners can be told twice for one move.
        if (lowSlider.getValue() > highSlider.getValue())
        {
            if (moved == lowSlider)
                highSlider.setValue(lowSlider.getValue());
            else
                lowSlider.setValue(highSlider.getValue());
        }
        // Data is always null; listeners read the values back from the slider.
        notifier.notifyListeners(this, null);
    }

    public ChangeNotifier getChangeNotifier()
    {
        return notifier;
    }

    public void setValues(int low, int high)
    {
        // Both setValue calls go through changed; if low > high is passed, low is set last and
        // pushes high up to it, so setValues(800, 300) ends at 800 to 800.
        highSlider.setValue(high);
        lowSlider.setValue(low);
    }

    /** True when the chosen range is applied. */
    public boolean getMode()
    {
        return modeCheck.isSelected();
    }

    public double getLow()
    {
        return lowSlider.getValue();
    }

    public double getHigh()
    {
        return highSlider.getValue();
    }
}
