/*
 * Collects SEG-Y files to import in a modal dialog: the constructor builds the panels and blocks
 * in setVisible until OK, Cancel or closing disposes it, so callers read accepted, getTable and
 * the shared settings once it returns. The add button fills rows from a multi-file chooser, naming
 * each survey after its file; the remove button drops the selected rows. getTable turns the
 * two-column model into a ColumnTable, ending any cell edit first.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/** Imports several surveys at once: rows of survey name and SEG-Y file, with the format, unit,
 * comment, active flag and trace spacing they share. Shown modal from its constructor. */
public class TraceImportDialog extends JDialog implements ActionListener
{
    /** The columns StartupLauncher reads the rows by; its names for them are hidden strings,
     * blank here, so these are blank too. */
    public static final String SURVEY_COLUMN = "";
    public static final String PATH_COLUMN = "";

    /**
     * Read by the caller after the modal constructor has returned.
     */
    public boolean accepted;

    /**
     * Two columns, survey then path; getTable reads them by position 0 and 1.
     */
    protected DefaultTableModel rows = new DefaultTableModel(0, 2);
    protected JTable table = new JTable(rows);
    protected JButton addButton = new JButton(ButtonFactory.createIcon(ActionIcon.FileNew));
    protected JButton removeButton = new JButton(ButtonFactory.createIcon(ActionIcon.ClearDead));
    protected JComboBox<SegyFormat> formatBox = new JComboBox<SegyFormat>();
    protected JComboBox<LengthUnit> unitBox = new JComboBox<LengthUnit>(LengthUnit.values());
    protected JTextField commentField = new JTextField(20);
    protected JCheckBox activeBox = new JCheckBox();
    /**
     * Starts at 25, the same fallback getSpacing passes for unreadable input.
     */
    protected JTextField spacingField = new JTextField("25", 6);
    protected JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    protected JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    public TraceImportDialog()
    {
        super(AppContext2.getInstance().getFrame(), true);
        try
        {
            for (SegyFormat format : SegyFormat.values())
                if (format != SegyFormat.INVALID)
                    formatBox.addItem(format);
            // Imported surveys start active unless the box is cleared.
            activeBox.setSelected(true);
            for (JButton b : new JButton[] {addButton, removeButton, okButton, cancelButton})
                b.addActionListener(this);

            JPanel settings = new JPanel();
            settings.add(addButton);
            settings.add(removeButton);
            settings.add(formatBox);
            settings.add(unitBox);
            settings.add(commentField);
            settings.add(activeBox);
            settings.add(spacingField);
            JPanel buttons = new JPanel();
            buttons.add(okButton);
            buttons.add(cancelButton);
            getContentPane().add(settings, BorderLayout.NORTH);
            getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Disposing on close, with accepted still false, makes the window's close button act
            // as Cancel.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(800, 500);
            setLocationRelativeTo(getOwner());
            // Blocks here while the modal dialog is shown; the constructor returns only after it
            // has been disposed.
            setVisible(true);
        }
        catch (Exception e)
        {
            // A failure during set-up is logged, and the caller gets a dialog whose accepted is
            // false.
            ErrorLog.log(e);
        }
    }

    /** Adds a row of survey name and path. */
    public void addRow(String survey, String path)
    {
        rows.addRow(new Object[] {survey, path});
    }

    /** The rows as a table with the survey and the path column. */
    public DataTable2 getTable() throws Exception
    {
        // Commits a cell still being edited, else its typed text would be missing from the rows
        // read below.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        ColumnTable t = new ColumnTable();
        int survey = t.addColumn(SURVEY_COLUMN, ColumnType.Text);
        int path = t.addColumn(PATH_COLUMN, ColumnType.Text);
        for (int i = 0; i < rows.getRowCount(); i++)
        {
            int row = t.addRow();
            t.setValue(row, survey, String.valueOf(rows.getValueAt(i, 0)));
            t.setValue(row, path, String.valueOf(rows.getValueAt(i, 1)));
        }
        return t;
    }

    public SegyFormat getFormat()
    {
        return (SegyFormat) formatBox.getSelectedItem();
    }

    public LengthUnit getUnit()
    {
        return (LengthUnit) unitBox.getSelectedItem();
    }

    public String getComment()
    {
        return commentField.getText();
    }

    public boolean isActive()
    {
        return activeBox.isSelected();
    }

    public float getSpacing()
    {
        // Passes 25 as the fallback and 0.001 to 1e6 as the range to FieldParser.
        return (float) FieldParser.readDouble(spacingField, 25, 0.001, 1e6);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == addButton)
            {
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                // A null result adds no rows.
                if (Dialogs.show(chooser, false) == null)
                    return;
                for (File f : chooser.getSelectedFiles())
                {
                    String name = f.getName();
                    // The survey name is the file name up to its last dot, then cleaned by
                    // NameValidator: line_12.sgy gives line_12 before cleaning, and a name with no
                    // dot is used whole.
                    addRow(NameValidator.sanitize(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name), f.getPath());
                }
            }
            else if (e.getSource() == removeButton)
            {
                int[] selected = table.getSelectedRows();
                // Removes from the highest selected index down, so each removal doesn't shift the
                // rows still to go.
                for (int i = selected.length - 1; i >= 0; i--)
                    rows.removeRow(selected[i]);
            }
            else if (e.getSource() == okButton)
            {
                // An empty list counts as not accepted even though OK was pressed.
                accepted = rows.getRowCount() > 0;
                dispose();
            }
            else if (e.getSource() == cancelButton)
                dispose();
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
}
