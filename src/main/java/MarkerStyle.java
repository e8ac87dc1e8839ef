/**
 * Mutable per-marker drawing settings, defaulting to a visible, unhighlighted red filled oval of
 * size 9.
 */
public class MarkerStyle {
    
    public String label = "";
    public java.awt.Color color = java.awt.Color.RED;
    public int size = 9;
    public MarkerShape shape = MarkerShape.FilledOval;
    public boolean hidden = false;
    public boolean highlighted = false;
}
