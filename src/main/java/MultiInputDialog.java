import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A modal dialog which contains an array of labeled textfields and
 * a confirm and a cancel button.
 */

public class MultiInputDialog extends JDialog
 implements ActionListener {

protected BasePanel buttonBar =
    new BasePanel(Orientation.Horizontal, 3, null);
protected FormGrid formPanel = new FormGrid(3, null);
protected JButton okButton = new JButton(strings[2]);
protected JButton cancelButton = new JButton(strings[0]);
protected ArrayList<JLabel> labels = new ArrayList<JLabel>();
protected ArrayList<JTextField> fields = new ArrayList<JTextField>();
public boolean accepted = false;

/**
 * Creates a new MultiInputDialog object.
 */
public MultiInputDialog(Frame parent, String title, String... lbls) {
  super(parent, title, true);

  try {
    getContentPane().setLayout(new BorderLayout());

    //Add a JLabel and JTextField pair for each |String| of |lbls|.
    int r = 0;
    for (String l : lbls) {
      JLabel label = new JLabel(l); labels.add(label);
      JTextField tf = new JTextField(""); fields.add(tf);
      formPanel.addRow(r++, label, tf);
    }
    getContentPane().add(formPanel,strings[1]);

    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttonBar.addComponent(okButton, 0);
    buttonBar.addComponent(cancelButton, 0);
    buttonBar.setPadding(10);
    getContentPane().add(buttonBar, strings[3]);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setSize(getSize().width + 50, getSize().height);
    setLocationRelativeTo(null);
  }
  catch (Exception e) {
    ErrorLog.log(e);
  }
}


public void showMessage(String str) {
  try {
    okButton.setText(str);
    accepted = false;
    setVisible(true);
    requestFocus();
  }
  catch(Exception e) { ErrorLog.log(e); }
}

/**
 * Shows the dialog modally.
 */
public void showDialog() {
  try {
    accepted = false;
    setVisible(true);
    requestFocus();
  }
  catch(Exception e) { ErrorLog.log(e); }
}

/**
 * Change the String associated with the i-th JTextField of the form.
 */
public void setValue(int i, String val) throws Exception {

  try {
  JTextField tf = fields.get(i); //throws IndexOutOfBoundsException
  tf.setText(val);
  }
  catch(Exception e) { ErrorLog.log(e); throw e;}
}

/**
 * Return the String associated with the i-th JTextField.
 */
public String getValue(int i) throws Exception {
  try {
  return fields.get(i).getText();
  }
  catch(Exception e) { ErrorLog.log(e); throw e; }
}

/**
 * Get a double from the i-th JTextField, or use the default if this isn't
 * possible.
 * @param i the index of the JTextField.
 * @param defaultValue the value to use if this field doesn't contain a number.
 * @param minVal the lowest acceptable value.
 * @param maxVal the highest acceptable value.
 */
public double getDoubleValue(int i, double defaultValue,
                             double minVal, double maxVal) throws Exception {
   try {
    return FieldParser.readDouble(fields.get(i), defaultValue, minVal, maxVal);
   }
   catch(Exception e) { ErrorLog.log(e); throw e; }
}

/**
 * Get an int from the i-th JTextField, or use the default if this isn't
 * possible.
 * @param i the index of the JTextField.
 * @param defaultValue the value to use if this field doesn't contain a number.
 * @param minVal the lowest acceptable value.
 * @param maxVal the highest acceptable value.
 */
public int getIntValue(int i, int defaultValue, int minVal, int maxVal)
  throws Exception {

  try {
    return FieldParser.parse(fields.get(i), defaultValue, minVal, maxVal);
  }
  catch(Exception e) { ErrorLog.log(e); throw e;}
}

public void actionPerformed(ActionEvent e) {
  try {
    if (e.getSource() == okButton) {
      accepted = true;
      dispose();
    }

    if (e.getSource() == cancelButton) {
      dispose();
    }
  }
  catch(Exception ex) { ErrorLog.log(ex); }
}

/**
 * Reverses the XOR encoding of the entries of |strings|.
 */
private static String decode(String encoded) {
  char[] chars = encoded.toCharArray();
  for (int k = 0; k < chars.length; k++) {
    int key;
    switch (k % 5) {
      case 0: key = 102; break;
      case 1: key = 14; break;
      case 2: key = 90; break;
      case 3: key = 112; break;
      default: key = 53; break;
    }
    chars[k] = (char) (chars[k] ^ key);
  }
  return new String(chars).intern();
}

private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode("")
};
}
