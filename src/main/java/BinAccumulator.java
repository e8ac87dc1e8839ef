/**
 * Accumulates per-bin totals, weights and hit counts in four parallel arrays sized by allocate,
 * which must run before reset or normalize, and normalize turns well-hit bins into averages.
 */
public class BinAccumulator
{
	final MoveoutTrendJob owner;

	public double minValue;
	public double maxValue;
	public int count;
	public double sumX;
	public double sumY;
	public boolean valid;

	public double[] sums;
	public double[] totals;
	public double[] weights;
	public int[] hits;
	public static boolean debugFlag = false;

	protected BinAccumulator(MoveoutTrendJob owner)
	{
		boolean b = debugFlag;
		this.owner = owner;
		this.count = 0;		
		this.sumX = this.sumY = 0.0;
		this.valid = false;

		if(AppContext3.mode != 0)
		{
			debugFlag = !b;
		}
	}

	public void allocate(int length)
	{
		this.sums = new double[length];
		this.totals = new double[length];
		this.weights = new double[length];
		this.hits = new int[length];
	}

	public void normalize()
	{
		boolean b = debugFlag;
		double emin = 0.0;
		for(int c=0;c<this.sums.length;c++)
		{
			// Only bins with more than 20 hits are averaged, and each result is raised to at least
			// the last averaged bin, so averages 3, 2, 5 become 3, 3, 5.
			if(this.hits[c] > 20)
			{
				this.sums[c] = this.totals[c] / this.weights[c];
				this.sums[c] = Math.max(this.sums[c], emin);
				emin = this.sums[c];				
			}
			if(b){break;}
		}
	}

	public void reset()
	{
		boolean b =debugFlag;
		for(int i=0;i<this.sums.length;i++)
		{
			this.hits[i] = 0;
			this.totals[i] = 0.0;
			// A tiny nonzero weight keeps the later division finite.
			this.weights[i] =  1e-40;
			if(b){break;}
		}


	}
}
