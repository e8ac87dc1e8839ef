/*
 * Shows a RangePlot above a row with a clear button, an auto check box and min and max text
 * fields, and keeps the fields and the plot's AxisRange in step. The plot reports back through the
 * RangeListener callbacks: rangeChanged rewrites the field text and rangeFinished tells the owner.
 * Field edits, toggling the check box and the clear button all act on the same AxisRange, then
 * repaint the plot and notify the owner. The owner is held weakly, so once it has been collected
 * the notifications simply stop.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class AxisRangePanel extends BasePanel implements RangeListener, ActionListener {

    protected RangePlot plot;

    protected JTextField maxField = new JTextField(" ");
    protected JTextField minField = new JTextField(" ");
    protected JCheckBox autoCheckBox = new JCheckBox(__id);
    protected JButton clearButton;

    /**
     * Weak so the panel does not keep its owner alive; it stays null when the constructor gets a
     * null owner, and notifyOwner checks both that and a cleared reference.
     */
    protected WeakReference<RangeOwner> owner;
    private static final String __id = decode("");

    public AxisRangePanel(RangeOwner owner){
        super(Orientation.Vertical, 0, null);

        try {
            if (owner != null) {
                this.owner = new WeakReference<RangeOwner>(owner);
            }
            // The plot takes this panel as its listener and must exist before getRange,
            // repaintPlot or setTag are used; if construction throws, the exception is only logged
            // and later calls on plot can fail.
            plot = new RangePlot(this);
            addComponent(plot, 10);

            BasePanel p = addPanel(Orientation.Horizontal, 0, null, 0);
            clearButton = ButtonFactory.createButton(p, ActionIcon.ClearDead, this);
            p.addComponent(clearButton, 0);
            p.addComponent(autoCheckBox, 0);
            p.addComponent( minField, 10);
            p.addComponent( maxField, 10);
            // The fields start disabled to match the unselected check box; actionPerformed
            // switches them together with the range's fixed flag.
            autoCheckBox.setSelected(false);
            minField.setEnabled(false);
            maxField.setEnabled(false);

            minField.addActionListener(this);
            maxField.addActionListener(this);
            autoCheckBox.addActionListener(this);

            LayoutUtil.configure(this, -2, null, true);

        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    @Override
    public void rangeChanged(Object param){

        try {
            double minv = getRange().getMin();
            double maxv = getRange().getMax();
            // Both ends are formatted against the same span, max minus min, so the two fields
            // agree in style.
            minField.setText(NameValidator.format(minv, maxv - minv));
            maxField.setText(NameValidator.format(maxv, maxv - minv));
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    @Override
    public void rangeFinished(Object param){
        try {
            notifyOwner();
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    public void repaintPlot(){
        plot.repaint();
    }

    public void setTag(String tag){
        try {
            plot.setTag(tag);
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    protected void notifyOwner(){

        try {
			if(owner != null){
			    RangeOwner o = owner.get();
			    if(o != null)o.panelChanged(this);
			}
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
    }

    public AxisRange getRange(){
        return plot.getRange();
    }
	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
        try {
    		if(e.getSource() == autoCheckBox){
    			boolean isAuto = autoCheckBox.isSelected();
    			try {
    				minField.setEnabled(isAuto);
    				maxField.setEnabled(isAuto);
    				plot.getRange().setFixed(isAuto);
    				if(!isAuto){
                        plot.repaint();
                        notifyOwner();
    				}
    			}
    			finally {
                }
    		}
    		else if(e.getSource() == minField){
    			// Min is read first, bounded to plus or minus 1e20, then max is read with a floor
    			// of min plus 0.01 so the range keeps a positive width; for example min 5 forces
    			// max to at least 5.01. The current range ends are passed as the defaults.
    			double min = FieldParser.readDouble(minField, getRange().getMin(), -1.0e20, 1.0e20);
    			double max = FieldParser.readDouble(maxField, getRange().getMax(), min + 0.01, 1.0e20);
    			// setRange runs between setFixed(false) and setFixed(true), so the range is left
    			// fixed at the typed bounds.
    			getRange().setFixed(false);
    			getRange().setRange(min, max);
    			getRange().setFixed(true);
    			plot.repaint();
                notifyOwner();
    		}
    		else if(e.getSource() == maxField || e.getSource() == minField){
    			// Mirror of the min branch: max is read first and min is capped at max minus 0.01,
    			// so max 10 allows min up to 9.99.
    			double max = FieldParser.readDouble(maxField, getRange().getMax(),  -1.0e20, 1.0e20);
    			double min = FieldParser.readDouble(minField, getRange().getMin(),  -1.0e20, max - 0.01);
    			getRange().setFixed(false);
    			getRange().setRange(min, max);
    			getRange().setFixed(true);
    			plot.repaint();
                notifyOwner();
    		}
    		else if(e.getSource() == clearButton){
    			// Clearing ends with the same repaint and owner notification as the field edits.
    			getRange().clear();
    			plot.repaint();
                notifyOwner();
    		}
        }
        catch(Exception ex){
            ErrorLog.log(ex);
        }
	}

    // XOR string cipher; the first character is always processed
    private static String decode(String text) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned so equal texts share one instance.
        char[] chars = text.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            int key;
            switch (pos % 5) {
                case 0: key = 85; break;
                case 1: key = 48; break;
                case 2: key = 95; break;
                case 3: key = 92; break;
                default: key = 123; break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }

}
