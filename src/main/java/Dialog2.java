/*
 * Builds a non-modal dialog owned by the application frame, holding a Config2 in processing mode,
 * and shows it from the constructor; closing the dialog disposes it.
 */
import java.awt.BorderLayout;

import javax.swing.JDialog;

/** The action menu's processing dialog: the editor of the program's processing flow. */
public class Dialog2 extends JDialog
{
    protected Config2 config;

    public Dialog2()
    {
        super(AppContext2.getInstance().getFrame());
        try
        {
            config = new Config2("", Mode.Processing);
            getContentPane().add(config, BorderLayout.CENTER);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(800, 600);
            setLocationRelativeTo(getOwner());
            // Callers receive a dialog that is already visible, so it must be fully set up before
            // this line.
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }
}
