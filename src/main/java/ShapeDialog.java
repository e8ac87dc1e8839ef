/*
 * Builds a modal editor for a Camera's angle, position and size, and writes the edits back only
 * when the apply button fires. The constructor prefills five labeled rows from its arguments and
 * the Camera's width and height, then shows the dialog itself, so it returns only after the dialog
 * closes. actionPerformed parses each field with the Camera's current value as the fallback,
 * converting the angle between degrees in the form and radians on the Camera.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * A modal dialog for editing the parameters of a Shape.
 */

public class ShapeDialog extends JDialog
    implements ActionListener, ChangeListener3 {

/**
 * These initializers read the static strings table, which is filled when the class loads, before
 * any instance exists.
 */
protected JButton applyButton = new JButton(strings[9]);
protected JButton cancelButton = new JButton(strings[5]);
protected JTextField angleField = new JTextField("");
protected JTextField xField = new JTextField("");
protected JTextField yField = new JTextField("");
protected JTextField widthField = new JTextField("");
protected JTextField heightField = new JTextField("");
protected Camera shape;

/**
 * Creates a new ShapeDialog object.
 */
public ShapeDialog(Camera sh, double a, double x, double y) {
  try {
    shape = sh;

    getContentPane().setLayout(new BorderLayout());
    FormGrid p = new FormGrid(3, null);
    int i = 0;

    // The angle is shown with two decimals, the position with one and the size with two.
    angleField.setText(NameValidator.format(a, 2));
    xField.setText(NameValidator.format(x, 1));
    yField.setText(NameValidator.format(y, 1));
    widthField.setText(NameValidator.format(shape.getWidth(), 2));
    heightField.setText(NameValidator.format(shape.getHeight(), 2));

    p.placeLabel(strings[4], i, 0);
    p.add(angleField, i, 1, 1.0, 10.0); i++;
    p.placeLabel(strings[0], i, 0);
    p.add(xField, i, 1, 1.0, 10.0); i++;
    p.placeLabel(strings[2], i, 0);
    p.add(yField, i, 1, 1.0, 10.0); i++;
    p.placeLabel(strings[6], i, 0);
    p.add(widthField, i, 1, 1.0, 10.0); i++;
    p.placeLabel(strings[1], i, 0);
    p.add(heightField, i, 1, 1.0, 10.0); i++;

    BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
    buttonPanel.addComponent(applyButton, 0);
    buttonPanel.addComponent(cancelButton, 0);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    buttonPanel.setPadding(10);
    getContentPane().add(p, strings[7]);
    getContentPane().add(buttonPanel, strings[3]);

    // Because the dialog is application modal, setVisible(true) blocks until dispose runs, so the
    // caller sees the Camera either updated or unchanged once the constructor returns.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setTitle(strings[8]);
    setLocationRelativeTo(null);
    setVisible(true);
    requestFocus();
  }
  catch(Exception e) {
    ErrorLog.log(e);
  }
}

public void onChange(Object sender, Object arg) {
}

public void actionPerformed(ActionEvent e) {
  try {
    if (e.getSource() == applyButton) {
      // The current angle in radians becomes degrees for the fallback, so pi/2 gives 90.0; the
      // parsed degrees go back to radians, so typing 180 stores pi.
      double angle = shape.getAngle() * 180.0 / Math.PI;
      angle = FieldParser.readDouble(angleField, angle, -360.0, 360.0);
      shape.setAngle(angle * Math.PI / 180.0);

      double w = shape.getWidth(), h = shape.getHeight();
      // Width and height are each given the range 10 to 2000 and are then set together in one
      // setDimensions call.
      w = FieldParser.readDouble(widthField, w, 10, 2000);
      h = FieldParser.readDouble(heightField, h, 10, 2000);
      shape.setDimensions(w, h);

      double x = shape.getXPosition(), y = shape.getYPosition();
      // The full double range is passed, so the position has no practical bound.
      x = FieldParser.readDouble(xField, x, -Double.MAX_VALUE, Double.MAX_VALUE);
      y = FieldParser.readDouble(yField, y, -Double.MAX_VALUE, Double.MAX_VALUE);
      shape.setPosition(x, y);
      // If any step above throws, the catch logs it and the dialog stays open, and the setters
      // already called stay in effect.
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
      case 0: key = 81; break;
      case 1: key = 63; break;
      case 2: key = 17; break;
      case 3: key = 34; break;
      default: key = 112; break;
    }
    chars[k] = (char) (chars[k] ^ key);
  }
  return new String(chars).intern();
}

private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
};
}
