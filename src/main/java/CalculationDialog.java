/*
 * Collects a result name, two numeric parameters and an option flag in a modal dialog, then adds a
 * new computed column to the application's primary and secondary tables. The constructor restores
 * the previous inputs from a settings file in the project directory and validates the name on
 * every edit, enabling the run button only for an acceptable name. On run, submit saves the
 * inputs, fills the column in both tables while summing every value, optionally subtracts the
 * combined mean from each row, copies the columns to the data store and writes a log entry. Both
 * tables must be accumulated before the mean is taken and subtracted.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CalculationDialog extends JDialog
    implements ChangeListener3, ActionListener, DocumentListener {

    protected AppContext3 app;

    protected JButton closeButton = new JButton(strings[15]);
    protected JButton runButton   = new JButton(strings[18]);

    protected JTextField  nameField = new JTextField(strings[16]);
    protected JLabel      statusLabel = new JLabel(" ");

    protected JTextField  valueField = new JTextField(strings[17]);
    protected JTextField  maxField   = new JTextField(strings[22]);
    protected JCheckBox   includeBox = new JCheckBox(strings[28]);

    /**
     * Built from the project directory plus a fixed suffix; the constructor loads from this path
     * and submit saves back to it.
     */
    protected String settingsKey;

    protected Properties settings = new Properties();

    /**
     * Running sums shared by accumulateColumn and submit: each computed value adds to total and
     * each row adds one to count, across both tables.
     */
    protected double total   = 0.0d;
    // starts just above zero so the average never divides by zero
    protected double count   = 1e-40;
    /**
     * Set by submit only after both tables are accumulated, so subtractAverage sees the mean over
     * every row of both tables.
     */
    protected double average = 0.0d;

    //--------------------------------------------------------------------------

    public CalculationDialog () {

        try {
            app = AppContext3.getInstance();
            settingsKey = app.getProjectDir() + strings[24];
            // Loaded before any field is filled, because the field values below are read from
            // these settings.
            settings.load(settingsKey);

            getContentPane().setLayout(new BorderLayout());

            BasePanel inputPanel = new BasePanel(Orientation.Vertical,
                3, null);

            FormGrid grid = inputPanel.addGrid(3, 0);

            int row = 0;

			grid.addRow(row++, new JLabel(strings[27]), nameField);
            grid.addRow(row++, new JLabel(strings[25]), statusLabel);
            grid.addRow(row++, new JLabel(strings[20]), valueField);
            grid.addRow(row++, new JLabel(strings[26]), maxField);
			grid.addRow(row++, new JLabel(" "), includeBox);

            // Each get passes a fallback value alongside the key, used for the name, the two
            // numbers and the checkbox.
            nameField.setText(settings.get(strings[8], strings[21]));
            valueField.setText(Double.toString(settings.get(
				strings[9], 1000.0)));

            maxField.setText(Double.toString(settings.get(
				strings[3],  1000.0)));

			includeBox.setSelected(settings.get(strings[6], true));

            // Only the name field is watched; the two numeric fields are read and bounded at
            // submit time.
            nameField.getDocument().addDocumentListener(this);

            BasePanel buttonPanel = new BasePanel(Orientation.Horizontal,
				3, null);

            buttonPanel.addGap(10);
            buttonPanel.addComponent(runButton, 0);
            buttonPanel.addComponent(closeButton, 0);
            buttonPanel.addGap(10);

            runButton.addActionListener(this);
            closeButton.addActionListener(this);

            getContentPane().add(inputPanel, strings[19]);
            getContentPane().add(buttonPanel, strings[23]);

			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();

            Dimension dim = getSize();
            // Widens the packed dialog by 200 pixels while keeping its packed height.
            setSize(dim.width + 200, dim.height);

            setTitle(strings[4]);
            setLocationRelativeTo(null);
            // Runs before the dialog is shown so the run button's enabled state already matches
            // the restored name.
            validateName();
            // The dialog is application-modal, so this call blocks and the constructor returns
            // only after the dialog is closed.
            setVisible(true);
			requestFocus();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    protected void validateName() {

        try {
            // Disabled first so every early return below leaves it disabled; only a name passing
            // all three checks re-enables it.
            runButton.setEnabled(false);

            String name = nameField.getText();
            statusLabel.setText("");

            // Names shorter than three characters, such as "ab", are rejected before the validator
            // is consulted.
            if (name.length() < 3) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[11]);
                return;
            }

            if (!NameValidator.isValidName(name, true, false)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[12]);
                return;
            }

            if (NameValidator.isReserved(name)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[10]);
                return;
            }

            // The shown text uses the same prefix that submit puts in front of the column name, so
            // the label previews the column name.
            String output = strings[1] + name;

			runButton.setEnabled(true);
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(output);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void insertUpdate (DocumentEvent e) {

        try {
            validateName();

        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void removeUpdate (DocumentEvent e) {

        try {
            validateName();

        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void changedUpdate(DocumentEvent e) {

        try {
            validateName();

        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    //--------------------------------------------------------------------------

    protected DataStore getDataStore() {

        // Returns null if the lookup throws; in submit a null here raises an exception at
        // copyColumn, which is caught and makes submit return false.
        try {
            return AppContext3.getInstance().getDataStore();

        } catch (Exception e) {
            ErrorLog.log(e);
        }

        return null;
    }

    //--------------------------------------------------------------------------

    public void onChange(Object source, Object data) {

    }

    //--------------------------------------------------------------------------

    protected boolean accumulateColumn(String name, double mass,
        double density, DataTable2 table) {

		try {
			int valueIndex = table.columnIndex(strings[13]);
            // Creates the output column and keeps its index for the writes below.
            int massIndex = table.addColumn(name, ColumnType.Double);
			// Negative sentinel meaning no base column exists; the per-row subtraction is skipped
			// unless a real index replaces it.
			int baseIndex = -9999;

			if (table.hasColumn(strings[14]))
            baseIndex = table.columnIndex(strings[14]);

			for (int i = 0; i < table.getRowCount(); i++) {
				double amount = table.getDouble(i, valueIndex);

				if (baseIndex >= 0) {
					double base = table.getDouble(i, baseIndex);
					// Only positive base values are subtracted; zero or negative bases leave the
					// amount unchanged.
					if (base > 0.0d) amount = amount - base;
				}

				// Example: mass 1000, amount 200 and base 50 give amount 150, then 1000 * (1000 -
				// 150) / 1000 = 850.
				double value = (1e3f * (mass - amount) / density);
				table.setValue(i, massIndex, value);

				// Adds into the shared fields without resetting them, so the caller must zero them
				// before the first table.
				total += value;
                count += 1.0d;
			}

			return true;

		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return false;
	}

	//--------------------------------------------------------------------------

	protected boolean subtractAverage(String name,
 		DataTable2 table) {

		try {
			// Looks up the column index through addColumn using the same name accumulateColumn
			// used, then rewrites each row minus the shared average.
			int massIndex = table.addColumn(name, ColumnType.Double);

			for (int i = 0; i < table.getRowCount(); i++) {
				double value = table.getDouble(i, massIndex);
				table.setValue(i, massIndex, (value - average));
			}

			return true;

		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return false;
	}

	//--------------------------------------------------------------------------

	protected boolean submit() {

		try {
			// The column name is the fixed prefix plus the typed name, matching the preview in
			// validateName.
			String name = strings[1] + nameField.getText();

			double mass    = FieldParser.readDouble(
				valueField, 5000.0,   -20000.0, 20000.0);

			double density = FieldParser.readDouble(
				maxField,   3000.0, 10.0,  20000.0);

			// Inputs are saved before the computation, so they are kept even if the table work
			// later fails.
			settings.set(strings[8], nameField.getText());
			settings.set(strings[9], mass);
			settings.set(strings[3],  density);
			settings.set(strings[6], includeBox.isSelected());

			settings.save(settingsKey);

			// Reset so a second run does not mix in sums from an earlier run.
			total = 0.0d;
			count = 1e-40;

			// Both calls add into the same total and count; their boolean results are not checked.
			accumulateColumn(name, mass, density, app.getPrimaryTable());
			accumulateColumn(name, mass, density, app.getSecondaryTable());

			// Example: two rows valued 850 and 650 across the tables give 1500 / 2 = 750, the tiny
			// count start having no visible effect.
			average = total / count;

			// The mean is subtracted only when the checkbox is selected, and after it was computed
			// over both tables.
			if (includeBox.isSelected()) {
				subtractAverage(name, app.getPrimaryTable());
				subtractAverage(name, app.getSecondaryTable());
			}

			getDataStore().copyColumn(app.getPrimaryTable(), name);
			getDataStore().copyColumn(app.getSecondaryTable(), name);

			Log log = AppContext3.getInstance().log();

			log.start(strings[4]);
			log.write(strings[2] + name.toUpperCase());
			// The parameters are cast to float before being formatted into the log lines.
			log.write(String.format(strings[7],  (float)mass));
			log.write(String.format(strings[5], (float)density));

			if (includeBox.isSelected()) log.write(strings[0]);

			log.finish();
			return true;

		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return false;
	}

    //--------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {

		try {
			if (e.getSource() == runButton) {
				// The dialog stays open when submit fails, so the user can correct the inputs and
				// try again.
				if (!submit()) return;
				dispose();
				return;

			} else if (e.getSource() == closeButton) {
				dispose();
				return;
			}

		} catch (Exception e2) {
            ErrorLog.log(e2);
        }
	}

    //--------------------------------------------------------------------------

    private static final String[] strings = new String[] {
		"bixatoghhcuxhulsopikpjfrtso",//0
		"goeazgbwekeyyotgorkzvjdtti",//1
		"yemetbeyvmieekypbvniftkkez",//2
		"ooikdzzeyqcbbdqtuebetsyccukf",//3
		"xsnlnynyiwmiigkwxbgrvagfn",//4
		"hqasidmkrzagbqjfkbmqaybjni",//5
		"tdgkkritxanmdoeiawknbhqdgkb",//6
		"ocbdfbbedgffeaebgcccffbabcfb",//7
		"fhgmmtomoezohseturtajpydb",//8
		"pcakpgwkulylanznvxhpcyjgtbb",//9
		"vjmiganforneorreuwnitcyduurz",//10
		"puvqxopbspuexekytsconqarfeyrk",//11
		"ehseezzwdpepvdokvwwvyfjwdzwk",//12
		"xjwlbpcqbtnwyxpco",//13
		"ovobhzojahhskjjunvzovobdh",//14
		"pafgzzfsfogoqaky",//15
		"csjpdjpxvtvrefdvpdbfbt",//16
		"tsxpshslbhsygtsutxxdb",//17
		"minfhikoxoufsnodtysczohzu",//18
		"tdsenkemcxviqomkjnrwvkbllh",//19
		"xoznxpnvhnjcheznxsckit",//20
		"vxecwtnixgahwizkh",//21
		"fpoecylgefxavycwylgedc",//22
		"tlrsiwdmpafobfkthhys",//23
		"lttgmndtslbskcwprqdawlhunls",//24
		"ohuxxzicsxezemvdxjouik",//25
		"ozmbpozlbaqxtamuzkoazxmuah",//26
		"ahugitlzaugmlguakugrnoxbodh",//27
		"ivacddhtbgtgbllaloilnkheplik",//28
    };
}
