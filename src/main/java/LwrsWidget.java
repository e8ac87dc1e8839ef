/*
 * Builds a horizontally split Swing widget. The left side is a tabbed set of input panels, and the
 * right side is a tabbed results area with a run page, a detail tab and three series tabs. Results
 * always come from flags through currentResult(). refreshAll pushes them into the right-side
 * panels when flags report a change or the host raises ProfileSemblanceRecomputed, and
 * refreshResults draws traces and series on the run page's axis view. A click on that view reaches
 * onChange through the marker, which selects the nearest series, while the diagram button turns
 * the form fields into a ProcessingRequest submitted to the shared AppContext3 instance.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The class registers itself with several sources: flags, the host, the tab pane, both buttons and
 * the marker. Each callback therefore checks the event source or event code before acting.
 */
public class LwrsWidget extends JSplitPane implements ItemListener, ChangeListener3,RefreshListener, ActionListener, ChangeListener, ConfigurableWidget
{
    /**
     * One settings object is handed to the detail tab and to every series tab, so they share it.
     */
    protected ModelHolder settings = new ModelHolder();
    /**
     * Created in createLeftPanel and read on every currentResult() call; onChange also compares
     * senders against it.
     */
    protected DebugFlags flags;
    protected TabbedPanel tabbedPanel = new TabbedPanel();
    protected Config2 config;
    /**
     * Taken from config. It delivers events to onEvent, is passed to the detail and series panels,
     * and is prepared and attached to each submitted request.
     */
    protected Host controller;
    protected JTabbedPane tabs = new JTabbedPane();
    protected PickControlPanel pickPanel;
    protected FormGrid form;

    /**
     * The initial texts come from the static strings table, which is filled before any instance
     * exists; applyParameters reads these fields back.
     */
    protected JTextField startField = new JTextField(strings[31]);
    protected JTextField endField = new JTextField(strings[35]);
    protected JTextField stepsField = new JTextField(strings[33]);
    protected JTextField minValueField = new JTextField("");
    protected JTextField maxValueField = new JTextField(strings[32]);
    protected JTextField scaleField = new JTextField("");
    protected JTextField offsetField = new JTextField(strings[34]);
    protected JTextField maxOffsetField = new JTextField(strings[31]);
    protected JTextField widthField = new JTextField(strings[30]);

    protected JButton diagramButton;


    protected ResultsPanel resultsTab;
    protected DetailPanel detailTab;
    /**
     * Replaced by a fresh list in createRightPanel before the series tabs are added to it.
     */
    protected ArrayList<SeriesPanel> seriesTabs = new ArrayList<SeriesPanel>();


    protected JButton runButton;
    protected ActionPanel progressPanel;
    protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);
    /**
     * Created lazily on the first refreshResults and then reused, so later runs keep the same
     * listener registration; its x coordinate drives selectClosestSeries.
     */
    protected MouseClickListener marker;
      
    @Override
    public String getTitle() { return strings[5]; }
    @Override
    public String getDescription() { return strings[0]; }
    @Override
    public String getCategory() { return strings[0]; }
    @Override
    public boolean isAvailable() { return true; }
    
    
    
    /**
     * Asks flags for data on every call rather than caching it. Any exception is printed and
     * turned into null, so callers must treat null as "no result".
     */
    public TraceData currentResult()
    {
        try
        {
            return flags.getData();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    public LwrsWidget()
    {
        // The left panel must be built before the right one, because createLeftPanel sets flags,
        // config and controller, and the right panel passes controller into its detail and series
        // tabs.
        super(JSplitPane.HORIZONTAL_SPLIT);

        try
        {            
            setLeftComponent(createLeftPanel());
            setRightComponent(createRightPanel());
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }


    }


    protected JComponent createLeftPanel()
    {
        try
        {
            flags = new DebugFlags(false, this, 0);
            tabbedPanel.addEntry(ActionIcon.Profile, flags, strings[1]);
            
            // The host is registered with this widget as its listener, so its events arrive in
            // onEvent.
            config = new Config2(strings[0], Mode.Interactive);
            controller = config.getHost();
            controller.addListener(this);
            tabbedPanel.addEntry(ActionIcon.Diagram, createDiagramPanel(), strings[2]);
            tabbedPanel.addEntry(ActionIcon.Sequence, config, strings[3]);
            
            pickPanel = new PickControlPanel();
            
            tabbedPanel.addEntry(ActionIcon.PickControl, pickPanel, strings[4]);

            return tabbedPanel;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }

    protected JComponent createRightPanel()
    {
        try
        {
            // Tab order fixes the indices the code relies on. Results is tab 0, the run page is
            // tab 1, detail is tab 2 and the series tabs are 3 to 5; stateChanged and
            // selectClosestSeries use 1 and 0.
            tabs.addChangeListener(this);

            resultsTab =new ResultsPanel(null);
            tabs.addTab(strings[10], resultsTab);
                        
            BasePanel buttonPanel = BasePanel.create(3, null);
            BasePanel inputPanel = buttonPanel.addPanel(3, null, 0);

            runButton = inputPanel.addButton(strings[7], this, 0);
            inputPanel.addComponent(statusLabel, 10);

            progressPanel = new ActionPanel(false);
            buttonPanel.addComponent(progressPanel, 10);

            tabs.addTab(strings[8], buttonPanel);                        
            
            detailTab = new DetailPanel(settings, null, controller);
            tabs.addTab(strings[9], detailTab);

            seriesTabs =  new ArrayList<SeriesPanel>();
            // Adds three series tabs whose captions are one shared prefix followed by 1, 2 and 3.
            for(int i=1;i<=3;i++)
            {
                SeriesPanel seriesTab = new SeriesPanel(settings, null, controller);
                seriesTabs.add(seriesTab);
                tabs.addTab(strings[6] + Integer.toString(i), seriesTab);
            }
            
            return tabs;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }


    protected JComponent createDiagramPanel()
    {
        try
        {
            BasePanel panel = BasePanel.create(4, null);
            panel.addComponent(createInputPanel(), 0);

            JLabel infoLabel = new JLabel(strings[24]);
            infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            infoLabel.setBackground(Color.yellow);
            panel.addComponent(infoLabel, 0);

            diagramButton = panel.addButton(strings[25], this, 0);
            panel.addGap(10);

            return panel;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }


    protected JComponent createInputPanel()
    {
        try
        {
            // Post-increment gives each row the next grid index, 0 through 8, in the order the
            // fields appear.
            int n = 0;
            FormGrid form = new FormGrid(0, strings[19]);
            form.addRow(n++, new JLabel(strings[17]), startField);
            form.addRow(n++, new JLabel(strings[20]), endField);
            form.addRow(n++, new JLabel(strings[16]), stepsField);
            form.addRow(n++, new JLabel(strings[18]), minValueField);
            form.addRow(n++, new JLabel(strings[13]), maxValueField);
            form.addRow(n++, new JLabel(strings[22]), scaleField);
            form.addRow(n++, new JLabel(strings[15]), widthField);
            form.addRow(n++, new JLabel(strings[14]), offsetField);
            form.addRow(n++, new JLabel(strings[21]), maxOffsetField);

            return form;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }


    /**
     * Writes the form values into param, starting by disabling it.
     */
    protected void applyParameters(ProcessingParameters param)
    {
        try
        {
            param.enabled = false;
            
            // Several reads take an earlier value as their third argument, so this order must be
            // kept. For example, an offset of 500 gives 600 as that argument for the max offset,
            // and a start time of 1000 gives 1100 for the end time.
            double offs = FieldParser.readDouble(offsetField, 0.0, 0.0, 25000.0);
            double maxoffs = FieldParser.readDouble(maxOffsetField, 0.0, offs + 100.0, 30000.0);
            param.setOffsetRange(offs, maxoffs);

            double startTime = FieldParser.readDouble(startField, 1000.0, 10.0, 25000.0);
            double endTime = FieldParser.readDouble(endField, 7000.0, startTime + 100.0, 30000.0);
            // Steps is the only integer value and uses FieldParser.parse with 50, 20 and 200.
            int steps = FieldParser.parse(stepsField, 50, 20, 200);
            param.setTimeRange(startTime, endTime);
            param.setSteps(steps);

            double minVel = FieldParser.readDouble(minValueField, 100.0, 0.0, 3000.0);
            double maxVel = FieldParser.readDouble(maxValueField, 2000.0, minVel + 100.0, 100000.0);
            double scale = FieldParser.readDouble(scaleField, 8.0, 1.0, 32.0);
            param.setVelocityRange(minVel, maxVel);
            param.setScale(scale);

            param.setWidth(FieldParser.readDouble(widthField, 25.0, 5.0, 200.0));
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    
    @Override
    public void stateChanged(ChangeEvent e)
    {
        try
        {
            System.out.println(strings[23]+tabs.getSelectedIndex());

            // Selecting the run page (index 1) redraws the plot, so that tab always shows the
            // current result.
            if(tabs.getSelectedIndex() == 1)
                refreshResults();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }



    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The diagram button exports; the run button redraws; events from any other source are
            // ignored.
            if(e.getSource() == diagramButton)
            {
                exportReport();
                return;
            }

            if(e.getSource() != runButton)
                return;

            refreshResults();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    
    public void refreshResults()
    {
        try
        {
            // The status text is cleared and coloured red; it gets a message again only in one of
            // the three failure branches below.
            statusLabel.setText(" ");
            statusLabel.setForeground(Color.red);

            TraceData result = currentResult();

            progressPanel.setCaption(strings[27]);
            AxisPanel view = progressPanel.getAxisPanel();
            // The view is emptied of traces, series and listeners on each call, so repeated runs
            // do not stack old data or tools.
            view.clearTraces();
            view.clearSeries();
            view.clearListeners();
            
            if(marker == null)
            {
                // The marker is built with argument 1 and registered with this widget, so clicks
                // come back through onChange.
                marker = new MouseClickListener(1);
                marker.addListener(this);
            }

            // Checks run in order: no result, invalid status, then fewer than one valid series.
            // The marker tool is added only when data is actually drawn.
            if(result == null)
            {
                statusLabel.setText(strings[29]);
            }
            else if(!result.getStatus().isValid())
            {
                statusLabel.setText(strings[28]);
            }
            else if(result.getSeries().getValidCount() < 1)
            {
                statusLabel.setText(strings[26]);
            }
            else
            {
                // Traces and series are both added with the same -9999 argument.
                view.addTraces(result.getTraces(), -9999);
                view.addSeries(result.getSeries(), -9999);
                view.addTool(marker);
            }
            
            // The inverted layer type and the redraw happen in every branch, so a failure still
            // leaves the view freshly cleared.
            view.getLayerOptions().setLayerType(LayerType.Inverted);

            view.redraw();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }


    /**
     * Picks the series closest to the click. Distance is the absolute gap between the series
     * position and marker.x, plus 10 when the series value is below 1. For example, with x = 100,
     * a series at 104 with value 0 scores 14 and a series at 110 with value 5 scores 10, so the
     * second one wins. Because the comparison is strict, the earlier index wins a tie. If nothing
     * scores below 100000, index 0 is selected.
     */
    protected void selectClosestSeries()
    {
        try
        {               
            SeriesList tmp = currentResult().getSeries();
            int xpos = marker.x;
            int bestSerieIndex = 0;
            int bestRange = 100000;
            for(int i=0;i<tmp.size();i++)
            {
                Series ser = tmp.get(i);

                // series without a value are penalized
                int penalty = 0;
                if(ser.getValue() < 1)
                    penalty = 10;

                int distance = Math.abs(ser.position - xpos) + penalty;
                if(distance >= bestRange)
                    continue;

                bestRange = distance;
                bestSerieIndex = i;
            }

            resultsTab.selectSeries(bestSerieIndex);
            // Switches to the results tab (index 0) so the selected series is visible.
            tabs.setSelectedIndex(0);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }


    /**
     * Validates the current result first: a null result or a count below 1 shows an error dialog
     * and stops. Otherwise it fills the request parameters, prepares the host, attaches it and
     * submits the request.
     */
    public void exportReport()
    {
        try
        {
            ProcessingRequest req = new ProcessingRequest();
            req.result = currentResult();

            if(req.result == null)
            {
                JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if(req.result.getCount() < 1)
            {
                JOptionPane.showMessageDialog(null, strings[12], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            applyParameters(req.parameters);
            
            // The host is prepared before it is attached and submitted, so the request carries it
            // in that state.
            controller.prepare();

            req.host = controller;

            AppContext3 ctx = AppContext3.getInstance();
            ctx.submit(req);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }


    /**
     * Calls currentResult() separately for each panel, so every panel receives its own fetch from
     * flags.
     */
    public void refreshAll()
    {
        try
        {            
           resultsTab.setData(currentResult());
           detailTab.setData(currentResult());
           for(SeriesPanel seriestab : seriesTabs)
               seriestab.setData(currentResult());
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     * Only ProfileSemblanceRecomputed causes a refresh; every other event code is ignored.
     */
    public void onEvent(AppEvent code, Object sender, Object param)
    {
        try
        {
            if(code != AppEvent.ProfileSemblanceRecomputed)
                return;

            refreshAll();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)   // ItemListener
    {
    }

    /**
     * The marker is checked first, so a click selects a series instead of refreshing. A change
     * from flags refreshes all panels, and other senders are ignored.
     */
    public void onChange(Object sender, Object param)
    {
        try
        {
            if(sender==marker)
            {
                selectClosestSeries();
                return;
            }

            if(sender != flags)
                return;

            refreshAll();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }


    /**
     * Filled once when the class loads, so instance field initializers and every method can index
     * it.
     */
    private static final String[] strings;

    static
    {
        String[] encoded = {
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        // Each entry is decoded on its own, and every output has the same length as its input.
        for(int i = 0; i < encoded.length; i++)
            strings[i] = decode(encoded[i]);
    }

    // XOR with a repeating five-character key
    private static String decode(String text)
    {
        // Each character is XORed with one of five constants chosen by its index modulo 5, so
        // index 7 uses case 2 and index 10 uses case 0. XOR undoes itself, so decoding twice
        // returns the input. The result is interned, so equal texts share one String instance.
        char[] ac = text.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            char c = ac[i];
            switch(i % 5)
            {
            case 0:
                c ^= '%';
                break;

            case 1:
                c ^= 'p';
                break;

            case 2:
                c ^= 'S';
                break;

            case 3:
                c ^= '\003';
                break;

            default:
                c ^= 'J';
                break;
            }
            ac[i] = c;
        }
        return (new String(ac)).intern();
    }
   
}
