/*
 * A vertical panel where the user types a name and gets a colored status message about it. Every
 * text edit, a click on the check box, refresh and isReady all run validateName. validateName
 * rejects names shorter than three characters or refused by NameValidator. Otherwise it adds a
 * prefix and asks Constants.exists whether the name is taken; a taken name is accepted only while
 * the check box is selected. An accepted name is written to settings.label, and a rejected one
 * leaves it empty.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameEntryPanel extends BasePanel implements ItemListener, ActionListener, ConfigurablePanel, DocumentListener {
protected VelocityProfile settings;

protected JTextField nameField = new JTextField(strings[7]);
protected JLabel statusLabel = new JLabel("");
protected JCheckBox confirmCheck = new JCheckBox(strings[8]);

protected Color okColor = new Color(150, 150, 0);

public NameEntryPanel(VelocityProfile settings) {
	super(Orientation.Vertical, 3, null);
	try {
		this.settings = settings;

		// Replaces the field created at declaration with the one addField returns, and the
		// document listener is attached to that returned field.
		nameField = addField(strings[6], strings[7], null);
		nameField.getDocument().addDocumentListener(this);

		addComponent(statusLabel, 0);

		addComponent(confirmCheck, 0);
		confirmCheck.setSelected(false);
		confirmCheck.addActionListener(this);

		addGlue(10);
		// Validates once at startup so the status text and settings.label match the initial text
		// before any edit.
		validateName();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void refresh() {
	try
	{
		validateName();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void itemStateChanged(ItemEvent event) {

}

@Override
public void actionPerformed(ActionEvent event) {
	try
	{
		// Only check-box clicks revalidate here; selecting the box turns a taken name from
		// rejected to accepted.
		if (event.getSource() == confirmCheck) {
			validateName();
		}
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public ChangeNotifier getChangeNotifier() {
	return null;
}

@Override
public boolean isReady() {
	// Readiness re-runs validation, so asking also updates the status label and settings.label.
	return validateName();
}

@Override
public void apply() {
	try
	{
		settings.anisotropy = AnisotropyMode.Normal;
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void onClose() {

}

public boolean validateName() {
	try
	{
		// The label is cleared first so that every rejecting return leaves it empty; only the
		// accepting paths set it.
		settings.label = "";

		String name = nameField.getText();

		statusLabel.setText("");

		// the name needs at least three characters
		if (name.length() < 3) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[4]);

			return false;
		}

		// verify that there are no invalid characters in the name
		if (!NameValidator.isValidName(name, true, false)) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[1]);

			return false;
		}

		// The prefix is added before the existence test, so both the lookup and the stored label
		// use the prefixed form.
		name = strings[5] + name;

		// test if this name is already in use
		boolean replace = Constants.exists(name, true, true);

		try
		{
			// Hiding the box does not clear its selection, so a box selected earlier still counts
			// if a taken name is typed again.
			confirmCheck.setVisible(replace);

			// a name already in use is only accepted once the check box is selected
			if (replace) {
				if (confirmCheck.isSelected()) {
					settings.label = name;

					statusLabel.setForeground(okColor);
					statusLabel.setText(String.format(strings[2], name));

					return true;
				}

				statusLabel.setForeground(Color.red);
				statusLabel.setText(String.format(strings[3], name));

				return false;
			}

			settings.label = name;

			statusLabel.setForeground(Color.blue);
			statusLabel.setText(String.format(strings[0], name));

			return true;
		}
		catch (Exception error) { throw error; }
	}
	catch (Exception error) { ErrorLog.log(error); }
	// Reached only after an exception was logged, so a failure reads as not ready.
	return false;
}

@Override
public void insertUpdate(DocumentEvent event) {
	// All three document event kinds revalidate, so any change to the text re-checks the name.
	try
	{
		validateName();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void removeUpdate(DocumentEvent event) {
	try
	{
		validateName();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void changedUpdate(DocumentEvent event) {
	try
	{
		validateName();
	}
	catch (Exception error) { ErrorLog.log(error); }
}
private static final String[] strings = {
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode("")
};

// strings are stored XOR-encoded with a five-character key
private static String decode(String value) {

	char[] chars = value.toCharArray();

	for (int i = 0; i < chars.length; ++i) {
		chars[i] ^= (i%5 == 0 ? 'B' : i%5 == 3 ? 'I' : i%5 == 1 ? '}' : i%5 == 2 ? 'd' : 'Z');
	}

	return new String(chars).intern();
}
}
