/*
 * Shows a chart image with a light gray vertical cursor line that follows the mouse. The panel
 * registers itself as its own component, mouse, motion, wheel and key listener. Mouse movement
 * stores the pointer's x in cursorX and repaints. Each paint draws the image that plot renders at
 * the panel's current size, then draws the line over it. A mouse press goes to plot's select, and
 * the panel repaints only when select returns true. Handlers log exceptions to ErrorLog instead of
 * letting them escape to the event thread.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class CursorChartPanel extends JPanel implements ComponentListener,KeyListener,
           MouseWheelListener, MouseMotionListener, MouseListener

{
    protected StyleOwner plot=new StyleOwner();
    /**
     * Starts left of the panel's edge, so the cursor line is clipped out of sight until the first
     * mouse move gives it a real position.
     */
    public int cursorX=-9;

    public CursorChartPanel()
    {
        try
        {
            // The panel is its own listener for every event kind, so all handling lives in the
            // methods below.
            addComponentListener(this);
            addMouseMotionListener(this);
            addMouseWheelListener(this);
            addMouseListener(this);
            addKeyListener(this);
        } catch (Exception e) { ErrorLog.log(e); }
    }

 
    public StyleOwner getPlot()
    {
        return plot;
    }
    
    @Override
    public void paintComponent(Graphics graphics)
    {
        try
        {
            final Dimension size=this.getSize();
            final Graphics2D g2d=(Graphics2D)graphics;
            // The image is rendered at the full current size on every paint, so a resize needs
            // only a repaint. The cursor is drawn afterwards so it sits on top of the chart.
            g2d.drawImage(plot.render(size.width,size.height),0,0,null);
            g2d.setColor(Color.lightGray);
            g2d.setStroke(Strokes.thin);
            g2d.drawLine(cursorX,0,cursorX,size.height);
        }        catch (Exception e) { ErrorLog.log(e); }
    }

    protected void setCursorX(int pos)
    {
        try
        {
            // The position is stored before the repaint request, so the next paint draws the line
            // at the new x.
            cursorX=pos;
            repaint();
        } catch (Exception e) { ErrorLog.log(e); }
    }


 @Override
 public void componentHidden(ComponentEvent e)
 {
 }

 @Override
 public void componentMoved(ComponentEvent e)
 {
 }

 @Override
 public void componentResized(ComponentEvent e)
 {
     try
     {
         repaint();
     } catch (Exception ex) { ErrorLog.log(ex); }
 }



 @Override
 public void componentShown(ComponentEvent e)
 {
 }

 @Override
 public void mouseClicked(MouseEvent e)
 {
 }


 @Override
 public void mouseEntered(MouseEvent e)
 {
  try
  {
      // Taking focus when the pointer enters lets the key handlers receive events without a click
      // first.
      requestFocus();
  } catch (Exception x) { ErrorLog.log(x); }
 }

 @Override
 public void mouseExited(MouseEvent e)
 {
 }

  @Override
 public void mousePressed(MouseEvent e)
 {
        try
        {
            // No repaint is requested when select reports false.
            if (!plot.select(e.getX(),e.getY())) return;
            repaint();
        } catch (Exception x) { ErrorLog.log(x); }
 }



 @Override
 public void mouseReleased(MouseEvent e)
 {
 }
 
 @Override
 public void keyPressed(KeyEvent e)
 {
 }

 @Override
 public void keyReleased(KeyEvent e)
 {
 }

 @Override
 public void keyTyped(KeyEvent e)
 {
 }



 @Override
 public void mouseDragged(MouseEvent e) { }

 @Override
 public void mouseMoved(MouseEvent e)
 {
     try
     {
         setCursorX(e.getX());
     } catch (Exception x) { ErrorLog.log(x); }
 }

 @Override
 public void mouseWheelMoved(MouseWheelEvent e)
 {
 }
}
