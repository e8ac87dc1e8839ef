/** Told the data window a scroll bar now shows. */
public interface ScrollRangeListener
{
    void rangeChanged(Object source, int orientation, double start, double end);
}
