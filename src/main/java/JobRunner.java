/*
 * The constructor builds a dialog owned by the application frame, modal if the job asks. start
 * registers a window listener; once the window opens, that listener launches the job on a daemon
 * worker thread and starts a 200 ms timer. The worker clears the job's flags, runs it with this
 * dialog as its ProgressListener, records the outcome, then hands finish to the event thread. The
 * timer polls job.progress. The button first requests cancellation, which the job must notice
 * itself; after a failure it becomes OK and closes. A modal dialog blocks in setVisible until
 * disposed, which is why run returns only when such a job has ended.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/** Runs a BackgroundJob on its own thread in a dialog that shows its progress and message; a
 * cancellable job gets a cancel button. The dialog closes when the job ends, unless it failed. */
public class JobRunner extends JDialog implements ProgressListener, ActionListener
{
    protected BackgroundJob job;
    /**
     * The bar runs in tenths of a percent, e.g. 42.5 % shows as 425.
     */
    protected JProgressBar progressBar = new JProgressBar(0, 1000);
    protected JLabel messageLabel = new JLabel(" ");
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
    /**
     * The timer fires actionPerformed on the event thread, sharing that listener with the button;
     * the event source tells them apart.
     */
    protected Timer timer = new Timer(200, this);
    /**
     * Volatile because the worker writes these fields while the event thread reads them.
     */
    protected volatile boolean done;
    protected volatile boolean succeeded;

    public JobRunner(BackgroundJob job)
    {
        super(AppContext2.getInstance().getFrame(), job.title,
            job.modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.job = job;
        try
        {
            BasePanel panel = new BasePanel(Orientation.Vertical, 5, null);
            panel.setPadding(10);
            panel.addComponent(messageLabel, 0);
            panel.addComponent(progressBar, 0);
            progressBar.setVisible(job.showProgress);
            progressBar.setPreferredSize(new Dimension(400, progressBar.getPreferredSize().height));
            cancelButton.setEnabled(job.cancellable);
            cancelButton.addActionListener(this);
            getContentPane().add(panel, BorderLayout.CENTER);
            getContentPane().add(cancelButton, BorderLayout.SOUTH);
            // The title-bar close does nothing, so the dialog is closed only by finish or the
            // button.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            pack();
            setLocationRelativeTo(getOwner());
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /** Shows the dialog and runs the job; a modal job returns when it has ended. */
    public static JobRunner run(BackgroundJob job)
    {
        JobRunner runner = new JobRunner(job);
        runner.start();
        return runner;
    }

    /** Shows the dialog; the job starts once it is open. */
    public void start()
    {
        // The worker starts from windowOpened because setVisible blocks for a modal dialog, and
        // this also stops the job ending before the dialog is shown.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                Thread worker = new Thread(JobRunner.this::work, job.getClass().getSimpleName());
                // Daemon, so a job still running does not keep the JVM alive.
                worker.setDaemon(true);
                worker.start();
                timer.start();
            }
        });
        setVisible(true);
    }

    protected void work()
    {
        boolean ok = false;
        try
        {
            // The flags are cleared on every run, so a reused job does not carry over a previous
            // cancel or failure.
            job.cancelled = false;
            job.failed = false;
            job.finished = false;
            job.reset();
            // Success needs both a true return and no failed flag set by the job during run.
            ok = job.run(this) && !job.failed;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            job.failed = true;
            job.errorMessage = e.getMessage();
        }
        job.finished = true;
        succeeded = ok;
        done = true;
        SwingUtilities.invokeLater(this::finish);
    }

    protected void finish()
    {
        timer.stop();
        // A cancelled job closes silently, even though it did not succeed. A failure keeps the
        // dialog open with the message and an OK button.
        if (succeeded || job.cancelled)
        {
            dispose();
            return;
        }
        messageLabel.setText(job.errorMessage);
        cancelButton.setText(UIManager.getString("OptionPane.okButtonText"));
        cancelButton.setEnabled(true);
    }

    public boolean succeeded()
    {
        return succeeded;
    }

    @Override
    public void setProgress(double percent)
    {
        // The percentage is clamped before scaling, e.g. -5 shows 0 and 150 shows 1000.
        SwingUtilities.invokeLater(() -> progressBar.setValue((int) (10 * Math.min(Math.max(percent, 0), 100))));
    }

    @Override
    public void setMessage(String message)
    {
        // An empty or null message becomes a single space, the same text the label starts with.
        SwingUtilities.invokeLater(() -> messageLabel.setText(message == null || message.isEmpty() ? " " : message));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == timer)
            {
                // A negative job.progress leaves the bar as it is; larger values are capped at 100
                // %.
                if (job.progress >= 0)
                    progressBar.setValue((int) (10 * Math.min(job.progress, 100)));
                return;
            }
            // Once the job is done the button closes the dialog. Before that it only sets
            // cancelled, and the dialog stays open until the job returns.
            if (done)
                dispose();
            else
                job.cancelled = true;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
