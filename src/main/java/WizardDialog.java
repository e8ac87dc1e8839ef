/*
 * Pages sit in one card layout keyed by their list index, and the constructor registers the dialog
 * with each configurable page's change notifier, so every reported change re-runs the button
 * check. showPage keeps current, the header labels and the visible card in step. Next and Finish
 * check readiness again on click, apply the current page, then move on or close, while Back moves
 * without applying. Every exit, whether Finish, Cancel or the window's close box, goes through
 * close, which records confirmed and lets each configurable page close.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A modal dialog that leads through its pages with Back, Next and Finish. A page that is a
 * ConfigurablePanel is refreshed before it shows, holds Next back until it is ready, is
 * applied when left forward and closed when the dialog ends. */
public class WizardDialog extends JDialog implements ActionListener, ChangeListener3
{
    /**
     * True only when the dialog ended through Finish; Cancel and the close box leave it false.
     */
    public boolean confirmed;

    protected ArrayList<PageEntry> pages;
    /**
     * Index of the shown page, -1 until the constructor's showPage(0); it stays -1 for an empty
     * page list, since showPage ignores an index outside the list.
     */
    protected int current = -1;
    protected CardLayout cards = new CardLayout();
    protected JPanel pagePanel = new JPanel(cards);
    protected JLabel titleLabel = new JLabel();
    protected JLabel descriptionLabel = new JLabel();
    protected JButton backButton = new JButton("<");
    protected JButton nextButton = new JButton(">");
    protected JButton finishButton = new JButton("\u2713");
    protected JButton cancelButton = new JButton("\u2717");

    public WizardDialog(ArrayList<PageEntry> pages, String title, int width, int height)
    {
        super(AppContext2.getInstance().getFrame(), title, true);
        this.pages = pages;
        JPanel header = new JPanel(new BorderLayout());
        header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(descriptionLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton b : new JButton[] {backButton, nextButton, finishButton, cancelButton})
        {
            b.addActionListener(this);
            buttons.add(b);
        }
        for (int i = 0; i < pages.size(); i++)
        {
            // The card name is the page's index as text, which showPage later uses to bring that
            // page forward.
            pagePanel.add(pages.get(i).page, Integer.toString(i));
            if (pages.get(i).page instanceof ConfigurablePanel)
            {
                ChangeNotifier n = ((ConfigurablePanel) pages.get(i).page).getChangeNotifier();
                if (n != null)
                    n.addListener(this);
            }
        }
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The close box is routed through close(false), so pages still get onClose and confirmed
        // stays false.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                close(false);
            }
        });
        setSize(width, height);
        setLocationRelativeTo(getOwner());
        showPage(0);
    }

    protected ConfigurablePanel panel(int i)
    {
        // Null for an index outside the list or for a plain page, so callers can pass current,
        // current - 1 or current + 1 unchecked.
        return i >= 0 && i < pages.size() && pages.get(i).page instanceof ConfigurablePanel
            ? (ConfigurablePanel) pages.get(i).page : null;
    }

    protected void showPage(int i)
    {
        if (i < 0 || i >= pages.size())
            return;
        current = i;
        try
        {
            // A failing refresh is logged and the page is still shown.
            if (panel(i) != null)
                panel(i).refresh();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        titleLabel.setText(pages.get(i).title);
        descriptionLabel.setText(pages.get(i).description);
        cards.show(pagePanel, Integer.toString(i));
        updateButtons();
    }

    protected boolean isReady()
    {
        ConfigurablePanel p = panel(current);
        return p == null || p.isReady();
    }

    protected void updateButtons()
    {
        // a page that tells no one of its changes (NamePanel) is checked when Next is pressed
        boolean ready = isReady() || (panel(current) != null && panel(current).getChangeNotifier() == null);
        // With three pages on the last one (current 2), Back is on, Next is off and Finish is on
        // only if the page is ready.
        backButton.setEnabled(current > 0);
        nextButton.setEnabled(ready && current < pages.size() - 1);
        finishButton.setEnabled(ready && current == pages.size() - 1);
    }

    protected void applyCurrent()
    {
        if (panel(current) != null)
            panel(current).apply();
    }

    protected void close(boolean ok)
    {
        confirmed = ok;
        // Each page's onClose runs in its own try, so one failure neither stops the other pages
        // nor the dispose.
        for (int i = 0; i < pages.size(); i++)
        {
            try
            {
                if (panel(i) != null)
                    panel(i).onClose();
            }
            catch (Exception e)
            {
                ErrorLog.log(e);
            }
        }
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            Object src = e.getSource();
            // A click on Next or Finish while the page is not ready falls through and does
            // nothing; this holds back a page with no notifier, whose buttons stay enabled.
            if (src == backButton)
                showPage(current - 1);
            else if (src == nextButton && isReady())
            {
                // The leaving page is applied before showPage refreshes the next one.
                applyCurrent();
                showPage(current + 1);
            }
            else if (src == finishButton && isReady())
            {
                applyCurrent();
                close(true);
            }
            else if (src == cancelButton)
                close(false);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onChange(Object source, Object arg)
    {
        // Any change from a page's notifier re-evaluates the buttons for whichever page is
        // current, not only the page that sent it.
        updateButtons();
    }
}
