/*
 * Reads traces from a list of dump files and hands them out in blocks of 1000. start() builds the
 * reader list from the saved path list, loads an optional column schema and resets the cursor.
 * Each step() then refills one reused output table from the current reader and moves on to the
 * next reader when one runs out. getProgress() reports traces emitted against the total trace
 * count, so start() must succeed before step() or progress mean anything. A settings panel has two
 * rows of checkbox, text field and type combo, and every edit in it goes to applyOptions. The last
 * table passed to process is exposed as table 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ChunkedFileReader extends PluginBase implements ValueListener, ActionListener, ItemListener
{
/**
 * Filled once by the static initializer at the end of the class; indices 0 to 15 supply titles,
 * labels and setting keys.
 */
private static final String strings[];
protected int savedIndex = -999999;
protected int savedCount = -999999;
protected DataTable currentTable = null;
protected float[] floatBuffer = null;
protected BasePanel panel;
protected JTextField valueField;
protected JComboBox<String> typeCombo;
protected JCheckBox fixedCheck;
protected JTextField altField;
protected JComboBox<String> altTypeCombo;
protected JCheckBox altCheck;
protected ArrayList<String> sourceNames;
/**
 * Only readers that opened as valid and hold at least one trace, in the order of the saved path
 * list.
 */
protected ArrayList<DumpReader> sources = new ArrayList<DumpReader>();
/**
 * Sum of the trace counts of all readers in sources; the divisor in getProgress, and zero means
 * nothing to read.
 */
protected long totalSize = 0;
protected ColumnSchema decoder = new ColumnSchema();
/**
 * Index of the next trace to request within the reader at sourceIndex.
 */
protected int sourcePos = 0;
protected int sourceIndex = 0;
/**
 * Counts traces delivered into outputTable, not bytes; getProgress compares it with totalSize.
 */
protected long bytesDone = 0;
/**
 * Its length sets the block size: each step asks for 1000 consecutive trace indices starting at
 * sourcePos.
 */
protected int[] indexBuffer = new int[1000];
/**
 * Reused by every step and cleared at the start of each one, so a caller must consume it before
 * the next step.
 */
protected DataTable outputTable = new DataTable();
public boolean active = true;
public ChunkedFileReader()
{
try
{
    // Any failure here is logged, so the constructor itself does not throw.
    title = strings[15];
    group = strings[13];
    description = strings[14];
    visible = true;
    enabled = true;
}
catch (Exception e) { ErrorLog.log(e); }
}
@Override public String getTitle()
{
    return strings[8];
}
/**
 * Appends to the persisted list that start() reads, so a new path is only picked up on the next
 * start().
 */
public void addSourceName(String path)
{
try
{
    Settings3.getList(strings[9]).add(path);
}
catch (Exception e) { ErrorLog.log(e); }
}
/**
 * Stores the schema file path that start() loads before opening any reader.
 */
public void saveValue(String value)
{
try
{
    Settings3.put(strings[7], value);
}
catch (Exception e) { ErrorLog.log(e); }
}
@Override public boolean start()
{
    boolean b = SequenceReader.debug;
try
{
    // Clearing first keeps a repeated start() from adding the same readers twice.
    sources.clear();
    totalSize = 0;
    // The schema loads only if the key is set and the file exists; otherwise decoder keeps
    // whatever it held before.
    if (Settings3.contains(strings[7])) // if defined
    {
        var name = Settings3.get(strings[7], "");
        if (FileUtil.exists(name))
            decoder.load(name);
    }
    // With SequenceReader.debug set, the loop below stops after the first listed path.
    sourceNames = Settings3.getList(strings[9]);
    for (var path : sourceNames)
    {
        var reader = new DumpReader();
        try
        {
            reader.open(path);
            if (reader.isValid())
            {
                // Readers with no traces are left out, so they add nothing to totalSize and step
                // never has to read them.
                if (reader.getTraceCount() > 0)
                {
                    totalSize += reader.getTraceCount();
                    sources.add(reader);
                    // Every reader gets the same decoder instance, so they all share one schema.
                    reader.setSchema(decoder);
                }
            }
        }
        catch (Exception e) { throw e; }
        if (b) break; // debug
    }
    sourceIndex = 0;
    sourcePos = 0;
    bytesDone = 0;
    // Succeeds only when at least one trace is available in total.
    return totalSize > 0;
}
catch (Exception e) { ErrorLog.log(e); }
return false;
}
@Override public boolean step()
{
    boolean b = SequenceReader.debug;
try
{
    // Cleared before any early return, so a false result leaves an empty output table.
    outputTable.reset(false);
    if (totalSize < 1)
        return false;
    if (sourceIndex >= sources.size())
        return false;
    var reader = sources.get(sourceIndex);
    // Skips exhausted readers. For readers of 2500 and 800 traces, steps request 0–999, 1000–1999
    // and 2000–2999; then sourcePos 3000 is at least 2500, so the next step moves to the second
    // reader at position 0.
    while (sourcePos >= reader.getTraceCount()) // move to next source if necessary
    {
        sourceIndex++;
        if (sourceIndex >= sources.size())
            return false;
        reader = sources.get(sourceIndex);
        sourcePos = 0;
        if (b) break; // debug
    }
    // Cleared and then set to the current reader's name, so consumers can tell which file the
    // block came from.
    AppState.values.clear();
    AppState.values.put(strings[10], reader.getName());
    for (var i = 0; i < indexBuffer.length; i++)
    {
        // The requested indices are not clipped to the reader's trace count; the last block of a
        // reader can reach past it.
        indexBuffer[i] = i + sourcePos;
        if (b) break; // debug
    }
    reader.read(outputTable, indexBuffer, indexBuffer.length, true, true);
    // Adds the table's actual trace count rather than 1000, so progress follows what read
    // delivered.
    bytesDone += outputTable.getTraceCount();
    // Moves by the full block length regardless of how many traces came back.
    sourcePos += indexBuffer.length;
    return true;
}
catch (Exception e) { ErrorLog.log(e); }
return false;
}
@Override public double getProgress()
{
    // For example, 1000 traces done out of 3300 gives 30.3; the guard avoids dividing by zero.
    if (totalSize > 0)
        return 100.0 * bytesDone / totalSize;
    return 0.0;
}
@Override public DataTable getOutput()
{
    return outputTable;
}
protected void applyOptions(boolean saveLocal)
{

}
public void onValueChanged(Object sender)
{

}
@Override public void refresh()
{
try
{
    // Does nothing until createPanel has built the controls.
    if (panel == null) return;
    applyOptions(false);
}
catch (Exception e) { ErrorLog.log(e); }
}
@Override public boolean hasSettings()
{
    return true;
}
@Override public JComponent createPanel() throws Exception
{
try
{
    // Built lazily once; later calls return the same panel.
    if (panel == null)
    {
        panel = new BasePanel(Orientation.Vertical, 0, null);
        valueField = new JTextField("");
        valueField.addActionListener(this);
        typeCombo = new JComboBox<String>();
        typeCombo.addItem(ColumnType.Int.Description);
        typeCombo.addItem(ColumnType.Short.Description);
        typeCombo.setSelectedIndex(0);
        typeCombo.addItemListener(this);
        // The first row's checkbox starts checked and disabled, so the user cannot clear it; the
        // second row's starts unchecked and editable.
        fixedCheck = new JCheckBox(strings[0]);
        fixedCheck.setSelected(true);
        fixedCheck.setEnabled(false);
        fixedCheck.addActionListener(this);
        altField = new JTextField("");
        altField.addActionListener(this);
        altTypeCombo = new JComboBox<String>();
        altTypeCombo.addItem(ColumnType.Int.Description);
        altTypeCombo.addItem(ColumnType.Short.Description);
        altTypeCombo.setSelectedIndex(0);
        altTypeCombo.addItemListener(this);
        altCheck = new JCheckBox(strings[0]);
        altCheck.setSelected(false);
        altCheck.setEnabled(true);
        altCheck.addActionListener(this);
        var grid = panel.addGrid(0, strings[3], 0);
        var pos = 0;
        // The header row comes first, then the primary row, then the alternate row; pos numbers
        // the rows.
        grid.addRow(pos++, new JLabel(""), new JLabel(strings[5]), new JLabel(strings[4]), new JLabel(strings[1]));
        grid.addRow(pos++, new JLabel(strings[2]), fixedCheck, valueField, typeCombo);
        grid.addRow(pos++, new JLabel(strings[6]), altCheck, altField, altTypeCombo);
        LayoutUtil.configure(panel, -2, null, true);
        panel.addGap(10);
    }
    return panel;
}
catch (Exception e) { ErrorLog.log(e); throw e; }
}
@Override public void itemStateChanged(ItemEvent event)
{
try
{
    // Every combo change, field entry and checkbox click calls applyOptions with saveLocal true;
    // refresh passes false instead.
    applyOptions(true);
}
catch (Exception e) { ErrorLog.log(e); }
}
@Override public void actionPerformed(ActionEvent event)
{
try
{
    applyOptions(true);
}
catch (Exception e) { ErrorLog.log(e); }
}
protected void process(DataTable table) throws Exception
{
try
{
    // Keeps only a reference, so getData(0) returns the same table object it was given.
    this.currentTable = table;
}
catch (Exception e) { ErrorLog.log(e); succeeded = false; errorMessage = e.getMessage(); }
}
public int getKind()
{
    return 1;
}
public boolean hasTable(int index) throws Exception
{
    // Only index 0 is a table, and it exists only after process has run.
    if (index != 0)
        return false;
    return this.currentTable != null;
}
public String getLabel(int tableIndex) throws Exception
{
    // Index 0 has its own label; every other index shares a second one.
    if (tableIndex == 0)
        return strings[12];
    return strings[11];
}
@Override public DataTable getData(int tableIndex) throws Exception
{
    if (tableIndex == 0)
        return this.currentTable;
    return null;
}
// decodes the string table
static
{
    // Sixteen slots. The default branch (state -1) fills slot 0, each state k fills slot k+1, and
    // state 14 fills slot 15 and then publishes the array.
    String[] result = new String[16];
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
                    // Chooses one of five fixed keys by position modulo 5, so each character is
                    // XORed with a key that repeats every five characters.
                    switch (pos % 5)
                    {
                        case 0:
                            key = 44;
                            break;
                        case 1:
                            key = 49;
                            break;
                        case 2:
                            key = 88;
                            break;
                        case 3:
                            key = 98;
                            break;
                        default:
                            key = 24;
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
            // Once pos reaches the segment length, the buffer is turned into an interned string
            // and stored in the slot for the current state.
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
                        target = result;
                        index = 9;
                        encoded = "";
                        state = 8;
                        continue decode;
                    case 8:
                        target[index] = value;
                        target = result;
                        index = 10;
                        encoded = "";
                        state = 9;
                        continue decode;
                    case 9:
                        target[index] = value;
                        target = result;
                        index = 11;
                        encoded = "";
                        state = 10;
                        continue decode;
                    case 10:
                        target[index] = value;
                        target = result;
                        index = 12;
                        encoded = "";
                        state = 11;
                        continue decode;
                    case 11:
                        target[index] = value;
                        target = result;
                        index = 13;
                        encoded = "";
                        state = 12;
                        continue decode;
                    case 12:
                        target[index] = value;
                        target = result;
                        index = 14;
                        encoded = "";
                        state = 13;
                        continue decode;
                    case 13:
                        target[index] = value;
                        target = result;
                        index = 15;
                        encoded = "";
                        state = 14;
                        continue decode;
                    case 14:
                        target[index] = value;
                        // strings is assigned only here, after all sixteen slots are filled.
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
