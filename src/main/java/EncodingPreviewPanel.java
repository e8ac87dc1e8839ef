/*
 * Previews the first 3200 bytes of a DumpReader as 40 lines of 80 bytes in a list, decoded with
 * the character set picked in a combo box. refreshText rebuilds the whole list model when the
 * picked set changes and when the reader's notifier reports a change from that reader. Index 0
 * uses the platform default charset; indexes 1 to 3 use named charsets from the string table.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class EncodingPreviewPanel extends BasePanel implements ItemListener, ChangeListener3
{
/**
 * Nine entries filled by the static initializer: a font name, combo labels and charset names.
 */
private static final String strings[];
protected DumpReader source;
protected JComboBox<String> encodingBox = new JComboBox<String>();
protected JList<String> textList = new JList<String>();
public EncodingPreviewPanel(DumpReader newSource)
{
    super(Orientation.Vertical, 3, null);
    try
    {
        source = newSource;
        // Registering with the reader's notifier lets onChange refresh the text whenever that
        // reader changes.
        source.getNotifier().addListener(this);
        var horiz = addPanel(Orientation.Horizontal, 3, null, 0);
        horiz.addComponent(new JLabel(strings[3]), 0);
        horiz.addComponent(encodingBox, 10);
        encodingBox.addItem(strings[5]);
        encodingBox.addItem(strings[1]);
        encodingBox.addItem(strings[2]);
        encodingBox.addItem(strings[4]);
        // The selection is set before the listener is added, so no refresh runs here; the list
        // stays empty until the reader notifies or the user picks a charset.
        encodingBox.setSelectedIndex(3);
        encodingBox.addItemListener(this);
        textList.setFont(new Font(strings[0], Font.PLAIN, 12));
        addComponent(new JScrollPane(textList), 10);
    }
    catch (Exception e) { ErrorLog.log(e); }
}
protected void refreshText()
{
    boolean debug = PanelFlags.debug;
try
{
    DefaultListModel<String> model = new DefaultListModel<String>();
    // An invalid source shows an empty list instead of reading bytes.
    if (!source.isValid())
    {
        textList.setModel(model);
        return;
    }
    byte bytes[] = source.getBytes();
    // 40 lines of 80 bytes each
    if (encodingBox.getSelectedIndex() == 0)
    {
        for (var i = 0; i < 40; i++)
        {
            model.addElement(new String(bytes, i * 80, 80));
            if (debug) break; // debug
        }
        if (!debug)
        {
            textList.setModel(model);
            return;
        }
    }
    // Selection indexes 1, 2 and 3 map to string entries 6, 8 and 7.
    var encoding = "";
    if (encodingBox.getSelectedIndex() == 1)
        encoding = strings[6];
    if (encodingBox.getSelectedIndex() == 2)
        encoding = strings[8];
    if (encodingBox.getSelectedIndex() == 3)
        encoding = strings[7];
    for (var i = 0; i < 40; i++)
    {
        // An unknown charset name throws UnsupportedEncodingException, which is caught and logged,
        // and the list keeps its previous model.
        model.addElement(new String(bytes, i * 80, 80, encoding));
        if (debug) break; // debug
    }
    textList.setModel(model);
}
catch (Exception e) { ErrorLog.log(e); }
}
public void onChange(Object sender, Object target)
{
try
{
    // Only notifications from this panel's own reader trigger a refresh.
    if (sender != source)
        return;
    refreshText();
}
catch (Exception e) { ErrorLog.log(e); }
}
@Override public void itemStateChanged(ItemEvent i)
{
try
{
    // A combo change fires both a deselect and a select event, so the text is rebuilt twice per
    // change.
    refreshText();
}
catch (Exception e) { ErrorLog.log(e); }
}
// decodes the string table
static
{
    // Nine slots. The default branch fills slot 0, each state k fills slot k+1, and state 7 fills
    // slot 8 and then publishes the array.
    String[] result = new String[9];
    String[] target = result;
    int index = 0;
    String encoded = "";
    int state = -1;
    decode: while (true)
    {
        int currentState = state;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        int remaining = length;
        char[] buffer = chars;
        int decoded;
        if (length == 1)
        {
            decoded = 0;
        }
        else
        {
            decoded = 1;
        }
        while (true)
        {
            if (decoded == 0)
            {
                char[] work = buffer;
                int at = pos;
                while (true)
                {
                    char ch = work[at];
                    int key;
                    // XORs each character with one of five fixed keys, chosen by its position
                    // modulo 5.
                    switch (pos % 5)
                    {
                        case 0:
                            key = 94;
                            break;
                        case 1:
                            key = 64;
                            break;
                        case 2:
                            key = 60;
                            break;
                        case 3:
                            key = 19;
                            break;
                        default:
                            key = 109;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    pos++;
                    if (remaining != 0)
                    {
                        break;
                    }
                    work = buffer;
                    at = remaining;
                }
                decoded = 1;
                continue;
            }
            if (remaining <= pos)
            {
                String value = new String(buffer).intern();
                switch (currentState)
                {
                    case 0:
                        target[index] = value;
                        target = result;
                        index = 2;
                        encoded = "";
                        state = 1;
                        continue decode;
                    case 1:
                        target[index] = value;
                        target = result;
                        index = 3;
                        encoded = "";
                        state = 2;
                        continue decode;
                    case 2:
                        target[index] = value;
                        target = result;
                        index = 4;
                        encoded = "";
                        state = 3;
                        continue decode;
                    case 3:
                        target[index] = value;
                        target = result;
                        index = 5;
                        encoded = "";
                        state = 4;
                        continue decode;
                    case 4:
                        target[index] = value;
                        target = result;
                        index = 6;
                        encoded = "";
                        state = 5;
                        continue decode;
                    case 5:
                        target[index] = value;
                        target = result;
                        index = 7;
                        encoded = "";
                        state = 6;
                        continue decode;
                    case 6:
                        target[index] = value;
                        target = result;
                        index = 8;
                        encoded = "";
                        state = 7;
                        continue decode;
                    case 7:
                        target[index] = value;
                        strings = result;
                        break decode;
                    default:
                        target[index] = value;
                        target = result;
                        index = 1;
                        encoded = "";
                        state = 0;
                        continue decode;
                }
            }
            decoded = 0;
        }
    }
}
}
