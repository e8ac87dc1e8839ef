/*
 * Shows a radio button per MeanMode and a list of the second table's columns. refresh fills both
 * from a VelocityProfile and apply writes them back to it. The constructor builds both selectors
 * and then calls refresh, so the page opens on the profile's current values.
 */
import java.util.ArrayList;

/** Fourth page of the calibration wizard: how the result is levelled (MeanMode) and the
 * column it is tied to. */
public class MeanPanel extends BasePanel implements ConfigurablePanel
{
    protected VelocityProfile profile;
    protected RadioGroupPanel modeSelector;
    protected ColumnSelector tieSelector = new ColumnSelector();

    public MeanPanel(VelocityProfile profile)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.profile = profile;
            MeanMode[] modes = MeanMode.values();
            String[] names = new String[modes.length];
            for (int i = 0; i < modes.length; i++)
                names[i] = modes[i].name();
            modeSelector = new RadioGroupPanel(Orientation.Vertical, null, names);
            addComponent(modeSelector, 0);
            addComponent(tieSelector, 0);
            addGlue(10);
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
        try
        {
            // Radio buttons follow MeanMode order, so the ordinal is the button index.
            modeSelector.selectIndex(profile.meanMode.ordinal());
            DataTable2 table = profile.getModel().getSecondTable();
            // No second table gives an empty list rather than leaving the old column names.
            tieSelector.setItems(table == null ? new ArrayList<String>() : table.getColumnNames());
            tieSelector.setSelectedValue(profile.tieName);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void apply()
    {
        profile.meanMode = MeanMode.values()[modeSelector.getSelectedIndex()];
        String tie = tieSelector.getSelectedValue();
        // A missing selection stores an empty string, so tieName is never null after apply.
        profile.tieName = tie == null ? "" : tie;
    }
}
