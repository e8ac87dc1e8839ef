/*
 * Builds a modal dialog that loads settings from the AppContext3 singleton into check boxes and
 * text fields, with a PreviewPanel of the host beneath them, and writes them back when OK is
 * pressed. Angles are held in radians but edited in degrees, so the constructor converts them on
 * the way in and actionPerformed converts them back after reading each field through
 * FieldParser.readDouble. Because the modality is set before the dialog is shown, the constructor
 * stays inside setVisible until the dialog is closed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog extends JDialog implements ActionListener {
    protected PreviewPanel preview;

    protected JCheckBox clampCheckBox = new JCheckBox(strings[2]);
    protected JTextField radiusField = new JTextField("");

    protected JTextField toleranceField = new JTextField(strings[1]);
    protected JCheckBox angleCheckBox = new JCheckBox(strings[7]);
    protected JTextField startAngleField = new JTextField(strings[3]);
    protected JTextField endAngleField = new JTextField(strings[9]);

    protected JCheckBox enabledCheckBox = new JCheckBox(strings[8]);

    protected JButton okButton;

    /**
     * Fires every 1000 ms with this dialog as its listener; actionPerformed tells these events
     * apart from the OK button by their source.
     */
    protected Timer refreshTimer = new Timer(1000, this);

    private static final String[] strings;

    // the text table is decoded by xoring each character with a rotating five-value key
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 68, 68, 123, 37, 44 };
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

public SettingsDialog() {
    try {
        AppContext3 context = AppContext3.getInstance();

        BasePanel topPanel = BasePanel.create(5, null);

        getContentPane().setLayout(new BorderLayout());

        Host host = AppContext3.getInstance().getHost();

        // The host is reset before the preview is built on it, and its state is set only after
        // that.
        host.reset();
        preview = new PreviewPanel(host);
        host.setState(0);

        enabledCheckBox.setSelected(context.isEnabled());

        topPanel.addComponent(enabledCheckBox, 0);

        FormGrid levelGrid = topPanel.addGrid(0, strings[13], 0);
        levelGrid.addRow(0, new JLabel(""), clampCheckBox);
        levelGrid.addRow(1, new JLabel(strings[0]), radiusField);
        levelGrid.addRow(2, new JLabel(strings[4]), toleranceField);
        clampCheckBox.setSelected(context.isClamp());
        radiusField.setText(Double.toString(context.getRadius()));
        toleranceField.setText(Double.toString(context.getTolerance()));

        // angle related fields
        FormGrid angleGrid = topPanel.addGrid(0, strings[10], 0);
        angleGrid.addRow(0, new JLabel(""), angleCheckBox);
        angleGrid.addRow(1, new JLabel(strings[15]), startAngleField);
        angleGrid.addRow(2, new JLabel(strings[12]), endAngleField);
        angleCheckBox.setSelected(context.isAngleEnabled());
        
        // Stored angles are radians; for example π/4 becomes 180 × 0.7854 / 3.1416 = 45.0 degrees
        // in the field.
        double startAngle = 180 * context.getStartAngle() / Math.PI;
        double endAngle = 180 * context.getEndAngle() / Math.PI;
        startAngleField.setText(Double.toString(startAngle));
        endAngleField.setText(Double.toString(endAngle));

        topPanel.addComponent(preview, 10);
        preview.setBorder(BorderFactory.createLineBorder(Color.black));


        getContentPane().add(topPanel, strings[6]);

        BasePanel bottomPanel = new BasePanel(Orientation.Horizontal, 3, null);
        bottomPanel.addGap(10);
        okButton = bottomPanel.addButton(strings[14], this, 0);
        bottomPanel.addGap(10);

        getContentPane().add(bottomPanel, strings[11]);

        // Modality must be set before setVisible(true), which then blocks until the dialog is
        // disposed; the size is widened by 190 and heightened by 500 pixels over the packed size.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
        setSize(getSize().width + 190, getSize().height + 500);
        setTitle(strings[5]);
        setLocationRelativeTo(null);
        refreshTimer.start();
        setVisible(true);
        requestFocus();

    }
    catch(Exception e) {
        ErrorLog.log(e);
    }
}

@Override
public void actionPerformed(ActionEvent e) {
    try {
    AppContext3 context = AppContext3.getInstance();
    double radiusValue;
    // Only the OK button commits: every field is read and written to the context, save runs once,
    // and the dialog closes.
    if (e.getSource() == okButton) {
        context.setEnabled(enabledCheckBox.isSelected());
        context.setClamp(clampCheckBox.isSelected());
        radiusValue = FieldParser.readDouble(radiusField, 0.0, 0, 30000);
        // The tolerance read receives radiusValue + 100 as its second and third arguments, so it
        // depends on the radius read just above; a radius of 50 gives 150 for both.
        double toleranceValue = FieldParser.readDouble(toleranceField, radiusValue + 100, radiusValue + 100, 30000);
        
        context.setRadius(radiusValue);
        context.setTolerance(toleranceValue);
        
        // Degrees are turned back into radians, so an entry of 90 becomes π × 90 / 180 ≈ 1.5708.
        double startAngleValue = Math.PI * FieldParser.readDouble(startAngleField, 0.0, -360.0, 360.0) / 180.0;
        double endAngleValue = Math.PI * FieldParser.readDouble(endAngleField, 45.0, 2.0, 90.0) / 180.0;
        
        context.setAngleEnabled(angleCheckBox.isSelected());
        context.setStartAngle(startAngleValue);
        context.setEndAngle(endAngleValue);
        // If any read above throws, save and dispose are skipped and the dialog stays open, but
        // setters that already ran have still changed the context.
        context.save();

        dispose();
    }
    else if (e.getSource() == refreshTimer) {
        // the timer currently triggers nothing
    }
    }
    catch(Exception ex) {
        ErrorLog.log(ex);
    }
}
}
