/**
 * Receives a DataTable plus position, range, limit and scale settings through setters only. The
 * interface fixes no call order.
 */
public interface ValueSink {
    void setSource(DataTable source);

    void setIndex(int index);

    void setPoint(int x, int y);

    void setCount(int count);

    void setRange(int offset, int count);

    void setMinMax(double min, double max);

    void setOffsets(double offsetX, double offsetY);

    void setMode(int mode);

    void setLimits(double low, double high);

    void setScale(double min, double max);
}
