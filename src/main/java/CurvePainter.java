/*
 * Draws a green curve y = sqrt((1000x/length)^2 + velocity^2) as 99 line segments on paint pass 1,
 * mapping each point through the viewport's scale and offset. The x range grows with velocity,
 * length and damping. The painter reports itself never dirty, has priority 1 in every pass, and
 * adds nothing to bounds.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CurvePainter implements Drawable{
	public double velocity = 0;
	public double length;
	public double damping = 25;
	
	@Override
	public boolean isDirty(int left){
		return false;
	}
	
	@Override
	public int getPriority(int pass){
		return 1;
	}
	
	@Override
	public void paint(PaintContext gd, int idx){
		int guard = AppFlags.flowGuard;
		try {
			// Only pass 1 draws; a length or velocity below 10 or a damping below 1 skips drawing
			// entirely.
			if(gd.pass != 1){
				return;
			}
			if(this.length < 10){
				return;
			}
			if(this.velocity < 10){
				return;
			}
			if(this.damping < 1){
				return;
			}
				int steps = 100;
				// The x range is 0.001*velocity*length*sqrt(d^2-1) with d = 1+damping/100; e.g.
				// damping 25, velocity 100, length 100 give d=1.25, t=0.75, total 7.5.
				double d = 1 + (0.01 * this.damping);
				double dd = d * d;
				double t = Math.sqrt(dd - 1);
				double total = 0.001 * this.velocity;
				total *= this.length;
				total *= t;
				// Dividing by steps-1 makes the 99 segments end exactly at total, here 7.5/99
				// apart.
				double step = total / ((double) (steps - 1));
				ColorScale cs = gd.colorScale;
				Viewport vp = gd.viewport;
				Graphics2D g = gd.graphics;
				double scaleX = vp.getScaleX();
				double offsetX = vp.getOffsetX();
				double scaleY = vp.getScaleY();
				double offsetY = vp.getOffsetY();
				g.setColor(Color.green);
				g.setStroke(Strokes.thin);
				double x0;
				double x1;
				for(int seg = 1; seg < steps; seg++){
					x0 = (seg - 1) * step;
					x1 = seg * step;
					double u0 = 1000 * x0;
					u0 /= this.length;
					double u1 = 1000 * x1;
					u1 /= this.length;
					double px0 = x0 * scaleX;
					px0 += offsetX;
					double py0 = this.velocity * this.velocity;
					u0 *= u0;
					u0 += py0;
					py0 = Math.sqrt(u0);
					py0 *= scaleY;
					py0 += offsetY;
					double px1 = x1 * scaleX;
					px1 += offsetX;
					double py1 = this.velocity * this.velocity;
					u1 *= u1;
					u1 += py1;
					py1 = Math.sqrt(u1);
					py1 *= scaleY;
					py1 += offsetY;
					g.drawLine((int) px0, (int) py0, (int) px1, (int) py1);
					// A nonzero guard stops after the first segment.
					if(guard != 0){
						break;
					}
				}
		} catch(Exception e){
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void extendBounds(BoundsAccumulator field, BoundsAccumulator cell_value, int idx){
		return;
	}
	
	@Override
	public void addBounds(BoundsAccumulator ba, int count){
		return;
	}
	
	
	
}
