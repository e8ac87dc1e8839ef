/*
 * Shows a name entry field with a status line and a preview of the resulting file path, and checks
 * the name every time the field's text changes. Each document event runs validateInput, which sets
 * the status text and color, and then notifies the ChangeNotifier's listeners with this panel as
 * the sender. validateInput checks length, characters and name rules, then joins the directory
 * chosen by mode with the name and rejects it if that directory is missing or the file already
 * exists.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/// <summary>
/// Label and TextField, combined with validation logic and a notification scheme.
/// Used to aid in Name Input.
/// </summary>
public class ValidatedInputPanel extends FormGrid
  implements DocumentListener {

  /**
   * validateInput chooses the directory from this field, not from the constructor's int, which is
   * passed only to the superclass.
   */
  public Mode2 mode = Mode2.Statics;
  protected ChangeNotifier notifier = new ChangeNotifier();
  protected JTextField textField = new JTextField("");
  protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);
  protected JLabel previewLabel = new JLabel("", SwingConstants.LEFT);
  public static int flag;

  /// <summary>
  /// Creates a new ValidatedInputPanel object.
  /// </summary>
  public ValidatedInputPanel(int mode) {
    super(mode, strings[2]);
    try {
    // Only edits made after this line fire notifications; the validateInput call at the end of the
    // constructor sets the initial status.
    textField.getDocument().addDocumentListener(this);
    int r = 0;
    // Row 0 holds a label in column 1 only, and rows 1 to 3 pair a label in column 0 with the text
    // field, the status label and the preview label in column 1.
    add(new JLabel(strings[3]), r++, 1, 0, 10);
    add(new JLabel(strings[4]), r, 0, 0, 0);
    add(textField, r++, 1, 0, 10);
    place(new JLabel(strings[0]), r, 0);
    add(statusLabel, r++, 1, 1, 10);
    add(new JLabel(strings[1]), r, 0, 0, 0);
    add(previewLabel, r, 1, 1, 10);
    LayoutUtil.applyStyle(previewLabel, -2);
    r++;
    validateInput();
    }
    catch(Exception e) { ErrorLog.log(e); }
  }

  /// <summary>
  /// Returns the ChangeNotification source.
  /// </summary>
  public ChangeNotifier getNotifier() {
    return notifier;
  }

  public String getText() {
    return textField.getText();
  }

  /**
   * JTextField.setText fires document removal and insertion events, so this also revalidates and
   * notifies listeners through the methods below.
   */
  public void setText(String txt) {
    try {
      textField.setText(txt);
    }
    catch(Exception e) { ErrorLog.log(e); }
  }

  /// <summary>
  /// Validates the contents of the internal textfield.
  /// </summary>
  public boolean validateInput() {
      try {
        String name = textField.getText();
        statusLabel.setText("");
        // The first failing check returns false with red status text; for "ab", length 2 fails
        // here, before any file check, and the preview keeps its earlier text.
        if (!(name.length() >= 3)) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[8]);
          return false;
        }
        if (!NameValidator.hasValidChars(name, true, true, true)) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[5]);
          return false;
        }
        if (!NameValidator.isValidName(name)) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[11]);
          return false;
        }

        // A mode that matches none of the five branches leaves the directory empty, so the
        // filename is the bare name.
        String dirToUse = "";
        if (mode == Mode2.Statics) {
           dirToUse = AppContext2.getStaticsDir();
        }
        if (mode == Mode2.AVO) {
           dirToUse = AppContext2.getAvoDir();
        }
        if (mode == Mode2.Velocity) {
           dirToUse = AppContext2.getVelocityDir();
        }
        if (mode == Mode2.Geometry) {
           dirToUse = AppContext2.getGeometryDir();
        }
        if (mode == Mode2.Residual) {
           dirToUse = AppContext2.getResidualDir();
        }
        // Directory and name are joined with no separator; the preview is set before the directory
        // check so the path shows even when that check fails.
        String filename = dirToUse + "" + name;
        previewLabel.setText(filename);
        if (!FileUtil.exists(dirToUse)) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[7]);
          return false;
        }
        if (FileUtil.exists(filename)) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[9]);
          return false;
        }
        statusLabel.setForeground(Color.blue);
        statusLabel.setText(strings[6]);
        return true;
      }
      catch(Exception e) { ErrorLog.log(e);
        // On an exception only the text changes; the color stays as the previous run left it.
        statusLabel.setText(strings[10]);
      return false; }
  }


  public void insertUpdate(DocumentEvent e) {
    try {
      // Listeners are told of every change, valid or not, and only after validateInput, so they
      // see the updated status.
      validateInput();
      notifier.notifyListeners(this, null);
    }
    catch(Exception ex) { ErrorLog.log(ex); }
  }

  public void removeUpdate(DocumentEvent e) {
    try {
      validateInput();
      notifier.notifyListeners(this, null);
    }
    catch(Exception ex) { ErrorLog.log(ex); }
  }

  public void changedUpdate(DocumentEvent e) {
   try {
      validateInput();
      notifier.notifyListeners(this, null);
    }
    catch(Exception ex) { ErrorLog.log(ex); }
  }

  /// <summary>
  /// Reverses the XOR encoding of the entries of strings.
  /// </summary>
  private static String decode(String encoded) {
    // Each character is XORed with one of five keys picked by its index modulo 5, so the keys
    // repeat every five characters.
    char[] chars = encoded.toCharArray();
    for (int k = 0; k < chars.length; k++) {
      int key;
      switch (k % 5) {
        case 0: key = 83; break;
        case 1: key = 60; break;
        case 2: key = 92; break;
        case 3: key = 28; break;
        default: key = 4; break;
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
    decode(""),
    decode(""),
    decode("")
};
}
