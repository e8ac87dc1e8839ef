/**
 * Holds a chart's running sum, sum of squares and weight total, all starting at zero.
 */
public class Range {
    final Chart owner; // The chart this range belongs to.
	public double epsilon;
	public double sum;
	public double sumSquares;
	public double weightSum;
	
	protected Range(Chart arg_owner) {
        owner = arg_owner;
		epsilon = 1e-40;
        sum = 0;
        sumSquares = 0;
        weightSum = 0;
    }

}
