import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CurveTableModel extends AbstractTableModel {

	protected ArrayList <CurvePoint> points = new ArrayList <CurvePoint> ();
	private static final String [] strings = {"", "", "", "", "", "", "", "", "", "", "", ""};

	public boolean valid = false;
	public String errorMessage = "";

	public float step;						// in x-units
	public float [] xs, ys, interpolatedYs, errors;	// [step]

	public void initGrid (float startValue,		// x-units
								 float step,			// x-units
								 int length) {
		try {

			// make sure we're good to go
			recompute ();

			// save step
			this.step = Math.max (step, 0.5f);

			// make sure arrays are preallocated
			if (xs == null || xs.length != length) {
				xs = new float [length];
				ys = new float [length];
				interpolatedYs = new float [length];
				errors = new float [length];
			} // end if not allocated

			// init grid
			for (int x = 0; x < length; x++) {
				xs [x] = startValue + x * this.step;
				ys [x] = (float) interpolateValue (xs [x]);
				interpolatedYs [x] = (float) interpolateComputed (xs [x]);
			} // end for all x

		} catch (Exception e) {ErrorLog.log (e);}
	} // end initGrid ()

	public void computeErrors (double sensitivityTime) {
		try {
			for (int x = 0; x < xs.length; x++) {
				errors [x] = 0;
				double dosePerTime = .001 * xs [x];
				double ySquared = ys [x] * ys [x];
				double errorSquared = dosePerTime * dosePerTime + sensitivityTime * sensitivityTime / ySquared;
				if (errorSquared > 1.e-10)
					errors [x] = (float) (sensitivityTime * interpolatedYs [x] / (ySquared * Math.sqrt (errorSquared)));
			} // end for all x
		} catch (Exception e) {ErrorLog.log (e);}
	} // end computeErrors ()

	public double interpolateComputed (double xValue) {
		try {

			int nPoints = points.size ();
			if (nPoints < 1)
				return -9999;
			else if (points.get (0).x >= xValue)
				return points.get (0).computed;
			else if (points.get (nPoints - 1).x <= xValue)
				return points.get (nPoints - 1).computed;

			// normal case
			for (int i = 1; i < points.size (); i++) {
				CurvePoint point1 = points.get (i - 1);
				CurvePoint point2 = points.get (i);
				if (xValue >= point1.x && xValue <= point2.x)
					return point2.computed;
			} // end for all points

			// if reach here, we have a funny situation - return last point
			return points.get (points.size () - 1).computed;

		} catch (Exception e) {ErrorLog.log (e);}
		return -9999;
	} // end interpolateComputed ()

	public double interpolateValue (double xValue) {
		try {
		
			int nPoints = points.size ();
			if (nPoints < 1)
				return -9999;
			else if (points.get (0).x >= xValue)
				return points.get (0).y;
			else if (points.get (nPoints - 1).x <= xValue)
				return points.get (nPoints - 1).y;

			// normal case
			for (int i = 1; i < points.size (); i++) {
				CurvePoint point1 = points.get (i - 1);
				CurvePoint point2 = points.get (i);
				if (xValue >= point1.x && xValue <= point2.x) {
					double slope = (point2.y - point1.y) / (point2.x - point1.x);
					return point1.y - slope * point1.x + slope * xValue;
				} // end if x in this range
			} // end for all points

			// if reach here, we have a funny situation - return last point
			return points.get (points.size () - 1).y;

		} catch (Exception e) {ErrorLog.log (e);}
		return -9999;
	} // end interpolateValue ()

	public void recompute () {
		try {
	
			for (CurvePoint point : points)
				point.computed = -9999;

			valid = false;

			if (points.size () < 1) {
				errorMessage = strings [8];
				return;
			} // end if no points

			points.get (0).computed = points.get (0).y;
			for (int i = 1; i < points.size (); i++) {
				CurvePoint point1 = points.get (i - 1);
				CurvePoint point2 = points.get (i);
				if (point2.x <= point1.x) {
					errorMessage = strings [7];
					return;
				} // end if no x change
				double x1 = .001 * point1.x;
				double x2 = .001 * point2.x;
				double y1 = point1.y;
				double y2 = point2.y;

				double numerator = y2 * y2 * x2 - y1 * y1 * x1;

				if (numerator <= 0.0) {
					errorMessage = strings [6];
					return;
				} // end if not positive

				point2.computed = Math.sqrt (numerator / (x2 - x1));

			} // end for all points

			// if reach here, all is good
			valid = true;

		} catch (Exception e) {ErrorLog.log (e); errorMessage = e.getMessage ();}
	} // end recompute ()

	public void saveToFile (String filename) {
		try {
			BufferedWriter out = new BufferedWriter (new FileWriter (filename));
			for (CurvePoint point : points) {
				out.write (Double.toString (point.x));
				out.write (strings [5]);
				out.write (Double.toString (point.y));
				out.newLine ();
			} // end for all points
			out.close ();
		} catch (Exception e) {ErrorLog.log (e);}
	} // end saveToFile ()

	public void loadFromFile (String filename) {
		try { 

			valid = false;
			points.clear ();

			if (!FileUtil.exists (filename)) {
				errorMessage = strings [2];
				return;
			} // end if file does not exist

			BufferedReader in = new BufferedReader (new FileReader (filename));
			String line = in.readLine ();
			double lastXPoint = -99999;	// eliminate flats
			while (line != null) {
				if (line.contains (strings [3])) {
					int iEqual1 = line.indexOf (strings [3]);
					int iEqual2 = line.indexOf (strings [4]);
					String xStr = line.substring (iEqual1 + 5, iEqual2);
					String yStr = line.substring (iEqual2 + 4);
					double x = Double.parseDouble (xStr);
					double y = Double.parseDouble (yStr);
					if (x > lastXPoint) {
						lastXPoint = x;
						CurvePoint point = new CurvePoint (this);
						point.x = x;
						point.y = y;
						points.add (point);
					} // end if not a flat
				} else {
					ArrayList <String> fixedStrings = NameValidator.parseTokens (line, false);
					if (fixedStrings.size () >= 2) {
						double x = Double.parseDouble (fixedStrings.get (0));
						double y = Double.parseDouble (fixedStrings.get (1));
						if (x > lastXPoint) {
							lastXPoint = x;
							CurvePoint point = new CurvePoint (this);
							point.x = x;
							point.y = y;
							points.add (point);
						} // end if x greater than last X - avoids flats
					} // end if 2 strings
				} // end if not numerical file
				line = in.readLine ();
			} // end for all lines in input file
			in.close ();
			recompute ();	// this sets valid if appropriate

		} catch (Exception e) {ErrorLog.log (e);}
	} // end loadFromFile ()

	public boolean isLoadable (String s) {
		return false;
	} // end isLoadable ()

	@Override
	public void setValueAt (Object o, int row, int col) {} // end setValueAt ()
	@Override
	public boolean isCellEditable (int row, int col) {return false;}
	@Override
	public String getColumnName (int col) {
		try {
			if (col == 0)
				return strings [9];
			else if (col == 1)
				return strings [11];
			else if (col == 2)
				return strings [10];
			else
				return strings [0];
		} catch (Exception e) {ErrorLog.log (e);}
		return strings [0];
	} // end getColumnName ()
	@Override
	public int getRowCount () {return points.size ();}
	@Override
	public int getColumnCount () {return 3;}
	@Override
	public Object getValueAt (int row, int col) {
		try {
			CurvePoint point = points.get (row);
			if (col == 0)
				return Double.toString (point.x);
			else if (col == 1)
				return Integer.toString ((int) (.5 + point.y));
			else if (col == 2) {
				if (point.computed > 1)
					return Integer.toString ((int) (.5 + point.computed));
				else
					return strings [1];
			} else
				return strings [0];
		} catch (Exception e) {ErrorLog.log (e);}
		return strings [0];
	} // end getValueAt ()

} // end class CurveTableModel
