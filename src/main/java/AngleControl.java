/*
 * Builds a Swing panel that edits a rotation: an enable and a flip check box, an azimuth and an
 * elevation each shown as a text field plus slider, and an arc gauge preview. Slider moves reach
 * stateChanged, which copies the value into the field; field entries reach actionPerformed, which
 * normalizes the value, syncs the slider and refreshes which inputs are enabled. Both paths end by
 * firing the shared notifier. The updating flag keeps programmatic slider changes from echoing
 * back. applyRotation turns the field values into radians, configures the shared Rotation3D and
 * the preview, and shows or hides each trace of a table by one column value.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A control panel which can be used to adjust rotations.
 */

public class AngleControl extends BasePanel implements ComponentListener, ActionListener, ChangeListener, ChangeListener3 {

    /**
     * Returns the change notifier.
     */
    public ChangeNotifier getNotifier()  { return this.notifier; }


    /**
     * Fired with this control as sender after every user edit and every relayed onChange, so
     * listeners never see the inner widgets.
     */
    protected ChangeNotifier notifier = new ChangeNotifier();

    protected JCheckBox enableBox = new JCheckBox(strings[2]);
    protected JCheckBox flipBox = new JCheckBox(strings[3]);
    protected JSlider angleSlider = new JSlider();
    protected JSlider elevationSlider = new JSlider();
    protected JTextField angleField = new JTextField("");
    protected JTextField elevationField = new JTextField(strings[5]);
    /**
     * Built with this control passed in; its arcExtent, startAngle and showMirror fields are
     * written only by applyRotation.
     */
    protected ArcGaugePanel preview = new ArcGaugePanel(this);
    protected BasePanel anglePanel;
    protected BasePanel elevationPanel;
    

    /**
     * One instance reused by every applyRotation call and re-angled each time, so its state always
     * reflects the last table processed.
     */
    protected Rotation3D rotation = new Rotation3D();
    /**
     * Set to true around each programmatic slider setValue; JSlider fires its change event
     * synchronously, and stateChanged returns early while this is true.
     */
    protected boolean updating = false;


    public AngleControl() {


        super(Orientation.Vertical, 3, strings[0]);

        try {

            // Panels are built top to bottom: the check-box row, then a row holding the angle and
            // elevation columns and the preview.
            BasePanel ch = addPanel(3, null, 0);
            ch.addComponent(enableBox, 1);
            ch.addComponent(flipBox, 1);

            BasePanel sa = this.addPanel(3, null, 10);

            anglePanel = sa.addPanel(0, "", 5);
            anglePanel.addComponent(new JLabel(strings[1]),0);
            anglePanel.addComponent(angleField, 0);
            anglePanel.addComponent(angleSlider, 0);
            anglePanel.addGap(10);

            elevationPanel = sa.addPanel(0, "", 5);
            elevationPanel.addComponent(new JLabel(strings[4]),0);
            elevationPanel.addComponent(elevationField, 0);
            elevationPanel.addComponent(elevationSlider, 0);
            elevationPanel.addGap(10);

            JLabel dummy = new JLabel("");
            // A throwaway JLabel supplies the look-and-feel background colour, so the gauge blends
            // with the surrounding labels.
            preview.backgroundColor = dummy.getBackground();
            sa.addComponent(preview, 5);

            int w = 70;
            int h = 70;

            preview.setMinimumSize(new Dimension(w,h));
            preview.setPreferredSize(new Dimension(w,h));

            angleSlider.setMinimum(0);
            angleSlider.setMaximum(359);
            angleSlider.setValue(0);

            elevationSlider.setMinimum(0);
            elevationSlider.setMaximum(180);
            elevationSlider.setValue(45);

            angleSlider.addChangeListener(this);
            elevationSlider.addChangeListener(this);
            enableBox.addActionListener(this);

            flipBox.addActionListener(this);

            angleField.addActionListener(this);
            elevationField.addActionListener(this);

            // Starts disabled, and the four inputs below copy that state, so the user must tick
            // the box before editing angles.
            enableBox.setSelected(false);

            angleField.setEnabled(enableBox.isSelected());
            angleSlider.setEnabled(enableBox.isSelected());

            elevationField.setEnabled(enableBox.isSelected());
            elevationSlider.setEnabled(enableBox.isSelected());
            addComponentListener(this);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    /**
     * Applies the rotation to the traces of the given table.
     */

    public void applyRotation(DataTable t, boolean force) {

        try {

            if (t == null) {
                return;
            }

            // Every trace is made visible first, so an early return (rotation off, or the column
            // missing) leaves the whole table shown.
            for (int n=0; n < t.getTraceCount(); n++) {
                t.getTrace(n).visible = true;
            }

            if (!enableBox.isSelected()) {
                return;
            }

            if (!t.getColumns().hasColumn(strings[7], strings[6])) {
                return;
            }



            // Field degrees become radians; for example, 90 in the angle field gives az = π·90/180
            // = π/2.
            double az = Math.PI * FieldParser.parse(angleField, 0, -720, 720) / 180;
            double el = Math.PI * FieldParser.parse(elevationField, 45, 0, 180) / 180;
            rotation.setAngles(az, el, flipBox.isSelected());

            // Converts back to degrees for the gauge: az = π/2 gives startAngle 90.0, and el = π/4
            // gives arcExtent 45.0.
            preview.arcExtent = (180.0 * el / Math.PI);
            preview.startAngle = (180.0 * az / Math.PI);
            preview.showMirror = flipBox.isSelected();
            preview.repaint();

            // Index of the column whose value per trace is tested against the rotation; it is
            // looked up once and used for every trace.
            int mStage = t.getColumns().indexOf(strings[7], strings[6]);

            for (int n=0; n < t.getTraceCount(); n++) {

                Trace t2 = t.getTrace(n);

                double mVal = t2.getValues().getDouble(mStage);

                t2.visible = rotation.accepts(mVal);

                // With force set, a selected trace that becomes hidden also loses its selection;
                // without force, it stays selected while hidden.
                if ((force) && (t2.selection.selected) && (!t2.visible)) {
                    t2.selection.selected = false;
                }

            }

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    
    public void stateChanged(ChangeEvent e) {


        try {

            if (updating) {
                return;
            }

            // Only the slider's own field is updated; the other field keeps its text.
            if (e.getSource() == angleSlider) {
                angleField.setText(Integer.toString(angleSlider.getValue()));
            }

            if (e.getSource() == elevationSlider) {
                elevationField.setText(Integer.toString(elevationSlider.getValue()));
            }

            notifier.notifyListeners(this, null);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }


    }

    /**
     * Selects or clears the check box which enables the rotation.
     */

    public void setRotationEnabled(boolean b) {
        enableBox.setSelected(b);
    }

    /**
     * Returns true if the rotation is enabled.
     */

    public boolean isRotationEnabled() {
        return enableBox.isSelected();
    }


    /**
     * Returns the current angle in radians.
     */

    public double getAngle() {
        return (Math.PI * FieldParser.parse(angleField, 0, -360, 360) / 180);
    }


    /**
     * Sets the angle field to the passed value (in radians).
     */

    public void setAngle(double a) {

        try {

            // The cast truncates toward zero: 1.0 rad is 57.29 degrees and becomes 57.
            int angleDegrees = (int)((a * 180.0) / Math.PI);
            angleField.setText(Integer.toString(angleDegrees));
            // The flag is raised only around the slider call, so the text set above stays as
            // written and no notification is fired.
            updating = true;
            angleSlider.setValue(angleDegrees);
            updating = false;

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    /**
     * Returns the current elevation angle in radians.
     */

    public double getElevation() {
        return (Math.PI * FieldParser.parse(elevationField, 45, 0, 180) / 180);
    }

    /**
     * Sets the elevation field to the passed value (in radians).
     */

    public void setElevation(double a) {

        try {

            int angleDegrees = (int)((a * 180.0) / Math.PI);
            elevationField.setText(Integer.toString(angleDegrees));
            updating = true;
            elevationSlider.setValue(angleDegrees);
            updating = false;

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }



    public void actionPerformed(ActionEvent e) {


        try {

            if (elevationField == e.getSource()) {
                // The value is clamped to 0..180 again here before it reaches the slider, whose
                // range is 0..180.
                int s = FieldParser.parse(elevationField, 45, 0, 180);
                s = Math.max(s, 0);
                s = Math.min(s, 180);
                updating = true;
                elevationSlider.setValue(s);
                updating = false;
            }

            if (angleField == e.getSource()) {

                int angle = FieldParser.parse(angleField, 0, -720, 720);

                // Wraps into 0..359 to match the slider: -30 becomes 330, and 725 becomes 365 and
                // then 5.
                while (angle < 0) {
                    angle += 360;
                }

                while (angle >= 360) {
                    angle -= 360;
                }

                // The field is rewritten with the wrapped value, so the text and slider agree.
                angleField.setText(Integer.toString(angle));

                updating = true;
                angleSlider.setValue(angle);
                updating = false;
            }

            // Re-reading the check box here is what enables or disables the inputs when enableBox
            // or flipBox fires this handler.
            angleField.setEnabled(enableBox.isSelected());
            angleSlider.setEnabled(enableBox.isSelected());

            elevationField.setEnabled(enableBox.isSelected());
            elevationSlider.setEnabled(enableBox.isSelected());

            notifier.notifyListeners(this, null);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }



    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    public void componentResized(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}


    /**
     * Passes the change on to the listeners of this control.
     */

    public void onChange(Object sender, Object args) {
        try {
            // Re-fires with this control as sender, dropping the original sender and args.
            notifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }



    /**
     * Filled once at class initialization, before any constructor runs; entries serve as the panel
     * title, labels and the column lookup in applyRotation.
     */
    private static final String[] strings;

    static {

        // Each entry is decoded by XOR with a repeating five-value key.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        int[] key = { 63, 22, 58, 114, 112 };

        String[] table = new String[8];

        for (int n = 0; n < table.length; n++) {

            char[] data = encoded[n].toCharArray();
            int pos = 0;

            while (pos < data.length) {
                data[pos] = (char) (data[pos] ^ key[pos % 5]);
                pos++;
            }

            table[n] = new String(data).intern();
        }

        strings = table;


    }


}
