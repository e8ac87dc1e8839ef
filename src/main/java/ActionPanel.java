/*
 * Wraps an AxisPanel with two ZoomScrollBars, a caption, a status line and a hidden side column of
 * range editors, and keeps the editors and the plot in step in both directions. The plot's view
 * notifier calls onChange, which copies the current viewport and colour scale into the editors.
 * The editors call back panelChanged for axis ranges or onValueChanged for the colour range, and
 * these push fixed values into the plot and redraw it. Column names passed to the setters become
 * the axis titles, and setStroke frames the whole pane.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/** A plot pane: a caption, the plot canvas (AxisPanel) with scroll bars to pan it, and a status
 * line. An interactive pane (a map) pans and zooms from the start; a small plot does not. Its
 * range button shows editors of the colour range and of the x and y ranges beside the plot. */
public class ActionPanel extends JPanel implements ValueListener, RangeOwner, ChangeListener3, ActionListener
{
    protected AxisPanel axisPanel = new AxisPanel();
    protected JLabel captionLabel = new JLabel("", JLabel.CENTER);
    protected JLabel statusLabel = new JLabel("");
    protected ZoomScrollBar horizontalBar;
    protected ZoomScrollBar verticalBar;
    /**
     * Stacks the colour editor above the x and y editors, with glue taking the spare height below
     * them.
     */
    protected BasePanel rangePanel = new BasePanel(Orientation.Vertical, 3, null);
    protected RangeEditor colorRange = new RangeEditor(this);
    protected AxisRangePanel xRange = new AxisRangePanel(this);
    protected AxisRangePanel yRange = new AxisRangePanel(this);
    protected JButton rangeButton;
    /**
     * The two names are kept so each setter can hand the other axis title to setTitles unchanged.
     */
    protected String sourceColumn = "";
    protected String targetColumn = "";

    public ActionPanel(boolean interactive)
    {
        super(new BorderLayout());
        try
        {
            // Each bar is built around the plot and then given back to it, so bars and plot are
            // linked before any view change happens.
            horizontalBar = new ZoomScrollBar(JScrollBar.HORIZONTAL, axisPanel);
            verticalBar = new ZoomScrollBar(JScrollBar.VERTICAL, axisPanel);
            axisPanel.setScrollBars(horizontalBar, verticalBar);
            // From here on, every view change reaches onChange and refreshes the range editors.
            axisPanel.getViewNotifier().addListener(this);
            JPanel plot = new JPanel(new BorderLayout());
            plot.add(axisPanel, BorderLayout.CENTER);
            plot.add(verticalBar, BorderLayout.EAST);
            plot.add(horizontalBar, BorderLayout.SOUTH);
            BasePanel bottom = new BasePanel(Orientation.Horizontal, 0, null);
            bottom.addComponent(statusLabel, 10);
            // The button sits in the bottom row after the status label, and actionPerformed
            // handles its clicks.
            rangeButton = ButtonFactory.createButton(bottom, ActionIcon.Diagram, this);
            rangePanel.addComponent(colorRange, 0);
            rangePanel.addComponent(xRange, 0);
            rangePanel.addComponent(yRange, 0);
            rangePanel.addGlue(10);
            // Starts hidden, so the plot gets the full width until the range button is pressed.
            rangePanel.setVisible(false);
            add(captionLabel, BorderLayout.NORTH);
            add(plot, BorderLayout.CENTER);
            add(rangePanel, BorderLayout.EAST);
            add(bottom, BorderLayout.SOUTH);
            // An interactive pane gets both scroll bars and zoom on both axes; any other pane gets
            // neither.
            setOptions(interactive, interactive);
            setCaption("");
            setStatusText("");
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public AxisPanel getAxisPanel()
    {
        return axisPanel;
    }

    public void setCaption(String text)
    {
        captionLabel.setText(text);
        // Hidden when the text is null or empty, so no blank row is kept above the plot.
        captionLabel.setVisible(text != null && text.length() > 0);
    }

    public void setStatusText(String text)
    {
        statusLabel.setText(text);
    }

    /** Shows or hides the scroll bars that pan the plot along x and along y. */
    public void setPanEnabled(boolean horizontal, boolean vertical)
    {
        horizontalBar.setVisible(horizontal);
        verticalBar.setVisible(vertical);
        // revalidate lays the pane out again, so the space a bar gives up or needs is handed out
        // anew.
        revalidate();
    }

    /** Lets the mouse wheel and the zoom box (right button) zoom along x and along y. */
    public void setZoomEnabled(boolean horizontal, boolean vertical)
    {
        axisPanel.setZoomEnabled(horizontal, vertical);
    }

    /** Pans and zooms along both axes, or neither. */
    public void setOptions(boolean pan, boolean zoom)
    {
        setPanEnabled(pan, pan);
        setZoomEnabled(zoom, zoom);
    }

    /** Shows the axis along the top of the plot, with or without its labels. */
    public void setTopVisible(boolean axis, boolean labels)
    {
        axisPanel.setTopAxis(axis, labels);
    }

    public void setBottomVisible(boolean axis, boolean labels)
    {
        axisPanel.setBottomAxis(axis, labels);
    }

    /** The column along x, shown as the title of the x axis. */
    public void setSourceColumn(String name)
    {
        sourceColumn = name;
        // Passes the current value title along, so changing the x column does not clear the colour
        // title.
        axisPanel.setTitles(sourceColumn, targetColumn, axisPanel.valueTitle);
    }

    public void setTargetColumn(String name)
    {
        targetColumn = name;
        axisPanel.setTitles(sourceColumn, targetColumn, axisPanel.valueTitle);
    }

    /** The column the colours show. */
    public void setFieldColumn(String name)
    {
        // The field name goes straight to the plot and is not stored here, so the x and y setters
        // later read it back from axisPanel.valueTitle.
        axisPanel.setTitles(sourceColumn, targetColumn, name);
    }

    /** Frames the pane with the stroke, in its colour when it has one. */
    public void setStroke(Stroke stroke)
    {
        // Only a Strokes.ColorStroke carries a colour; any other stroke frames in black.
        Color color = stroke instanceof Strokes.ColorStroke ? ((Strokes.ColorStroke) stroke).color : Color.BLACK;
        // A stroke that is not a BasicStroke leaves the current border as it is.
        if (stroke instanceof BasicStroke)
            setBorder(BorderFactory.createStrokeBorder((BasicStroke) stroke, color));
    }

    /** The range button shows or hides the range editors. */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Toggles rather than sets, so each press flips the column; revalidate and repaint make
        // the layout and the plot follow.
        rangePanel.setVisible(!rangePanel.isVisible());
        revalidate();
        repaint();
    }

    /** The colour range editor changed: the plot takes its range, or follows its data again. */
    @Override
    public void onValueChanged(Object source)
    {
        try
        {
            ColorScale edited = colorRange.getModel();
            ColorScale scale = axisPanel.getColorScale();
            // The plot's scale is unlocked first, so when the editor is no longer manual the plot
            // goes back to following its data.
            scale.setManualRange(false);
            if (edited.manualRange)
            {
                // For example, an edited manual range of -1 to 1 is copied into the scale, which
                // is then marked manual again.
                scale.setRange(edited.getMinimum(), edited.getMaximum());
                scale.setManualRange(true);
            }
            axisPanel.redraw();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** An axis range was fixed, changed or cleared: the plot shows it, or all its data again. */
    @Override
    public void panelChanged(AxisRangePanel panel)
    {
        try
        {
            AxisRange x = xRange.getRange();
            AxisRange y = yRange.getRange();
            // With neither axis fixed, fitToData shows everything and the viewport is left alone.
            if (!x.fixed && !y.fixed)
            {
                axisPanel.fitToData();
                return;
            }
            Viewport view = axisPanel.getViewport();
            // Each axis takes its fixed range or keeps the current window; for example, x fixed to
            // 0..500 with y free shows x 0..500 over the present y extent.
            axisPanel.setVisibleRange(x.fixed ? x.getMin() : view.minX(), x.fixed ? x.getMax() : view.maxX(),
                y.fixed ? y.getMin() : view.minY(), y.fixed ? y.getMax() : view.maxY());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The plot's window or data changed: the editors show the ranges that are not fixed. */
    @Override
    public void onChange(Object source, Object arg)
    {
        try
        {
            Viewport view = axisPanel.getViewport();
            // The window is written into both models on every change; this code does not check
            // whether a range is fixed.
            xRange.getRange().setRange(view.minX(), view.maxX());
            yRange.getRange().setRange(view.minY(), view.maxY());
            colorRange.getModel().setRange(axisPanel.getColorScale().getMinimum(), axisPanel.getColorScale().getMaximum());
            // The models are filled before these notifications, so each editor reads the new
            // values when it refreshes.
            xRange.rangeChanged(this);
            yRange.rangeChanged(this);
            colorRange.onSelect(this);
            // Repaints each editor's own small plot after its model and selection are updated.
            xRange.repaintPlot();
            yRange.repaintPlot();
            colorRange.repaintPlot();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
