/*
 * Modal progress window that runs a ModelBase task on the Swing event thread shortly after it
 * appears. The constructor starts a 100 ms timer and then shows the dialog. Because the dialog is
 * modal, the constructor returns only after the dialog is disposed. On the third tick,
 * actionPerformed stops the timer, runs the task with this dialog as its listener, and disposes
 * the window. setProgress and setMessage paint immediately because the event thread is busy inside
 * the task.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener, ProgressListener {
protected JProgressBar progressBar = new JProgressBar();
protected JTextField messageField = new JTextField("");
protected ModelBase task;
/**
 * Guards against running the task more than once.
 */
protected boolean done = false;
protected Timer timer = new Timer(100, this);
protected int ticks = 0;

public ProgressDialog(ModelBase task, String title) {
    try {
        this.task = task;
        this.getContentPane().setLayout(new BorderLayout());
        BasePanel panel = new BasePanel(Orientation.Vertical, 3, null);
        panel.addComponent(messageField, 0);
        panel.addComponent(progressBar, 0);
        progressBar.setMinimum(0);
        // The 0–1000 range matches the ×10 scaling in setProgress.
        progressBar.setMaximum(1000);
        this.getContentPane().add(panel, strings[0]);
        // Started before setVisible blocks, so the ticks arrive while the modal dialog is open.
        timer.start();
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        this.pack();
        this.setSize(this.getSize().width + 300, this.getSize().height);
        this.setTitle(title);
        this.setLocationRelativeTo(null);
        this.setVisible(true);
        this.requestFocus();
    } catch (Exception e) {
        ErrorLog.log(e);
    }
}

@Override
public void setProgress(double progress) {
    try {
        // Clamps to 0–99.99 and scales by 10, truncating. For example, 45.67 gives 456, 150 gives
        // 999, and -5 gives 0, so the bar never reaches 1000.
        double d = Math.min(Math.max(progress, 0.0), 99.99);
        progressBar.setValue((int) (10.0 * d));
        progressBar.paintImmediately(0, 0, 500, 30);
    } catch (Exception e) {
        ErrorLog.log(e);
    }
}

public void setMessage(String message) {
    try {
        messageField.setText(message);
        messageField.paintImmediately(0, 0, 500, 30);
    } catch (Exception e) {
        ErrorLog.log(e);
    }
}

@Override
public void actionPerformed(ActionEvent e) {
    try {
        if (e.getSource() != timer) {
            return;
        }

        // Prints ticks before incrementing it, so the values 0, 1 and 2 are printed.
        System.out.println(strings[1] + ticks);
        ticks++;
        if (ticks >= 3) {
            timer.stop();
            // Nulled after stopping, so any later event fails the source check above.
            timer = null;

            if (!done) {
                done = true;
                task.run(AppContext3.getInstance().getDataStore().getTable(), this);
                System.out.println(strings[3]);
                dispose();
                // When StateFlags.active is false, the method returns after the first dispose.
                // Otherwise it prints and disposes again.
                if (!StateFlags.active) {
                    return;
                }
            }
            System.out.println(strings[2]);
            dispose();
        }
    } catch (Exception err) {
        ErrorLog.log(err);
    }
}

private static final String[] strings;

// Decodes the string table with a repeating five-value XOR key
static {
    String[] encoded = {"", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        int key = 0;
        for (int k = 0; k < chars.length; k++) {
            switch (k % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 67;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        decoded[n] = new String(chars).intern();
    }
    strings = decoded;
}
}
