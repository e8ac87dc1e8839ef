/*
 * Small button for a TabHeader that paints a cross and, when clicked, removes the owner's tab from
 * the JTabbedPane returned by tabbedPaneRef. Nothing happens when that reference yields null or
 * the header is no longer a tab component.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Provides a close button for tabs.
 * @see TabHeader
 */
class TabCloseButton extends JButton implements ActionListener {
    private BasicStroke crossStroke = new BasicStroke(2);
    final TabHeader owner;
    
    public TabCloseButton(TabHeader owner) {
        this.owner = owner;
        try {
            setPreferredSize(new Dimension(17, 17));
            // A plain BasicButtonUI, kept because updateUI is overridden to do nothing, so
            // look-and-feel changes do not replace it.
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);
            addMouseListener(TabHeader.buttonMouseListener());
            setRolloverEnabled(true);
            addActionListener(this);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            JTabbedPane tabbedPane = owner.tabbedPaneRef.get();
            if (tabbedPane == null) {
                return;                
            }            
            // indexOfTabComponent returns -1 when the header is not in this pane, and then nothing
            // is removed.
            int i = tabbedPane.indexOfTabComponent(owner);
            if (i != -1) {
                tabbedPane.remove(i);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void updateUI() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            super.paintComponent(g);
            // A copy of the Graphics, so translate and stroke do not leak to the caller; disposed
            // below.
            Graphics2D g2 = (Graphics2D) g.create();
            //shift the image for pressed buttons
            if (getModel().isPressed()) {
                g2.translate(1, 1);
            }
            g2.setStroke(crossStroke);
            g2.setColor(Color.BLACK);
            if (getModel().isRollover()) {
                g2.setColor(Color.MAGENTA);
            }
            // Insets the cross from every edge: at 17 by 17 the lines run from (6,6) to (10,10)
            // and from (10,6) to (6,10).
            int span = 6;
            g2.drawLine(span, span, getWidth() - span - 1, getHeight() - span - 1);
            g2.drawLine(getWidth() - span - 1, span, span, getHeight() - span - 1);
            g2.dispose();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
