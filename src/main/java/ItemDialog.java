/*
 * Modal dialog that shows an ItemPanel above apply and close buttons, for adding or editing one
 * DataTable row. Both open methods ask AppContext3 to prepare, then consult a row check: a
 * rejected row gets an error box, and an accepted one is loaded into the panel before the dialog
 * is shown. Apply hands the edit to the panel and hides the dialog, while close only hides it.
 * Failures are passed to ErrorLog rather than thrown to the caller.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ItemDialog extends JDialog implements ChangeListener3, ActionListener
{
    protected ItemPanel panel;
    /**
     * Button and label texts come from the strings table, which the static block fills before any
     * instance field is initialised.
     */
    protected JButton closeButton = new JButton(strings[6]);
    protected JButton applyButton = new JButton(strings[4]);
    protected JLabel messageLabel = new JLabel(strings[7]);
    private static final String[] strings;

    static
    {
        // Each entry is XOR-decoded with a repeating five-value key.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // decoded keeps the order of encoded, so strings[i] is built from encoded[i].
        for (int index = 0; index < encoded.length; ++index)
        {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; ++position)
            {
                int key;
                // The key cycles with the character position: position 7 gives 7 % 5 = 2 and uses
                // 55, and position 10 starts over at 31.
                switch (position % 5)
                {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public ItemDialog()
    {
        try
        {
            this.getContentPane().setLayout(new BorderLayout());
            this.panel = new ItemPanel();
            BasePanel buttonBar = new BasePanel(Orientation.Horizontal, 3, null);
            buttonBar.addGap(10);
            buttonBar.addComponent(this.applyButton, 0);
            buttonBar.addComponent(this.closeButton, 0);
            buttonBar.addGap(10);
            this.applyButton.addActionListener(this);
            this.closeButton.addActionListener(this);
            // strings[5] and strings[3] are passed as BorderLayout constraint names, which place
            // the panel and the button bar in two regions of the content pane.
            this.getContentPane().add(this.panel, strings[5]);
            this.getContentPane().add(buttonBar, strings[3]);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 1 is Swing's HIDE_ON_CLOSE, so the window's close control only hides the dialog, as
            // the buttons do.
            this.setDefaultCloseOperation(1);
            this.setSize(1050, 850);
            this.setTitle(strings[8]);
            this.setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void openForAdd(DataTable table, int row)
    {
        try
        {
            AppContext3.getInstance().prepareAdd();
            // prepareAdd runs before the check is fetched and asked; a rejected row shows an error
            // message box (type 0) and leaves the panel untouched.
            if (!AppContext3.getInstance().getAddCheck().accepts(row))
            {
                JOptionPane.showMessageDialog(null, strings[1], strings[0], 0);
            }
            else
            {
                this.panel.loadForAdd(table, row);
                // Because the dialog is application-modal, setVisible(true) blocks until apply or
                // close hides it again.
                this.setVisible(true);
                this.requestFocus();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public void openForEdit(DataTable table, int row)
    {
        try
        {
            AppContext3.getInstance().prepareEdit();
            // Same flow as openForAdd, with the edit preparation, the edit check and its own
            // message.
            if (!AppContext3.getInstance().getEditCheck().accepts(row))
            {
                JOptionPane.showMessageDialog(null, strings[2], strings[0], 0);
            }
            else
            {
                this.panel.loadForEdit(table, row);
                this.setVisible(true);
                this.requestFocus();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    protected DataStore currentSelection()
    {
        try
        {
            // Returns null when the lookup throws, so callers must handle a missing store.
            return AppContext3.getInstance().getDataStore();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return null;
        }
    }

    public void onChange(Object source, Object value)
    {
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // If apply throws, setVisible(false) is skipped, so the dialog stays open and the
            // error is logged.
            if (event.getSource() == this.applyButton)
            {
                this.panel.apply();
                this.setVisible(false);
            }
            else
            {
                if (event.getSource() != this.closeButton)
                {
                    return;
                }

                this.setVisible(false);
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
