/*
 * refresh reads the selected column of the primary table, counts it into HistogramData with the
 * chosen bin count, can turn the counts into whole percentages, and hands the result to the
 * histogram panel to repaint. The data field keeps the last result, and save writes that out, so
 * save does nothing before a first successful refresh. An action event from the stats panel's
 * action button saves, and every other action event refreshes. A change event whose source is the
 * histogram panel selects the hovered bin, and any other change event refreshes.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

/** The histogram of one column of the project's primary (picks) table: bins of counts or
 * percentages, the picks below and above the bin under the mouse, and saving the bins as text. */
public class PickHistogramWidget extends BasePanel implements ActionListener, ChangeListener3
{
    /**
     * refresh runs Integer.parseInt on the selected entry, so every choice here must be
     * whole-number text.
     */
    public static final String[] BIN_COUNTS = {"10", "20", "50", "100"};

    protected PickStatsPanel stats;
    protected HistogramData data;

    public PickHistogramWidget()
    {
        super(Orientation.Vertical, 0, null);
        try
        {
            stats = new PickStatsPanel(this, Color.white, this);
            addComponent(stats, 10);
            // The combo is filled before this widget listens to it, so adding the items does not
            // trigger refreshes.
            for (String bins : BIN_COUNTS)
                stats.histogramCombo.addItem(bins);
            stats.histogramCombo.addActionListener(this);
            stats.selector.getNotifier().addListener(this);
            stats.histogramPanel.hoverHandler.addListener(this);
            stats.selector.setItems(AppContext3.getInstance().getPrimaryTable().getColumnNames());
            refresh();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Counts the selected column's values into the chosen number of bins. */
    public void refresh()
    {
        try
        {
            String column = stats.selector.getSelectedValue();
            // With no column selected the previous histogram stays as it was.
            if (column == null)
                return;
            DataTable2 table = AppContext3.getInstance().getPrimaryTable();
            int col = table.columnIndex(column);
            double[] values = new double[table.getRowCount()];
            for (int row = 0; row < values.length; row++)
                values[row] = table.getDouble(row, col);
            data = new HistogramData(values, Integer.parseInt((String) stats.histogramCombo.getSelectedItem()));
            // Counts are changed in place to rounded percentages of all rows, with the row count
            // held at least 1 for an empty table; 37 of 250 gives 15. The rounded values need not
            // add up to 100, and save then writes percentages.
            if (stats.percentRadio.isSelected())
                for (int i = 0; i < data.counts.length; i++)
                    data.counts[i] = (int) Math.round(100.0 * data.counts[i] / Math.max(1, values.length));
            stats.histogramPanel.data = data;
            // Labels left from an earlier hover are cleared before the new bins are drawn.
            stats.clearLabels();
            stats.histogramPanel.repaint();
        }
        catch (Exception e)
        {
            // On an error the histogram panel keeps the data it had before.
            ErrorLog.log(e);
        }
    }

    /** Writes bin, lower edge and count a line to the file named in the input field, in the
     * project's output folder. */
    protected void save()
    {
        if (data == null)
            return;
        // Bin width is taken from data's min and max: min 0, max 50 and 10 bins give width 5, so
        // the lines read "1\t0.0\t...", "2\t5.0\t..." and so on.
        double width = (data.max - data.min) / data.counts.length;
        // The field text is appended to the folder string as it is, with no separator added;
        // PrintWriter creates or overwrites the file, and try-with-resources closes it.
        try (PrintWriter out = new PrintWriter(AppContext3.getInstance().getOutputDirectory() + stats.inputField.getText()))
        {
            for (int i = 0; i < data.counts.length; i++)
                out.println((i + 1) + "\t" + (data.min + i * width) + "\t" + data.counts[i]);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Anything other than the action button, such as the bin-count combo, refreshes.
        if (e.getSource() == stats.actionButton)
            save();
        else
            refresh();
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        if (source == stats.histogramPanel)
            stats.selectBin(stats.histogramPanel.hoverIndex);
        else
            refresh();
    }
}
