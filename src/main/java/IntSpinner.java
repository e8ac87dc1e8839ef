/*
 * Spins whole numbers through a SpinnerNumberModel, exposing the value as a plain int; any failure
 * is logged, and a failed read returns 0.
 */
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IntSpinner extends JSpinner {
	public IntSpinner (int intValue, 
								int min, 
								int max, 
								int step) {
		try {
			// The model rejects a start value outside min..max; the catch then logs it and keeps
			// JSpinner's default unbounded number model.
			setModel (new SpinnerNumberModel (intValue, min, max, step));
		} catch (Exception e) {ErrorLog.log (e);}
	}
	public void setIntValue (int i) {
		try {
			SpinnerNumberModel model = (SpinnerNumberModel) getModel ();
			model.setValue (i);
		} catch (Exception e) {ErrorLog.log (e);}
	} // end setIntValue ()
	public int getIntValue () {
		try {
			SpinnerNumberModel model = (SpinnerNumberModel) getModel ();
			return model.getNumber ().intValue ();
		} catch (Exception e) {ErrorLog.log (e);}
		return 0;
	} // end getIntValue ()
} // end class IntSpinner
