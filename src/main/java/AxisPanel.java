/*
 * Keeps its layers sorted by order in two parallel lists. redraw gathers their data extent and
 * value range, fits or keeps the viewport, and marks a cached image stale. paintComponent repaints
 * that image, in passes, only when it is stale, then draws the axes and tools over it on every
 * paint. Mouse and key events reach the tools in plot-area pixels. Zoom, pan, wheel and scroll
 * bars all end in setVisibleRange, which turns off autoFit and notifies viewNotifier. beginUpdate
 * and endUpdate nest so a rebuild paints once at the outermost end.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/** A plot canvas with axes: an ordered stack of layers painted in passes over a data window,
 * and tools that take the canvas's mouse and key events and paint over the layers. The window
 * follows the data until the user zooms or scrolls. */
public class AxisPanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener,
    KeyListener, ScrollRangeListener, ChangeListener3
{
    /**
     * Pixel insets of the plot area: LEFT and RIGHT fixed, top and bottom AXIS when that axis is
     * shown and MARGIN otherwise.
     */
    protected static final int LEFT = 64;
    protected static final int RIGHT = 14;
    protected static final int MARGIN = 12;
    protected static final int AXIS = 36;

    /**
     * layers and orders are parallel lists indexed together; every insertion or removal must touch
     * both at the same index.
     */
    protected ArrayList<Drawable> layers = new ArrayList<Drawable>();
    protected ArrayList<Integer> orders = new ArrayList<Integer>();
    /**
     * Tools get every event in list order; the constructor adds keyState, and setZoomEnabled puts
     * pan and zoom in front of it.
     */
    protected ArrayList<BaseOverlay> tools = new ArrayList<BaseOverlay>();
    protected Viewport viewport = new Viewport();
    protected ColorScale colorScale = createColorScale();
    protected BoundsAccumulator dataX = new BoundsAccumulator();
    protected BoundsAccumulator dataY = new BoundsAccumulator();
    protected SelectionTool zoomTool = new SelectionTool();
    protected DragHandler panTool = new DragHandler();
    protected MouseKeyState keyState = new MouseKeyState();
    /**
     * World point under the pan tool when the middle button was pressed; each pan shifts the
     * window by this point minus the current pointer point.
     */
    protected double grabX;
    protected double grabY;
    protected ZoomScrollBar horizontalBar;
    protected ZoomScrollBar verticalBar;
    /**
     * True while the window follows the data; any user zoom, pan or scroll sets it false until
     * fitToData or clear.
     */
    protected boolean autoFit = true;
    protected boolean zoomX;
    protected boolean zoomY;
    protected boolean topAxis;
    protected boolean topLabels;
    protected boolean bottomAxis = true;
    protected boolean bottomLabels = true;
    protected String xTitle = "";
    protected String yTitle = "";
    protected String valueTitle = "";
    /**
     * Nesting depth of beginUpdate; layer changes redraw only when it is 0.
     */
    protected int updates;
    protected ChangeNotifier viewNotifier = new ChangeNotifier();
    /**
     * Set whenever the cached image no longer matches the layers or window; paintComponent clears
     * it by repainting the layers.
     */
    protected boolean stale = true;
    protected BufferedImage image;

    public AxisPanel()
    {
        try
        {
            setBackground(Color.WHITE);
            setFocusable(true);
            zoomTool.repeatOnDrag = false;
            zoomTool.addListener(this);
            // Panning uses the middle mouse button.
            panTool.button = MouseEvent.BUTTON2;
            panTool.addListener(this);
            keyState.addListener(this);
            tools.add(keyState);
            addMouseListener(this);
            addMouseMotionListener(this);
            addMouseWheelListener(this);
            addKeyListener(this);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** A palette from blue through green to red. */
    public static ColorScale createColorScale()
    {
        // 256 entries with anchors at 0, 128 and 255; interpolate fills the entries between each
        // pair of anchors.
        ColorScale scale = new ColorScale(256);
        scale.setColor(0, Color.BLUE);
        scale.setColor(128, Color.GREEN);
        scale.setColor(255, Color.RED);
        scale.interpolate(0, 128);
        scale.interpolate(128, 255);
        return scale;
    }

    /** Adds a layer; layers paint in ascending order, those of one order as they were added. */
    public void addLayer(Drawable layer, int order)
    {
        if (layer == null)
            return;
        // The layer goes after every entry of equal or lower order: orders 0, 1, 1, 3 plus a new 1
        // give index 3, keeping insertion order within an order.
        int index = 0;
        while (index < orders.size() && orders.get(index) <= order)
            index++;
        layers.add(index, layer);
        orders.add(index, order);
        // Inside a beginUpdate/endUpdate pair the redraw is left to the final endUpdate.
        if (updates == 0)
            redraw();
    }

    public void clear()
    {
        layers.clear();
        orders.clear();
        // Clearing also resumes following the data, so the next layers are fitted.
        autoFit = true;
        if (updates == 0)
            redraw();
    }

    public void addTool(BaseOverlay tool)
    {
        // Null and an already present tool are ignored, so a tool never receives an event twice.
        if (tool != null && !tools.contains(tool))
            tools.add(tool);
    }

    /**
     * These record what addTraces and addSeries added, so clearTraces and clearSeries remove only
     * those layers and leave the others in place.
     */
    protected ArrayList<Drawable> traceLayers = new ArrayList<Drawable>();
    protected ArrayList<Drawable> seriesLayers = new ArrayList<Drawable>();

    /** Shows the gather as wiggle traces. */
    public void addTraces(DataTable traces, int order)
    {
        StyleModel layer = new StyleModel();
        layer.setData(traces);
        traceLayers.add(layer);
        addLayer(layer, order);
    }

    /** Shows each series by its style. */
    public void addSeries(SeriesList series, int order)
    {
        for (Series s : series)
        {
            seriesLayers.add(s.style);
            addLayer(s.style, order);
        }
    }

    public void clearTraces()
    {
        removeLayers(traceLayers);
    }

    public void clearSeries()
    {
        removeLayers(seriesLayers);
    }

    /** Removes the tools that listen to the mouse. */
    public void clearListeners()
    {
        tools.clear();
    }

    /**
     * Each removal takes the same index from both lists to keep them aligned; layers already gone
     * are skipped, and the record list is emptied afterwards.
     */
    protected void removeLayers(ArrayList<Drawable> removed)
    {
        for (Drawable layer : removed)
        {
            int index = layers.indexOf(layer);
            if (index >= 0)
            {
                layers.remove(index);
                orders.remove(index);
            }
        }
        removed.clear();
    }

    /** Begins a rebuild of the layers: the first begin removes them, and the layers added up to
     * the last end are painted at that end, in the window the user chose. */
    public void beginUpdate()
    {
        // The post-increment means only the outermost begin clears the layers; nested begins just
        // deepen the count.
        if (updates++ == 0)
        {
            layers.clear();
            orders.clear();
        }
    }

    public void endUpdate()
    {
        // An unmatched endUpdate clamps at 0 and still redraws.
        updates = Math.max(0, updates - 1);
        if (updates == 0)
            redraw();
    }

    /** The mapping options of the plot: its layer type (normal, inverted or map). */
    public Viewport getLayerOptions()
    {
        // Returns the same object as getViewport.
        return viewport;
    }

    public Viewport getViewport()
    {
        return viewport;
    }

    public ColorScale getColorScale()
    {
        return colorScale;
    }

    /** Tells its listeners when the data window or the data changed. */
    public ChangeNotifier getViewNotifier()
    {
        return viewNotifier;
    }

    /** Paints the layers anew; the window follows the data unless the user zoomed. */
    public void redraw()
    {
        try
        {
            // Bounds must be gathered first because fitView reads dataX and dataY.
            updateAxes();
            if (autoFit)
                fitView();
            // Forces paintComponent to repaint the layers into the image, not just reuse it.
            stale = true;
            repaint();
            viewNotifier.notifyListeners(this, null);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Shows all the data again and follows it from now on. */
    public void fitToData()
    {
        autoFit = true;
        redraw();
    }

    /** Takes the extent of the layers' data and the range of their values for the colour scale. */
    public void updateAxes()
    {
        // The extent is rebuilt from scratch on each call, asking every layer for pass 0 bounds.
        dataX.reset();
        dataY.reset();
        BoundsAccumulator values = new BoundsAccumulator();
        for (Drawable layer : layers)
        {
            layer.extendBounds(dataX, dataY, 0);
            layer.addBounds(values, 0);
        }
        // When no layer reports values, the colour scale keeps its previous range.
        if (values.isValid())
            colorScale.setRange(values.getMin(), values.getMax());
        updateScrollBars();
    }

    /** Shows the given data window and stops following the data. */
    public void setVisibleRange(double minX, double maxX, double minY, double maxY)
    {
        // Clearing autoFit here is what stops later redraws from refitting over the user's choice.
        autoFit = false;
        viewport.setRange(minX, maxX, minY, maxY);
        updateScrollBars();
        stale = true;
        repaint();
        viewNotifier.notifyListeners(this, null);
    }

    protected void fitView()
    {
        if (!dataX.isValid() || !dataY.isValid())
        {
            // With no data, a unit window 0..1 on both axes is shown.
            viewport.setRange(0, 1, 0, 1);
        }
        else
        {
            // Adds 5% of the data span on each side: x data 0..100 gives a window of -5..105.
            double marginX = 0.05 * (dataX.getMax() - dataX.getMin());
            double marginY = 0.05 * (dataY.getMax() - dataY.getMin());
            viewport.setRange(dataX.getMin() - marginX, dataX.getMax() + marginX,
                dataY.getMin() - marginY, dataY.getMax() + marginY);
        }
        updateScrollBars();
    }

    protected void updateScrollBars()
    {
        // Without valid data on an axis, that bar is reset instead of ranged.
        if (horizontalBar != null && dataX.isValid())
            horizontalBar.updateRange(dataX.getMin(), dataX.getMax(), viewport.minX(), viewport.maxX());
        else if (horizontalBar != null)
            horizontalBar.resetRange();
        if (verticalBar != null)
            verticalBar.mode = viewport.getLayerType();
        if (verticalBar != null && dataY.isValid())
            verticalBar.updateRange(dataY.getMin(), dataY.getMax(), viewport.minY(), viewport.maxY());
        else if (verticalBar != null)
            verticalBar.resetRange();
    }

    public void setScrollBars(ZoomScrollBar horizontal, ZoomScrollBar vertical)
    {
        horizontalBar = horizontal;
        verticalBar = vertical;
        updateScrollBars();
    }

    public void setZoomEnabled(boolean horizontal, boolean vertical)
    {
        zoomX = horizontal;
        zoomY = vertical;
        // Both are removed first so repeated calls never duplicate them; adding each at index 0
        // leaves the order pan, zoom, then the other tools.
        tools.remove(zoomTool);
        tools.remove(panTool);
        if (horizontal || vertical)
        {
            tools.add(0, zoomTool);
            tools.add(0, panTool);
        }
    }

    public void setTopAxis(boolean visible, boolean labels)
    {
        topAxis = visible;
        topLabels = labels;
        repaint();
    }

    public void setBottomAxis(boolean visible, boolean labels)
    {
        bottomAxis = visible;
        bottomLabels = labels;
        repaint();
    }

    public void setTitles(String x, String y, String value)
    {
        xTitle = x == null ? "" : x;
        yTitle = y == null ? "" : y;
        valueTitle = value == null ? "" : value;
        repaint();
    }

    protected int top()
    {
        return topAxis ? AXIS : MARGIN;
    }

    protected int bottom()
    {
        return bottomAxis ? AXIS : MARGIN;
    }

    @Override
    protected void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        try
        {
            Graphics2D g = (Graphics2D) graphics;
            int width = getWidth() - LEFT - RIGHT;
            int height = getHeight() - top() - bottom();
            // Too small a plot area paints only the background from super.paintComponent.
            if (width < 4 || height < 4)
                return;
            // A resized plot area resizes the viewport, refits when following the data, and tells
            // listeners the window changed.
            if (viewport.width() != width || viewport.height() != height)
            {
                viewport.setSize(width, height);
                if (autoFit)
                    fitView();
                stale = true;
                viewNotifier.notifyListeners(this, null);
            }
            // The cache image is reallocated only when the plot area's size changes.
            if (image == null || image.getWidth() != width || image.getHeight() != height)
            {
                image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                stale = true;
            }
            // Any dirty layer forces a repaint; the |= keeps stale true once it is set.
            for (Drawable layer : layers)
                stale |= layer.isDirty(0);
            if (stale)
                paintLayers();
            // The cached layers sit at the plot offset, while the axes and tools are drawn fresh
            // every paint so they never need the layers repainted.
            g.drawImage(image, LEFT, top(), null);
            paintAxes(g, width, height);
            // A clipped, translated graphics lets tools draw in the same plot pixels that dispatch
            // gives their events.
            Graphics2D area = (Graphics2D) g.create(LEFT, top(), width, height);
            PaintContext context = createContext(area);
            for (BaseOverlay tool : tools)
                tool.paint(context);
            area.dispose();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    protected PaintContext createContext(Graphics2D graphics)
    {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        PaintContext context = new PaintContext();
        context.graphics = graphics;
        context.viewport = viewport;
        context.colorScale = colorScale;
        return context;
    }

    protected void paintLayers()
    {
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        PaintContext context = createContext(graphics);
        int passes = 0;
        // Passes run from 0 up to the highest layer priority, and every layer is offered every
        // pass: priorities 0 and 2 give passes 0, 1, 2.
        for (Drawable layer : layers)
            passes = Math.max(passes, layer.getPriority(0));
        for (int pass = 0; pass <= passes; pass++)
        {
            context.pass = pass;
            // Iterates over a copy so a layer that changes the list while painting cannot break
            // the loop; each layer's failure is logged and the rest still paint.
            for (Drawable layer : new ArrayList<Drawable>(layers))
            {
                try
                {
                    layer.paint(context, pass);
                }
                catch (Exception e)
                {
                    ErrorLog.log(e);
                }
            }
        }
        graphics.dispose();
        stale = false;
    }

    protected void paintAxes(Graphics2D g, int width, int height)
    {
        int top = top();
        g.setColor(Color.DARK_GRAY);
        g.setStroke(Strokes.thin);
        g.drawRect(LEFT, top, width, height);
        Font font = g.getFont().deriveFont(10f);
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        // A step giving about 8 ticks; the first tick is the smallest multiple of the step at or
        // above minX.
        double step = TickStepCalculator.niceStep(viewport.rangeX(), 8);
        int lastEnd = Integer.MIN_VALUE;
        for (double x = Math.ceil(viewport.minX() / step) * step; x <= viewport.maxX(); x += step)
        {
            int px = LEFT + (int) (viewport.getScaleX() * x + viewport.getOffsetX());
            // Adding 0.0 turns -0.0 into 0.0, so the zero tick is not labelled negative.
            String label = NameValidator.formatValue(x + 0.0, viewport.rangeX(), true);
            int lx = px - metrics.stringWidth(label) / 2;
            // A label is drawn only if it starts more than 6 pixels past the end of the last label
            // drawn; the tick marks are always drawn.
            boolean room = lx > lastEnd + 6;
            if (room)
                lastEnd = lx + metrics.stringWidth(label);
            if (bottomAxis)
                g.drawLine(px, top + height, px, top + height + 4);
            if (bottomAxis && bottomLabels && room)
                g.drawString(label, lx, top + height + 5 + metrics.getAscent());
            if (topAxis)
                g.drawLine(px, top, px, top - 4);
            if (topAxis && topLabels && room)
                g.drawString(label, lx, top - 6);
        }
        step = TickStepCalculator.niceStep(viewport.rangeY(), 8);
        for (double y = Math.ceil(viewport.minY() / step) * step; y <= viewport.maxY(); y += step)
        {
            int py = top + (int) (viewport.getScaleY() * y + viewport.getOffsetY());
            String label = NameValidator.formatValue(y + 0.0, viewport.rangeY(), true);
            // Y labels are right-aligned 6 pixels left of the axis, with no overlap check.
            g.drawLine(LEFT - 4, py, LEFT, py);
            g.drawString(label, LEFT - 6 - metrics.stringWidth(label), py + metrics.getAscent() / 2);
        }
        if (bottomAxis)
            g.drawString(xTitle, LEFT + (width - metrics.stringWidth(xTitle)) / 2, getHeight() - 4);
        g.drawString(valueTitle, LEFT + width - metrics.stringWidth(valueTitle), top - 2);
        AffineTransform saved = g.getTransform();
        // After the -90 degree rotation, screen y becomes negative x, so the title reads upward
        // and is centred along the plot height.
        g.rotate(-Math.PI / 2);
        g.drawString(yTitle, -(top + (height + metrics.stringWidth(yTitle)) / 2), metrics.getAscent());
        g.setTransform(saved);
    }

    /** Hands a mouse or key event to the tools, in pixels of the plot area. */
    protected void dispatch(EventType2 type, MouseEvent mouse, KeyEvent key)
    {
        CanvasEvent event = new CanvasEvent();
        event.type = type;
        event.view = viewport;
        event.mouseEvent = mouse;
        event.keyEvent = key;
        // Exactly one of mouse and key is non-null, and the modifier flags come from whichever is
        // given.
        InputEvent input = mouse != null ? mouse : key;
        event.shiftDown = input.isShiftDown();
        event.ctrlDown = input.isControlDown();
        event.altDown = input.isAltDown();
        event.extend = event.shiftDown || event.ctrlDown;
        if (mouse != null)
        {
            // Converts to plot-area pixels; key events keep x and y at their defaults.
            event.x = mouse.getX() - LEFT;
            event.y = mouse.getY() - top();
        }
        // A copy is used so a tool that adds or removes tools while handling the event does not
        // break the loop.
        for (BaseOverlay tool : new ArrayList<BaseOverlay>(tools))
        {
            try
            {
                tool.handleMouse(event);
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
            }
        }
        // The grab point is read after the tools have handled the press, so it holds the pan
        // tool's world position at that press.
        if (type == EventType2.MousePressed && panTool.dragging)
        {
            grabX = panTool.worldX;
            grabY = panTool.worldY;
        }
        repaint();
    }

    /** Escape drops what the tools were doing; the middle button drags the data window along
     * the zoomable axes; the zoom box: a small drag shows all the data again, a larger one zooms
     * to the box. */
    @Override
    public void onChange(Object source, Object arg)
    {
        try
        {
            if (source == keyState && keyState.escapePressed)
            {
                for (BaseOverlay tool : tools)
                    tool.reset();
                repaint();
            }
            if (source == panTool)
            {
                // With grab 10 and the pointer now at world 12, dx is -2 and the window shifts
                // left by 2; an axis that cannot zoom does not move.
                double dx = zoomX ? grabX - panTool.worldX : 0;
                double dy = zoomY ? grabY - panTool.worldY : 0;
                setVisibleRange(viewport.minX() + dx, viewport.maxX() + dx, viewport.minY() + dy, viewport.maxY() + dy);
            }
            // The zoom box acts only once the drag ends, not on each intermediate change.
            if (source != zoomTool || zoomTool.dragging)
                return;
            if (zoomTool.accepted)
            {
                fitToData();
                return;
            }
            // min and max make the drag direction irrelevant; an axis that cannot zoom keeps its
            // current range.
            double minX = zoomX ? Math.min(zoomTool.x0v, zoomTool.x1v) : viewport.minX();
            double maxX = zoomX ? Math.max(zoomTool.x0v, zoomTool.x1v) : viewport.maxX();
            double minY = zoomY ? Math.min(zoomTool.y0v, zoomTool.y1v) : viewport.minY();
            double maxY = zoomY ? Math.max(zoomTool.y0v, zoomTool.y1v) : viewport.maxY();
            setVisibleRange(minX, maxX, minY, maxY);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void rangeChanged(Object source, int orientation, double start, double end)
    {
        // The bar's orientation picks which axis takes the new range; the other axis is kept.
        if (orientation == JScrollBar.HORIZONTAL)
            setVisibleRange(start, end, viewport.minY(), viewport.maxY());
        else
            setVisibleRange(viewport.minX(), viewport.maxX(), start, end);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        try
        {
            if (!zoomX && !zoomY)
                return;
            // Rolling the wheel down widens the window by 1.25 and rolling it up narrows it by
            // 0.8, about the pointer: window 0..100, pointer at 20 and factor 0.8 give 4..84.
            double factor = e.getWheelRotation() > 0 ? 1.25 : 0.8;
            double x = viewport.toWorldX(e.getX() - LEFT);
            double y = viewport.toWorldY(e.getY() - top());
            double minX = zoomX ? x - (x - viewport.minX()) * factor : viewport.minX();
            double maxX = zoomX ? x + (viewport.maxX() - x) * factor : viewport.maxX();
            double minY = zoomY ? y - (y - viewport.minY()) * factor : viewport.minY();
            double maxY = zoomY ? y + (viewport.maxY() - y) * factor : viewport.maxY();
            setVisibleRange(minX, maxX, minY, maxY);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Taking focus on press lets the key listener receive Escape afterwards.
        requestFocusInWindow();
        dispatch(EventType2.MousePressed, e, null);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        dispatch(EventType2.MouseReleased, e, null);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        dispatch(EventType2.MouseDragged, e, null);
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        dispatch(EventType2.MouseMoved, e, null);
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        dispatch(EventType2.KeyPressed, null, e);
    }

    /**
     * Required by MouseListener; clicks are not used.
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Required by KeyListener; only key presses are dispatched.
     */
    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }
}
