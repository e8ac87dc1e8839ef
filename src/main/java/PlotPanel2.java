/*
 * Holds the parts of one plot panel in public fields, together with its data model, margins and
 * title text. The constructor creates the legend, annotation and marker panels, the title label
 * and the style objects, but leaves axisX, legend and grid null, so they must be assigned before
 * hideAll or setVisibleParts is called. setModel pushes the same DataTable to the marker and
 * annotation panels and the two style objects. The visibility methods switch the panels using one
 * master flag combined with one flag per part.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

public class PlotPanel2 {
    public AxisPanel axisX;
    public LegendPanel axisY;
    public RangeScrollBar2 legend;
    public Viewport grid;
    public AnnotationPanel annotations;
    public MarkerPanel markers;
    public JLabel titleLabel;
    public JComponent component;
    public SelectionTool layout;
    public ChartKind chartType;
    public String titleText;
    public String subtitleText;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public StyleModel zoomState;
    public Style selection;
    public GridPainter tooltipState;
    protected DataTable model;
    public BoundsAccumulator animator;

    public PlotPanel2() {
        int n2 = Counter.value;
        this.axisY = new LegendPanel();
        this.annotations = new AnnotationPanel();
        this.markers = new MarkerPanel();
        // Alignment 0 is SwingConstants.CENTER.
        this.titleLabel = new JLabel(strings[0], 0);
        this.component = null;
        this.layout = new SelectionTool();
        this.chartType = ChartKind.TraceHeader;
        this.titleText = strings[2];
        this.subtitleText = strings[1];
        this.leftMargin = 0;
        this.topMargin = 0;
        this.rightMargin = 0;
        this.zoomState = new StyleModel();
        this.selection = new Style();
        this.tooltipState = new GridPainter();
        this.animator = new BoundsAccumulator();
        if (n2 != 0) {
            AppContext3.counter++;
        }
    }

    /**
     * Updates the parts in a fixed order; if one throws, the error is logged and the parts after
     * it keep their old model.
     */
    public void setModel(DataTable model) {
        try {
            this.model = model;
            this.markers.setModel(model);
            this.annotations.setModel(model);
            this.zoomState.setData(model);
            this.selection.setData(model);
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    public DataTable getValue() {
        return this.model;
    }

    public void hideAll() {
        this.axisX.setVisible(false);
        this.titleLabel.setVisible(false);
        this.markers.setVisible(false);
        this.annotations.setVisible(false);
        this.legend.setVisible(false);
        this.axisY.setVisible(false);
    }

    /**
     * The first flag gates every part: when it is false all six are hidden whatever the others
     * say. Annotations also need n to be at least 1, for example visible true and n 0 keeps them
     * hidden.
     */
    public void setVisibleParts(boolean visible, int n, boolean showAnnotations, boolean showMarkers, boolean showAxisY, boolean showTitle) {
        int n2 = Counter.value;
        this.axisX.setVisible(visible);
        this.titleLabel.setVisible(visible && showTitle);
        this.markers.setVisible(visible && showMarkers);
        this.annotations.setVisible(visible && showAnnotations && n >= 1);
        this.legend.setVisible(visible);
        this.axisY.setVisible(visible && showAxisY);
        if (AppContext3.counter != 0) {
            n2++;
            Counter.value = n2;
        }
    }

    /**
     * Title and subtitle defaults, filled once at class load by the block below.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // repeating five-value XOR key; the first character is processed before the length check
            while (i < chars.length) {
                int key;
                // The key depends only on position, for example position 6 uses 6 % 5 = 1 and so
                // XOR 79.
                switch (i % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 64;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
