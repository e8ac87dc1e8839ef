/*
 * Builds a vertical panel with a toolbar row holding a new-model button, and a map panel below it
 * whose axis carries a one-click tool. refreshMap rebuilds the map when the widget is made and
 * again after a setup dialog is accepted. It adds the primary and secondary table layers first,
 * then every model layer of this widget's type. The widget listens both to the button
 * (actionPerformed) and to the click tool (onChange), and onChange turns a 10-pixel screen
 * distance into a world radius for the nearest-point search. Title and category are the model
 * type's name, the description is the acquisition type's name, and isAvailable is always true.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

/** A tomography widget: a button that sets up a new model of its kind (ModelSetupDialog) and a
 * map of the project's points with the models made so far. A click on the map selects the
 * traces nearest to it (within 10 pixels, at most 100), which the open feature views show. */
public class ModelSetupWidget extends BasePanel implements ConfigurableWidget, ActionListener, ChangeListener3
{
    protected ModelType type;
    protected AcquisitionType acquisition;
    protected JButton newButton;
    protected ActionPanel mapPanel = new ActionPanel(true);
    protected MouseClickListener click = new MouseClickListener(1);

    public ModelSetupWidget(ModelType type, AcquisitionType acquisition)
    {
        super(Orientation.Vertical, 3, null);
        this.type = type;
        this.acquisition = acquisition;
        try
        {
            // The toolbar row goes in first, so the map (weight 10) takes the space below it.
            BasePanel tools = addPanel(Orientation.Horizontal, 3, null, 0);
            newButton = ButtonFactory.createButton(tools, ActionIcon.FileNew, this);
            tools.addGlue(10);
            addComponent(mapPanel, 10);
            // The click tool must sit on the map's axis and have this widget as a listener, or map
            // clicks never reach onChange.
            mapPanel.getAxisPanel().addTool(click);
            click.addListener(this);
            refreshMap();
        }
        catch (Exception e)
        {
            // A failure while building is only logged, so the widget can end up without a button
            // or map content.
            ErrorLog.log(e);
        }
    }

    protected void refreshMap()
    {
        AxisPanel axis = mapPanel.getAxisPanel();
        // The axis is cleared first so that each refresh starts from an empty layer list instead
        // of stacking a second copy of every layer.
        axis.beginUpdate();
        axis.clear();
        axis.addLayer(Constants.createLayer(DataStore.PRIMARY_TABLE), -9999);
        axis.addLayer(Constants.createLayer(DataStore.SECONDARY_TABLE), -9999);
        // Model layers are fetched afresh on every refresh, so a model made in the dialog shows up
        // once refreshMap runs again.
        ArrayList<Drawable> models = AppContext3.getInstance().getModelLayers(type);
        for (Drawable d : models)
            axis.addLayer(d, 1000);
        axis.getLayerOptions().setLayerType(LayerType.Basemap);
        axis.endUpdate();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Only the new-model button is handled; action events from any other source are
            // ignored.
            if (e.getSource() != newButton)
                return;
            ModelSetupDialog dialog = new ModelSetupDialog(type, acquisition);
            dialog.display();
            // A cancelled dialog leaves the map as it was; only an accepted one redraws it.
            if (dialog.accepted)
                refreshMap();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // The radius is the world-x width of 10 pixels at the click: if one pixel spans 2.5 world
        // units, the radius is 25. At most 100 points are then selected within it.
        double radius = Math.abs(mapPanel.getAxisPanel().getViewport().toWorldX(click.x + 10) - click.worldX);
        NearestFinder.selectNearestPoints(new DataTable(), click.worldX, click.worldY, radius, 100);
    }

    @Override
    public String getTitle()
    {
        return type.name();
    }

    @Override
    public String getDescription()
    {
        return acquisition.name();
    }

    @Override
    public String getCategory()
    {
        return type.name();
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }
}
