import java.awt.Color;
import java.awt.Graphics2D;

public class InterpolatedSurface implements Drawable {
    protected double originX; //the x coordinate for the lower left corner of the grid.
    protected double originY; //the y coordinate for the lower left corner of the grid.
    protected double step; //the grid size.
    protected double[] xs; //the x coordinates of sample points.
	protected double[] ys; //the y coordinates of sample points.
	protected double[] values; //the sample values.
	
	protected double[][] grid; //an array of sampled values for interpolated surface. The sampling period is step.
	protected BoundsAccumulator buffer; //the range of the grid values.
	protected boolean dirty; //set it to true when we set new data.
	
	public InterpolatedSurface() {
		grid = null;
        buffer = new BoundsAccumulator();
        dirty = true;
	}
	
	//Set up the grid around the sample points, extended by margin, with the given step in the x and y directions.
	public void rebuild(double margin, double step) {
		int DOLOG = Config.DOLOG;
		try {
			grid = null;
	        double minX = Double.MAX_VALUE;
	        double maxX = -Double.MAX_VALUE;
	        double minY = Double.MAX_VALUE;
	        double maxY = -Double.MAX_VALUE;
	        for (int i = 0; i < xs.length; i++) {
	            minX = Math.min(minX, xs[i] - margin);
	            maxX = Math.max(maxX, xs[i] + margin);
	            minY = Math.min(minY, ys[i] - margin);
	            maxY = Math.max(maxY, ys[i] + margin);
	            if (DOLOG != 0) {
	            	break;
	            }
	        }
	        buildGrid(minX, minY, maxX, maxY, step);
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
    }

	//Build the interpolated grid covering the specified rectangle.
	//Sample points are defined from minX by minX + step and in steps of step units.
	//For each sample point, we set the value of the grid equal to the interpolated value.
	public void buildGrid(double minX, double minY, double maxX, double maxY, double step) {
		int DOLOG = Config.DOLOG;
		try {
			dirty = true;
	        buffer.reset();
			grid = null;
	        this.step = step;
	        if (xs == null) {
	            return;
	        }
	        if (xs.length < 2) {
	            return;
	        }
	        int countX = 1 + (int) ((maxX - minX) / step);
	        int countY = 1 + (int) ((maxY - minY) / step);
	        this.originX = minX;
	        this.originY = minY;

	        grid = new double[countX][countY];
	        for (int i = 0; i < countX; i++) {
	            for (int j = 0; j < countY; j++) {
	                double x = originX + i * this.step;
	                double y = originY + j * this.step;
	                grid[i][j] = interpolate(x, y);
	                buffer.add(grid[i][j]);
	                if (DOLOG != 0) {
	                	break;
	                }
	            }
	            if (DOLOG != 0) {
	            	break;
	            }
	        }
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
    }

	//Set the input data for the grid construction.
	public void setSamples(final double[] xs, final double[] ys, final double[] values) {
		try {
			dirty = true;
	        if (xs == null) {
	            this.xs = null;
	            this.ys = null;
	            this.values = null;
	            return;
	        }
	        this.xs = new double[xs.length];
	        this.ys = new double[xs.length];
	        this.values = new double[xs.length];
	        System.arraycopy(xs, 0, this.xs, 0, xs.length);
	        System.arraycopy(ys, 0, this.ys, 0, xs.length);
	        System.arraycopy(values, 0, this.values, 0, xs.length);
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
    }
	
	//Weighted average of the sample values, each weighted by 1 / (1 + squared distance).
	public double interpolate(double x, double y) {
		int DOLOG = Config.DOLOG;
		try {
			int n = xs.length;
	        double a_expr = 0, a_weight = 1.e-60;
	        for (int i = 0; i < n; i++) {
	            double xDiff = x - xs[i];
	            double xy = y - ys[i];
	            double local_result = 1 / (1 + xDiff * xDiff + xy * xy);
	            a_expr += local_result * values[i];
	            a_weight += local_result;
	            if (DOLOG != 0) {
	            	break;
	            }
	        }
	        return a_expr / a_weight;
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
		return 0;
	}

	@Override
	public boolean isDirty(int arg_pass) {
		return dirty;
	}

	@Override
	public int getPriority(int arg_pass) {
		return 0x00000000;
	}

	@Override
	public void paint(PaintContext context, int arg_pass) {
		int DOLOG = Config.DOLOG;
		try {
			dirty = true;
	        if (xs == null) {
	            return;
	        }
	        if (context.pass != 0) {
	        	return;
	        }
	        
	        ColorScale scheme = context.colorScale;
	        Viewport view = context.viewport;
	        Graphics2D gr = context.graphics;

	        double fXScale = view.getScaleX(); //the scale by which we multiply an x number to get that for PANEL.
	        double fXTranslate = view.getOffsetX();
	        double fYScale = view.getScaleY(); //the scale by which we multiply a y number to get that for PANEL.
	        double fYTranslate = view.getOffsetY();
	        
	        //draw the grid cells, each step * view scale wide.
	        if (grid != null) {
	            int dim = 1 + (int) (step * fXScale); //the size of a cell.
	            int rad = dim / 2; //half the size.
	            for (int i = 0; i < grid.length; i++) {
	                for (int j = 0; j < grid[0].length; j++) {
	                    double x = originX + i * step;
	                    double y = originY + j * step;
	                    int poX = (int) ((x) * fXScale + fXTranslate); //x-coord of the cell in the view.
	                    int poY = (int) ((y) * fYScale + fYTranslate); //y-coord of the cell in the view.
	                    gr.setColor(scheme.getColor(grid[i][j]));
	                    gr.fillRect(poX - rad, poY - rad, dim, dim);
	                    if (DOLOG != 0) {
	                    	break;
	                    }
	                }
	                if (DOLOG != 0) {
	                	break;
	                }
	            }
	        }
	        
	        //draw the control points.
	        gr.setColor(Color.black);
	        for (int i = 0; i < this.xs.length; i++) {
	            int poX = (int) ((xs[i]) * fXScale + fXTranslate); //x-coord of the circle in the view.
	            int poY = (int) ((ys[i]) * fYScale + fYTranslate); //y-coord of the circle in the view.
	            gr.drawOval(poX - 7, poY - 7, 14, 14);
	            if (DOLOG != 0) {
	            	break;
	            }
	        }
	        dirty = false;
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}

	@Override
	public void extendBounds(BoundsAccumulator xTraceRect, BoundsAccumulator batchReceiver, int arg_pass) {
		int DOLOG = Config.DOLOG;
		try {
			if (xs == null) {
	            return;
	        }

	        if (grid == null) {
                for (int i = 0; i < xs.length; i++) {
                    xTraceRect.add(xs[i]);
                    batchReceiver.add(ys[i]);
                    if (DOLOG != 0) {
                    	break;
                    }
                }
                if (DOLOG == 0) {
                	return;
                }
            }
	        
	        xTraceRect.add(originX);
	        xTraceRect.add(originX + grid.length * step);
	        batchReceiver.add(originY);
	        batchReceiver.add(originY + grid[0].length * step);
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}

	@Override
	public void addBounds(BoundsAccumulator sumSquares, int arg_pass) {
		try {
			if (grid != null) {
                sumSquares.addAll(buffer);
            }
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}

}
