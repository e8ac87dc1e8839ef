/** Shows the selected feature, a gather of traces, as a wiggle plot with time downwards; a
 * left click on it tells the listeners. */
public class FeatureView extends ActionPanel implements ChangeListener3
{
    /**
     * Tells its listeners (this, null) on a click, so the click's position is not passed on.
     */
    protected ChangeNotifier notifier = new ChangeNotifier();
    protected StyleModel traces = new StyleModel();
    protected MouseClickListener picker = new MouseClickListener(1);
    protected Flags2 model;

    public FeatureView()
    {
        super(true);
        // A failure while setting up the plot is logged, leaving a view that may lack the trace
        // layer or the picker.
        try
        {
            getAxisPanel().getLayerOptions().setLayerType(LayerType.Inverted);
            getAxisPanel().addLayer(traces, 0);
            picker.addListener(this);
            getAxisPanel().addTool(picker);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public ChangeNotifier getNotifier()
    {
        return notifier;
    }

    /** The kind of gather the features are. */
    public void setModel(Flags2 model)
    {
        this.model = model;
    }

    public void setFeature(DataTable feature)
    {
        traces.setData(feature);
        // Rescales the axes to the new gather each time a feature is set.
        getAxisPanel().fitToData();
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // Only clicks from this view's own picker are forwarded; changes from any other source are
        // ignored.
        if (source == picker)
            notifier.notifyListeners(this, null);
    }
}
