public class CurveSeries {

    /**
     * range x
     */
    public double rangeX;

    /**
     * range y
     */
    public double rangeY;

    /*
     * Number of points
     */
    public int pointCount;

    /**
     * The first buffer.
     */
    public double[] firstBuffer;

    /**
     * The second buffer.
     */
    public double[] secondBuffer;

    /**
     * The x points.
     */
    public double[] xPoints;

    /**
     * The y points.
     */
    public double[] yPoints;

    /*
     * Reference to parent ModelConfig instance
     */
    final ModelConfig owner;

    /**
     * Creates curve series
     *
     * @param owner Reference to parent ModelConfig instance
     */
    public CurveSeries(ModelConfig owner) {
        this.owner = owner;
        rangeX = 1000;
        rangeY = 1000;
        pointCount = 0;
        firstBuffer = new double[ModelConfig.size];
        secondBuffer = new double[ModelConfig.size];
        xPoints = new double[ModelConfig.size];
        yPoints = new double[ModelConfig.size];
    }

    /**
     * Returns interpolated y value for specified x
     *
     * @param x X Value
     * @return Interpolated Y Value
     */
    public double interpolateY(double x) {
        int mode = Config.loopMode;
        try {
            for (int i = 0; i < pointCount; i++) {
                if (x >= xPoints[i] && x < xPoints[i + 1]) {
                    double xt = (x - xPoints[i]) / (xPoints[i + 1] -
                            xPoints[i]);
                    return yPoints[i] + xt * (yPoints[i + 1] - yPoints[i]);
                }
                if (mode != 0)
                    return -9999;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -9999;
    }
}
