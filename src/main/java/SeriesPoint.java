/**
 * One point of a series: an index range, a value range and a current value, plus selection and
 * enable flags; it starts with both indexes at -9999, unselected and disabled.
 */
public class SeriesPoint {
    public int startIndex;
    public int endIndex;
    public boolean selected;
    public boolean enabled;
    public double minValue;
    public double maxValue;
    public double currentValue;
    final SeriesHost owner;

    protected SeriesPoint(SeriesHost owner) {
        this.owner = owner;
        this.startIndex = -9999;
        this.endIndex = -9999;
        this.selected = false;
        this.enabled = false;
    }

}
