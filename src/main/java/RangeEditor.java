import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RangeEditor extends BasePanel implements ValueListener2, ActionListener {
protected WeakReference<ValueListener> listenerRef;
protected PlotPanel plot;
protected JLabel statusLabel;
protected JButton resetButton;

protected JTextField upperField = new JTextField(" ");
protected JTextField lowerField = new JTextField(" ");
protected JCheckBox enableCheck = new JCheckBox(strings[1]);

public static int created = 0;

public RangeEditor(ValueListener listener) {

	super(Orientation.Vertical, 0, null);

	try {

		if (listener != null)
			listenerRef = new WeakReference<ValueListener>(listener);

		statusLabel = addLabel("", 0, 0);
		statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		statusLabel.setForeground(Color.blue);

		addComponent(enableCheck, 0);
		FormGrid grid = addGrid(0, 0);
		grid.addRow(0, new JLabel(strings[0]), lowerField);
		grid.addRow(1, new JLabel(strings[3]), upperField);

		enableCheck.setSelected(false);
		lowerField.setEnabled(false);
		upperField.setEnabled(false);

		lowerField.addActionListener(this);
		upperField.addActionListener(this);
		enableCheck.addActionListener(this);

		plot = new PlotPanel(this);

		addComponent(plot, 10);

		resetButton = addButton(strings[2], this, 0);
		LayoutUtil.configure(this, -2, null, true);
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void onSelect(Object sender) {
	try
	{
		double min = getModel().getMinimum();
		double max = getModel().getMaximum();

		lowerField.setText(NameValidator.format(min, max - min));
		upperField.setText(NameValidator.format(max, max - min));
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void onClear(Object sender) {
	try
	{
		notifyListener();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

public void repaintPlot() {
	plot.repaint();
}

public void setStatus(String text) {
	try
	{
		if (text == null) {
			statusLabel.setText("");
			return;
		}

		statusLabel.setText(text);
	}
	catch (Exception error) { ErrorLog.log(error); }
}

protected void notifyListener() {
	try
	{
		if (listenerRef == null)
			return;

		ValueListener listener;
		listener = listenerRef.get();

		try
		{
			if (listener != null)
				listener.onValueChanged(this);
		}
		catch (Exception error) {
			throw error;
		}
	}
	catch (Exception error) { ErrorLog.log(error); }
}

public ColorScale getModel() {
	return plot.getScale();
}

@Override
public void actionPerformed(ActionEvent event) {
	try
	{
		if (event.getSource() == enableCheck) {
			boolean enabled = enableCheck.isSelected();

			try
			{
				lowerField.setEnabled(enabled);
				upperField.setEnabled(enabled);

				plot.getScale().setManualRange(enabled);

				if (!enabled) {
					plot.repaint();
					notifyListener();
				}
			}
			catch (Exception error) {
				throw error;
			}
		}
		else if (event.getSource() == lowerField) {
			double min = FieldParser.readDouble(lowerField, getModel().getMinimum(), -1.0e20, 1.0e20);
			double max = FieldParser.readDouble(upperField, getModel().getMaximum(), min + 0.01, 1.0e20);

			getModel().setManualRange(false);
			getModel().setRange(min, max);
			getModel().setManualRange(true);

			plot.repaint();
			notifyListener();
		}
		else if (event.getSource() == lowerField || event.getSource() == upperField) {
			double max = FieldParser.readDouble(upperField, getModel().getMaximum(), -1.0e20, 1.0e20);
			double min = FieldParser.readDouble(lowerField, getModel().getMinimum(), -1.0e20, max - 0.01);

			getModel().setManualRange(false);
			getModel().setRange(min, max);
			getModel().setManualRange(true);

			plot.repaint();
			notifyListener();
		}
		else if (event.getSource() == resetButton) {
			getModel().resetRange();

			plot.repaint();
			notifyListener();
		}
	}
	catch (Exception error) { ErrorLog.log(error); }
}
private static final String[] strings = {
	decode(""), decode(""), decode(""), decode("")
};

// strings are stored XOR-encoded with a five-character key
private static String decode(String value) {

	char[] chars = value.toCharArray();

	for (int i = 0; i < chars.length; ++i) {
		chars[i] ^= (i%5 == 0 ? '\u0003' : i%5 == 3 ? 'O' : i%5 == 1 ? 'e' : i%5 == 2 ? '\b' : 'a');
	}

	return new String(chars).intern();
}
}
