import java.util.ArrayList;

public class Layout {

    /** List to Store Style Settings*/
    public ArrayList<StyleSettings> items;
    /** Variable to Store View status*/
    public boolean visible;
    /** Variable to Store Selection status*/
    public boolean selected;
    /** Variable to Store Starting X point*/
    public double startX;
    /** Variable to Store Starting Y point*/
    public double startY;
    /** Variable to Store End X point*/
    public double endX;
    /** Variable to Store End Y point*/
    public double endY;
    /** Variable to store Cell Row Count*/
    public int cellRow;
    /** Variable to store Cell Column Count*/
    public int cellColumn;
    /** reference of the style owner */
    final StyleOwner owner;

    /**
     * Constructs the Layout with the settings
     *
     * @param owner the reference to owner StyleOwner
     */
    protected Layout(StyleOwner owner) {
        int guard = WaveformPanel.loopGuard;
        this.owner = owner;
        items = new ArrayList<StyleSettings>();
        visible = false;
        selected = false;
        if (guard != 0)
            AppContext3.creationCount += 1;
    }
}
