/*
 * A modal chooser with one button per start action: all but Cancel go in a grid, and Cancel sits
 * in a row below. The constructor shows the dialog and returns only once it is closed. A click
 * looks the button up in a map, stores its action and disposes the dialog; closing the window
 * stores Cancel. Callers construct it and then read action.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The start chooser: one button per start action, in one or two columns; shown modal from
 * its constructor, it leaves the choice in action (Cancel when closed). */
public class StartupDialog extends JDialog implements ActionListener
{
    public static int flag;

    public StartAction action = StartAction.Cancel;

    protected HashMap<JButton, StartAction> buttons = new HashMap<JButton, StartAction>();

    public StartupDialog(String message, int mode)
    {
        // Modal with no owner frame; the message serves both as the title and as the heading
        // label.
        super((java.awt.Frame) null, message, true);
        try
        {
            // Zero rows means as many rows as needed, so nine actions in two columns make five
            // rows. mode must be at least 1, because GridLayout throws when rows and columns are
            // both zero, and the constructor only logs that.
            JPanel choices = new JPanel(new GridLayout(0, mode, 5, 5));
            choices.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            for (StartAction a : StartAction.values())
            {
                if (a == StartAction.Cancel)
                    continue;
                choices.add(button(a));
            }
            JPanel bottom = new JPanel();
            bottom.add(button(StartAction.Cancel));
            getContentPane().add(new JLabel(message, JLabel.CENTER), BorderLayout.NORTH);
            getContentPane().add(choices, BorderLayout.CENTER);
            getContentPane().add(bottom, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    action = StartAction.Cancel;
                }
            });
            pack();
            setLocationRelativeTo(null);
            // Blocks here until dispose, since the dialog is modal.
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** The same chooser in one column under the title (CalibrationPanel.openStartupProject). */
    public StartupDialog(java.awt.Frame owner, String title)
    {
        this(title, 1);
    }

    protected JButton button(StartAction a)
    {
        JButton b = new JButton(a.name());
        b.setName(a.name());
        b.addActionListener(this);
        buttons.put(b, a);
        return b;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Null for sources not made by button, which are ignored.
        StartAction a = buttons.get(e.getSource());
        if (a == null)
            return;
        action = a;
        // Ends the modal wait, so the constructor returns with action set.
        dispose();
    }
}
