/*
 * Edits the reference settings of a VelocityProfile through two radio groups and a set of text
 * fields. refresh copies the profile into the controls and apply reads every control back into it,
 * so nothing in the profile changes until apply is called.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Second page of the calibration wizard: the reference surface (ReferenceType and its values)
 * and how the profile is tied to it (ReferenceMode and its offsets). */
public class ReferencePanel extends BasePanel implements ConfigurablePanel
{
    protected VelocityProfile profile;
    protected RadioGroupPanel typeSelector;
    protected RadioGroupPanel modeSelector;
    protected JTextField fixedElevationField = new JTextField(8);
    protected JTextField fixedDepthField = new JTextField(8);
    protected JTextField layerNumberField = new JTextField(8);
    protected JCheckBox layerOffsetCheck = new JCheckBox();
    protected JTextField layerSpacingField = new JTextField(8);
    protected JTextField layerDepthOffsetField = new JTextField(8);
    protected JTextField surfaceLimitField = new JTextField(8);
    protected JTextField surfaceOffsetField = new JTextField(8);
    protected JTextField elevationOffsetField = new JTextField(8);
    protected JTextField depthOffsetField = new JTextField(8);
    protected JTextField depthThresholdField = new JTextField(8);

    public ReferencePanel(VelocityProfile profile)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.profile = profile;
            // Buttons are made in values() order, so a button's index is the constant's ordinal;
            // refresh and apply map between the two that way.
            ReferenceType[] types = ReferenceType.values();
            String[] typeNames = new String[types.length];
            for (int i = 0; i < types.length; i++)
                typeNames[i] = types[i].Description;
            typeSelector = new RadioGroupPanel(Orientation.Vertical, null, typeNames);
            addComponent(typeSelector, 0);
            FormGrid grid = addGrid(3, 0);
            int row = 0;
            // Each row pairs an empty label with its field; the layer offset check box takes the
            // label slot of the layer number row.
            grid.addRow(row++, new JLabel(), fixedElevationField);
            grid.addRow(row++, new JLabel(), fixedDepthField);
            grid.addRow(row++, layerOffsetCheck, layerNumberField);
            grid.addRow(row++, new JLabel(), layerSpacingField);
            grid.addRow(row++, new JLabel(), layerDepthOffsetField);
            grid.addRow(row++, new JLabel(), surfaceLimitField);
            grid.addRow(row++, new JLabel(), surfaceOffsetField);

            ReferenceMode[] modes = ReferenceMode.values();
            String[] modeNames = new String[modes.length];
            for (int i = 0; i < modes.length; i++)
                modeNames[i] = modes[i].Description;
            modeSelector = new RadioGroupPanel(Orientation.Vertical, null, modeNames);
            addComponent(modeSelector, 0);
            FormGrid offsets = addGrid(3, 0);
            row = 0;
            offsets.addRow(row++, new JLabel(), elevationOffsetField);
            offsets.addRow(row++, new JLabel(), depthOffsetField);
            offsets.addRow(row++, new JLabel(), depthThresholdField);
            addGlue(10);
            // Called last, once both selectors and all fields exist, since refresh touches every
            // one of them.
            refresh();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh()
    {
        // ordinal() is the button index because the buttons were built from values() in order.
        typeSelector.selectIndex(profile.referenceType.ordinal());
        modeSelector.selectIndex(profile.referenceMode.ordinal());
        fixedElevationField.setText(Double.toString(profile.fixedElevation));
        fixedDepthField.setText(Double.toString(profile.fixedDepth));
        layerNumberField.setText(Integer.toString(profile.layerNumber));
        layerOffsetCheck.setSelected(profile.useLayerOffset);
        layerSpacingField.setText(Double.toString(profile.layerSpacing));
        layerDepthOffsetField.setText(Double.toString(profile.layerDepthOffset));
        surfaceLimitField.setText(Double.toString(profile.surfaceLimit));
        surfaceOffsetField.setText(Double.toString(profile.surfaceOffset));
        elevationOffsetField.setText(Double.toString(profile.fixedElevationOffset));
        depthOffsetField.setText(Double.toString(profile.depthOffset));
        depthThresholdField.setText(Double.toString(profile.depthThreshold));
    }

    @Override
    public void apply()
    {
        // The inverse of refresh: the selected index is taken as an ordinal into values().
        profile.referenceType = ReferenceType.values()[typeSelector.getSelectedIndex()];
        profile.referenceMode = ReferenceMode.values()[modeSelector.getSelectedIndex()];
        // Every field is read back whatever type and mode are chosen, so values of fields that
        // don't apply to the choice are stored as well.
        profile.fixedElevation = FieldParser.readDouble(fixedElevationField, 0, -1.0e5, 1.0e5);
        profile.fixedDepth = FieldParser.readDouble(fixedDepthField, 0, -1.0e5, 1.0e5);
        // The layer number is the one value read as an int; the rest are doubles.
        profile.layerNumber = FieldParser.parse(layerNumberField, 0, 0, 19);
        profile.useLayerOffset = layerOffsetCheck.isSelected();
        profile.layerSpacing = FieldParser.readDouble(layerSpacingField, 2000, 0, 1.0e5);
        profile.layerDepthOffset = FieldParser.readDouble(layerDepthOffsetField, 0, -1.0e5, 1.0e5);
        profile.surfaceLimit = FieldParser.readDouble(surfaceLimitField, 2000, 0, 1.0e5);
        profile.surfaceOffset = FieldParser.readDouble(surfaceOffsetField, 1000, -1.0e5, 1.0e5);
        profile.fixedElevationOffset = FieldParser.readDouble(elevationOffsetField, 0, -1.0e5, 1.0e5);
        profile.depthOffset = FieldParser.readDouble(depthOffsetField, 0, -1.0e5, 1.0e5);
        profile.depthThreshold = FieldParser.readDouble(depthThresholdField, 0, 0, 1.0e5);
    }
}
