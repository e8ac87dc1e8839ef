/*
 * Checks three ways a MultiInputDialog field is read back as a number. A value above the range
 * gives the upper bound and that bound is written back into the field. Unreadable text gives the
 * default and puts it into the field. A value below the range gives the lower bound.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A form of labelled fields (MultiInputDialog on FormGrid and BasePanel) reads typed values
 * back through FieldParser, which clamps them into range and restores the default on bad input. */
public class FormFieldsTest
{
    @Test
    public void typedValuesAreClampedAndBadInputGivesTheDefault() throws Exception
    {
        MultiInputDialog dialog = new MultiInputDialog(null, "", "", "", "");
        try
        {
            dialog.setValue(0, "12.5");
            assertEquals(10.0, dialog.getDoubleValue(0, 1.0, 0.0, 10.0), 0.0);
            assertEquals("10.0", dialog.getValue(0));

            dialog.setValue(1, "abc");
            assertEquals(7, dialog.getIntValue(1, 7, 0, 100));
            assertEquals("7", dialog.getValue(1));

            dialog.setValue(2, "-3");
            assertEquals(2, dialog.getIntValue(2, 5, 2, 9));
        }
        finally
        {
            // Disposed in finally, so a failing assertion does not leave the dialog open.
            dialog.dispose();
        }
    }
}
