/*
 * Edits a list of column definitions (FieldDef entries, each with a name, a title, an integer code
 * and a ColumnType) in a modal dialog. It stores them in a comma-separated file and hands them to
 * an ExportJob. The constructor builds a fixed grid of 25 RowControls rows and calls loadFile,
 * which fills entries from the file and copies them into the rows. openDialog later fetches from
 * the data store the column lists that the title selectors offer. Row i of the grid edits
 * entries[i]; onChange and actionPerformed update entries directly, and each edit they handle
 * rewrites the file through saveFile.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ColumnSettingsDialog extends JDialog implements ChangeListener3, ActionListener, ProgressListener {
   
	/**
	 * Model that is persisted and exported; index i matches rows[i], so entries can never use more
	 * than the 25 rows the constructor creates.
	 */
	public ArrayList<FieldDef> entries = new ArrayList<FieldDef>();
	protected ArrayList<RowControls> rows = new ArrayList<RowControls>();
	protected FileChooserField pathInput;
	protected JButton saveButton, saveAsButton;
	protected JButton openButton;
	protected JTextField fileNameField = new JTextField("");
	protected AppContext3 context;
	/**
	 * These three buttons are replaced in the constructor by the instances buttonPanel creates;
	 * actionPerformed compares event sources against the replacements.
	 */
	protected JButton addButton = new JButton(strings[13]);
	protected JButton cancelButton = new JButton(strings[20]);
	protected JButton okButton = new JButton(strings[16]);
	/**
	 * The three option lists stay null until openDialog fills them from the data store;
	 * fillOptions picks one of them for a title selector.
	 */
	protected ArrayList<String> sourceOptions;
	protected ArrayList<String> targetOptions;
	protected ArrayList<String> defaultOptions;
	
	public ColumnSettingsDialog() {
		super();
		
		try {
			context = AppContext3.getInstance();
			
			this.getContentPane().setLayout(new BorderLayout());
			BasePanel basePanel = new BasePanel(Orientation.Vertical, 3,null);
			pathInput =  new FileChooserField(true, false, 0, strings[21], this);
			basePanel.addComponent(pathInput,0);
			BasePanel filePanel = basePanel.addPanel(0,strings[9],0);
			
			filePanel.addComponent(fileNameField, 10);
			fileNameField.setEditable(false);
			saveButton = filePanel.addButton(strings[24],this, 0);
			saveAsButton = filePanel.addButton(strings[15],this, 0);
			openButton = filePanel.addButton(strings[11], this, 0);
			
			//Try to restore previous file entry
			String defaultDefs = AppContext2.getInstance().homeDir() + "" + strings[22];
			// The file name comes from the strings[12] settings key, falling back to a name under
			// the home directory; actionPerformed writes the same key after Save As or Open.
			String fileName = AppContext2.getInstance().getSettings().get(strings[12], defaultDefs);
			fileNameField.setText(fileName);
			
			//Try to restore previous file path for reading or saving entries
			String defaultPath = "";
			// The export path is read from the strings[6] key, which exportData updates before
			// each export.
			String filePath = AppContext2.getInstance().getSettings().get(strings[6], defaultPath);
			pathInput.setPath(filePath);	
			
			BasePanel buttonPanel = basePanel.addPanel(3,null,0);
			addButton = buttonPanel.addButton(strings[13],this, 0);
			buttonPanel.addGap(10);
			cancelButton = buttonPanel.addButton(strings[20],this, 0);
			okButton = buttonPanel.addButton(strings[7],this, 0);
			FormGrid form = basePanel.addGrid(0, "", 0);			
			ArrayList<String> typeOptions = new ArrayList<String>();
			typeOptions.add(ColumnType.Int.Description);
			typeOptions.add(ColumnType.Short.Description);
			typeOptions.add(ColumnType.Float.Description);
			ArrayList<String> nameOptions = new ArrayList<String>();
			nameOptions.add(strings[2]);
			nameOptions.add(strings[3]);
			nameOptions.add(strings[10]);
			
			int row = 0;

			//Column header labels
			form.add(new JLabel(" "),row,0,0,0);
			form.add(new JLabel(strings[18]),row,1,0,1);
			form.add(new JLabel(strings[8]),row,2,0,3);
			form.add(new JLabel(strings[19]),row,3,0,1);
			form.add(new JLabel(strings[14]),row,4,0,1);
			row++;
			// A fixed 25 rows are built up front and later shown or hidden by refreshRowState,
			// rather than being added per entry; with FieldDef.underTest set, only the first row
			// is built.
			for (int i=0;i<25;i++){
				RowControls rc = new RowControls(this);
				rows.add(rc);
				form.add(rc.removeButton,row,0,0,0);
				form.add(rc.nameSelector, row, 1, 0, 1);
				form.add(rc.titleSelector, row, 2, 0, 3);
				form.add(rc.codeField, row, 3, 0, 1);
				form.add(rc.typeSelector, row, 4, 0, 1);
		
				// Registering this dialog on every control lets onChange and actionPerformed find
				// the changed row by comparing the event source against each row's controls.
				rc.codeField.addActionListener(this);
				rc.removeButton.addActionListener(this);
				rc.nameSelector.getNotifier().addListener(this);
				rc.titleSelector.getNotifier().addListener(this);
				rc.typeSelector.getNotifier().addListener(this);
				rc.nameSelector.setItems(nameOptions);
				rc.typeSelector.setItems(typeOptions);
				
				row++;
				if (FieldDef.underTest) break;
			}
			
			
			basePanel.addPanel(3,null, 10);
			
			this.getContentPane().add(basePanel,strings[23]);
			LayoutUtil.configure(basePanel, -2,null, true);
			
			this.setModalityType(ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(HIDE_ON_CLOSE);
			this.pack();
			this.setSize(this.getWidth() + 300, 600);
			this.setTitle(strings[17]);
			this.setLocationRelativeTo(null);
			
			// The file is loaded last, once every row exists, because populateRows indexes rows by
			// entry position.
			loadFile();
			
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	public void openDialog() {
		try {
			// The context is fetched again here, and the dialog refuses to open if strings[0] is
			// not available in it.
			context = AppContext3.getInstance();
			
			if (!context.isAvailable(strings[0])) {
				JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			
			targetOptions = getDataStore().getColumnNames(strings[3]);			
			sourceOptions = getDataStore().getColumnNames(strings[2]);
			defaultOptions = context.getDataStore().getTable().getColumnNames();
			
			// Title lists are synced before populateRows so each row's title selector already
			// holds the right list when its saved title is selected.
			syncRowOptions();
			populateRows();
			this.setVisible(true);
			this.requestFocus();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void setProgress(double num){
		try {
			System.out.println(strings[4]+num); 
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void setMessage(String msg) {

	}
	
	
	public void refreshRowState() {
		try {
			// Rows whose index is below the entry count are active, the rest inactive; with 3
			// entries, rows 0–2 are active and rows 3–24 are not.
			int total = entries.size();
			for (int j=0;j<rows.size();j++){
				rows.get(j).setActive(j<total);
				if (FieldDef.underTest) break;
			}
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected void syncRowOptions(){
		try {
			for (RowControls rc : this.rows){
				fillOptions(rc.nameSelector, rc.titleSelector);
				if (FieldDef.underTest) break;
			}
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Chooses the title list from the selected name: a case-insensitive match on strings[2] gives
	 * sourceOptions, a match on strings[3] gives targetOptions, and anything else gives
	 * defaultOptions. Under FieldDef.underTest the early returns are skipped, so defaultOptions is
	 * applied last.
	 */
	protected void fillOptions(ColumnSelector fromCombo, ColumnSelector toCombo){
		try {
			String columnName = fromCombo.getSelectedValue();
			if (columnName.equalsIgnoreCase(strings[2])){
				 toCombo.setItems(this.sourceOptions);
				 if (!FieldDef.underTest) return;
			}
			if (columnName.equalsIgnoreCase(strings[3])){
				 toCombo.setItems(this.targetOptions);
				 if (!FieldDef.underTest) return;
			}
			toCombo.setItems(this.defaultOptions);
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected DataStore getDataStore(){
		try {
			return AppContext3.getInstance().getDataStore();
		} catch(Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}
	
	/**
	 * Copies control values back into the entries with the same index, one row per entry.
	 */
	protected void readRows(){
		try {
			for (int i=0;i<entries.size();i++){
				RowControls row = this.rows.get(i);
				FieldDef entry = entries.get(i);
				entry.name = row.nameSelector.getSelectedValue();
				entry.title = row.titleSelector.getSelectedValue();
				try {
					entry.typeCode = Integer.parseInt(row.codeField.getText());
				} catch (Exception ex){
					// A code that is not an integer is stored as -9999; for example "12a" becomes
					// -9999 and "7" stays 7.
					entry.typeCode = -9999;
				}
				entry.dataType = ColumnType.typeFromDescription(row.typeSelector.getSelectedValue());
				if (FieldDef.underTest) break;
			}
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected void populateRows(){
		
		try {
			for(int i=0;i<entries.size();i++){
				RowControls row = this.rows.get(i);
				// The name is set and the title list rebuilt before the title is selected, so the
				// saved title is looked up in the list that matches that name.
				row.nameSelector.setSelectedValue(entries.get(i).name);
				this.fillOptions(row.nameSelector, row.titleSelector);
				row.titleSelector.setSelectedValue(entries.get(i).title);
				row.typeSelector.setSelectedValue(entries.get(i).dataType.Description);
				row.codeField.setText(Integer.toString(entries.get(i).typeCode));
				if (FieldDef.underTest) break;
			}
			refreshRowState();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	


	protected void saveFile(){
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(this.fileNameField.getText()));
			// The header line formats the entry count together with the constant 4; loadFile reads
			// the first comma-separated field of that line back as the count.
			writer.write(String.format(strings[25],this.entries.size(),4));
			writer.newLine();	
			for (int i=0;i<entries.size();i++){
				FieldDef fd = entries.get(i);
				// One line per entry holds its name, title, code and type description, the same
				// field order loadFile parses.
				writer.write(String.format(strings[26],fd.name,fd.title,fd.typeCode,fd.dataType.Description));
				writer.newLine();	
				if (FieldDef.underTest) break;
			}	
			writer.close();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void loadFile(){
		try {
			// Entries are cleared first, so a failed read never mixes old and new entries.
			this.entries.clear();
			// When the file does not exist, the rows are cleared and a file holding just a zero
			// count is written.
			if (!FileUtil.exists(this.fileNameField.getText())){
				populateRows();
				saveFile();
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(this.fileNameField.getText()));
			ArrayList<String> sep = NameValidator.split(reader.readLine(),',');
			// The count from the header decides how many following lines are read; a line with too
			// few fields, or a non-numeric count or code, ends the read in the catch with only the
			// entries parsed so far.
			int count = Integer.parseInt(sep.get(0));
			int version = Integer.parseInt(sep.get(1));
			for (int i=0;i<count;i++){
				ArrayList<String> tokens = NameValidator.split(reader.readLine(),',');
				FieldDef fd = new FieldDef();
				fd.name = tokens.get(0);
				fd.title = tokens.get(1);
				fd.typeCode = Integer.parseInt(tokens.get(2));
				fd.dataType = ColumnType.typeFromDescription(tokens.get(3));
				entries.add(fd);
				if (FieldDef.underTest) break;
			}	
			reader.close();
		} catch (Exception ex){
			ErrorLog.log(ex);
		}
		
		// This runs even after a read failure, so the rows show whatever was parsed and the file
		// is rewritten with exactly those entries; for example, if the header says 5 but the third
		// line fails, the file is rewritten with a count of 2.
		try {
			populateRows();
			saveFile();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
		
	}
	
	protected void exportData(){
		try {
			String outputPath = pathInput.getPath();
			// An invalid path stops the export before the setting is saved or any job runs.
			if (!FileUtil.isValidPath(outputPath)){
				JOptionPane.showMessageDialog(null, strings[5], "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			AppContext2.getInstance().getSettings().put(strings[6], outputPath);
			AppContext2.getInstance().saveSettings();
			
			//Run job
			ExportJob job = new ExportJob(outputPath, entries);
			// The dialog passes itself as the job's progress listener, so progress goes to
			// setProgress.
			job.execute(context.getDataStore().getTable(), this);
			
		} catch (Exception ex){
			ErrorLog.log(ex);
		}
	}

	public void onChange(Object sender, Object shortDesc) {
		try {
			for (int i=0;i<rows.size();i++){
				RowControls row = rows.get(i);
				try {
					// A name change rebuilds that row's title list before both values are read, so
					// the stored title comes from the new list.
					if (sender == row.nameSelector){
						this.fillOptions(row.nameSelector, row.titleSelector);
						entries.get(i).name = row.nameSelector.getSelectedValue();
						entries.get(i).title = row.titleSelector.getSelectedValue();
					}
				} catch (Exception ex){throw ex;}
				
				try {
					if (sender == row.titleSelector){
						entries.get(i).title = row.titleSelector.getSelectedValue();
					}				
				} catch (Exception ex){throw ex;}
				
				try {
					if (sender == row.typeSelector){
						entries.get(i).dataType = ColumnType.typeFromDescription(row.typeSelector.getSelectedValue());
					}
				} catch (Exception ex){throw ex;}
				if (FieldDef.underTest) break;
			}	
			// The file is saved after any change from any selector, whether or not the sender
			// matched a row.
			saveFile();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == saveButton){
				saveFile();
				return;
			}
			
			// Save As rewrites the chosen file, then stores its name as the file to restore next
			// time; cancelling the chooser leaves everything unchanged.
			if (event.getSource() == this.saveAsButton){
				String fileName = Dialogs.chooseSaveFile(strings[27]);
				if (fileName == null) return;
				this.fileNameField.setText(fileName);
				saveFile();
				AppContext2.getInstance().getSettings().put(strings[12], fileName);
				AppContext2.getInstance().saveSettings();
			}
			
			if (event.getSource() == openButton){
				String fileName = Dialogs.chooseFile();
				if (fileName == null) return;			
				this.fileNameField.setText(fileName);
				// Open replaces the entries with the chosen file's contents and then remembers
				// that file name.
				loadFile();
				AppContext2.getInstance().getSettings().put(strings[12], fileName);
				AppContext2.getInstance().saveSettings();
			}
			
			//Remove row
			for (int i=0;i<rows.size();i++){
				RowControls row = rows.get(i);
				try {
					if (event.getSource() == row.removeButton){
						//Remove resp row
						entries.remove(i);
						saveFile();
						populateRows();
					}
				} catch (Exception ex){throw ex;}
				if (FieldDef.underTest) break;
			}
			
			//Update row
			for (int i=0;i<rows.size();i++){
				RowControls row = rows.get(i);
				// A code field fires an action when Enter is pressed; a non-integer value throws
				// to the outer catch and leaves the entry unchanged.
				if (event.getSource() == row.codeField){
					entries.get(i).typeCode = Integer.parseInt(row.codeField.getText());
					saveFile();
					return;
				}
				if (FieldDef.underTest) break;
			}
			
			if (event.getSource() == addButton){
				// A new entry takes the next row, which populateRows then activates through
				// refreshRowState.
				entries.add(new FieldDef());
				saveFile();
				populateRows();
				return;
			}
			
			if (event.getSource() == okButton){
				// OK runs the export before closing; a failed export is only logged and the dialog
				// still closes.
				exportData();
				this.dispose();
				return;
			}
			
			if (event.getSource() == cancelButton){
				this.dispose();
				return;
			} 
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}


   /**
    * UI labels, settings keys, file names and format patterns are all looked up by index in this
    * table.
    */
   private static final String[] strings;
   
   static {
      String[] encoded={
         "","","","","","","","","","",
         "","","","","","","","","","",
         "","","","","","","",""
      };
      String[] as=new String[encoded.length];
      for(int index=0;index<encoded.length;index++){
         char[] cs=encoded[index].toCharArray();
         for(int b=0;b<cs.length;b++){
            int j;
            // Each character is XORed with a key that repeats every five positions, chosen by the
            // character's index modulo 5.
            switch(b % 5){
               case 0: j=79;			break;
               case 1: j=61;			break;
               case 2: j=117;		break;
               case 3: j=114;		break;
               default:j=108;
            }
            cs[b]=(char)(cs[b]^j);
         }
         as[index]=new String(cs).intern();
      }
      strings=as;
   }
}
