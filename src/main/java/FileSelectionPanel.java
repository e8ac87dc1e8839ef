import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileSelectionPanel extends BasePanel implements ConfigurablePanel, ActionListener
{
	/// <mmember name="project">
	/// The project to be edited and/or configured.
	/// </member>
	protected AppSession project;

	/// <member name="messages">
	/// An object that can be used to watch for messages sent by this panel.
	/// </member>
	protected ChangeNotifier messages = new ChangeNotifier();

	/// <member name="pathField">
	/// A read-only field showing the path to the file or directory selected in this panel.
	/// </member>
	protected JTextField pathField = new JTextField("");

	/// <member name="browseDirButton">
	/// A button that can be used to browse for a directory.
	/// </member>
	protected JButton browseDirButton;

	/// <member name="browseFileButton">
	/// A button that can be used to browse for a file.
	/// </member>
	protected JButton browseFileButton;

	/// <member name="confirmButton">
	/// The button that confirms the user's selections.
	/// </member>
	protected JButton confirmButton;

	/// <member name="validationLabel">
	/// A label used to display the result of validating
	/// the selected file or directory
	/// </member>
	protected JLabel validationLabel = new JLabel(" ");

	/// <member name="errorLabel">
	/// A label used to display errors in selecting the
	/// the file or directory.
	/// </member>
	protected JLabel errorLabel = new JLabel(" ");

	/// <member name="FileSelectionPanel">
	/// This constructor will build an object of type FileSelectionPanel
	/// using the specified session.
	/// </member>
	/// <param name="project_">
	/// The session for this panel
	/// </param>
	public FileSelectionPanel(AppSession project_)
	{
		super(Orientation.Vertical, 3, null);
		try
		{
			// save the state
			project = project_;

			// create the header
			JLabel header = new JLabel(strings[4]);
			header.setBorder(BorderFactory.createRaisedBevelBorder());
			addComponent(header, 0);

			// add a spacer
			addGap(30);

			// create the files section
			BasePanel sectionPanel = addPanel(0, strings[2], 0);

			// add the path field
			sectionPanel.addComponent(pathField, 10);
			pathField.setEditable(false);

			// create the button panel
			BasePanel buttonPanel = addPanel(0, null, 0);

			// create the file button
			browseFileButton = buttonPanel.addButton(strings[3], this, 0);

			// create the directory button
			browseDirButton = buttonPanel.addButton(strings[1], this, 0);

			// add a fill
			buttonPanel.addGlue(10);

			// add the error label
			addComponent(errorLabel, 0);

			// add a spacer
			addGap(30);

			// create the confirmation section
			sectionPanel = addPanel(0, strings[0], 0);

			// add the button
			confirmButton = sectionPanel.addButton(strings[5], this, 0);

			// add a label
			sectionPanel.addComponent(validationLabel, 10);

			// add a fill
			addGlue(10);
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
		}
	} // End constructor

	/// <member name="reset">
	/// This method is required by the ConfigurablePanel interface and
	/// does nothing here.
	/// </member>
	@Override
	public void apply()
	{
	}

	/// <member name="getNotifier">
	/// This property returns an object that can be registered to
	/// watch for changes to this panel's contents.
	/// </member>
	@Override
	public ChangeNotifier getChangeNotifier()
	{
		return messages;
	}

	/// <member name="validateContents">
	/// This method update the enabled state of the controls on the panel
	/// based on their current state, and then return an indication of
	/// whether the panel contents are valid.
	/// </member>
	@Override
	public boolean isReady()
	{
		try
		{
			// assume invalid for now
			boolean valid = false;

			// disable the confirm button
			confirmButton.setEnabled(false);

			// clear the validation message
			validationLabel.setText("");

			// check the selected path
			if (!project.workspace.hasValidPath())
			{
				errorLabel.setForeground(Color.red);
				errorLabel.setText(strings[11]);
				return false;
			}

			// no error
			errorLabel.setText(" ");

			// now check whether this configuration is valid
			valid = project.workspace.isValid();
			if (valid)
			{
				confirmButton.setEnabled(true);
				validationLabel.setForeground(Color.blue);
				validationLabel.setText(strings[10]);
			}
			else
			{
				validationLabel.setForeground(Color.red);
				validationLabel.setText(strings[9]);
			}
			return true;
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
			return false;
		}
	} // End validateContents()

	/// <member name="clear">
	/// This method is required by the ConfigurablePanel interface and
	/// does nothing here.
	/// </member>
	@Override
	public void onClose()
	{
	}

	/// <member name="refresh">
	/// This method will redisplay/refresh the user interface prior to
	/// it being presented to the user.
	/// </member>
	@Override
	public void refresh()
	{
		try
		{
			// simply validate the contents
			isReady();
		}
		catch (Exception e)
		{
			// print it
			ErrorLog.log(e);
		}
	} // End refresh()

	/// <member name="actionPerformed">
	/// This method will be called whenever an action event is
	/// passed to this dialog.
	/// </member>
	/// <param name="e">
	/// The encapsulated event
	/// </param>
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// check for the confirm button
			if (e.getSource() == confirmButton)
			{
				messages.notifyListeners(this,strings[8]);
			}
			else if (e.getSource() == browseDirButton)
			{
				// ask for the directory name to be specified
				String path = Dialogs.chooseDirectory(ColumnSchema.fileExtensions);
				if (path == null)
					return;

				// close the current directory
				project.workspace.closeDirectory();

				// reset the configuration
				project.workspace.resetConfiguration();

				// set the new path
				project.workspace.setDirectory(path);

				// and update the display
				pathField.setText(path);

				// make sure we are up to date
				isReady();
			}
			else if (e.getSource() == browseFileButton)
			{
				// define the extension
				FileNameExtensionFilter ef =
					new FileNameExtensionFilter(strings[6], ColumnSchema.fileExtensions);

				// and get the path
				String path = Dialogs.chooseFile(strings[7], ef);
				if (path == null)
					return;

				// set the path
				project.workspace.setFile(path);
				pathField.setText(project.workspace.getPath());

				// and validate it
				isReady();
			}
		}
		catch (Exception ex)
		{
			// print it
			ErrorLog.log(ex);
		}
	} // End actionPerformed()
	private static final String strings[];
	static
	{
		String SS = "";
		strings = new String[12];
		int MASK = 0;
		SS += (char)(126 ^ MASK);
		SS += (char)(83 ^ MASK);
		SS += (char)(95 ^ MASK);
		SS += (char)(95 ^ MASK);
		SS += (char)(106 ^ MASK);
		SS += (char)(46 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 1;
		SS += (char)(100 ^ MASK);
		SS += (char)(110 ^ MASK);
		SS += (char)(125 ^ MASK);
		SS += (char)(110 ^ MASK);
		SS += (char)(104 ^ MASK);
		SS += (char)(110 ^ MASK);
		SS += (char)(116 ^ MASK);
		SS += (char)(105 ^ MASK);
		SS += (char)(111 ^ MASK);
		SS += (char)(106 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 2;
		SS += (char)(15 ^ MASK);
		SS += (char)(40 ^ MASK);
		SS += (char)(94 ^ MASK);
		SS += (char)(10 ^ MASK);
		SS += (char)(38 ^ MASK);
		SS += (char)(7 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 3;
		SS += (char)(84 ^ MASK);
		SS += (char)(97 ^ MASK);
		SS += (char)(35 ^ MASK);
		SS += (char)(94 ^ MASK);
		SS += (char)(42 ^ MASK);
		SS += (char)(35 ^ MASK);
		SS += (char)(111 ^ MASK);
		SS += (char)(17 ^ MASK);
		SS += (char)(52 ^ MASK);
		SS += (char)(0 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 4;
		SS += (char)(72 ^ MASK);
		SS += (char)(100 ^ MASK);
		SS += (char)(30 ^ MASK);
		SS += (char)(97 ^ MASK);
		SS += (char)(58 ^ MASK);
		SS += (char)(8 ^ MASK);
		SS += (char)(67 ^ MASK);
		SS += (char)(45 ^ MASK);
		SS += (char)(126 ^ MASK);
		SS += (char)(30 ^ MASK);
		SS += (char)(0 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 5;
		SS += (char)(65 ^ MASK);
		SS += (char)(61 ^ MASK);
		SS += (char)(6 ^ MASK);
		SS += (char)(7 ^ MASK);
		SS += (char)(66 ^ MASK);
		SS += (char)(22 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 6;
		SS += (char)(117 ^ MASK);
		SS += (char)(11 ^ MASK);
		SS += (char)(91 ^ MASK);
		SS += (char)(94 ^ MASK);
		SS += (char)(70 ^ MASK);
		SS += (char)(75 ^ MASK);
		SS += (char)(2 ^ MASK);
		SS += (char)(75 ^ MASK);
		SS += (char)(126 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 7;
		SS += (char)(125 ^ MASK);
		SS += (char)(81 ^ MASK);
		SS += (char)(86 ^ MASK);
		SS += (char)(90 ^ MASK);
		SS += (char)(41 ^ MASK);
		SS += (char)(43 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 8;
		SS += (char)(61 ^ MASK);
		SS += (char)(87 ^ MASK);
		SS += (char)(0 ^ MASK);
		SS += (char)(3 ^ MASK);
		SS += (char)(54 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 9;
		SS += (char)(106 ^ MASK);
		SS += (char)(42 ^ MASK);
		SS += (char)(111 ^ MASK);
		SS += (char)(89 ^ MASK);
		SS += (char)(45 ^ MASK);
		SS += (char)(70 ^ MASK);
		SS += (char)(32 ^ MASK);
		SS += (char)(84 ^ MASK);
		SS += (char)(42 ^ MASK);
		SS += (char)(3 ^ MASK);
		SS += (char)(33 ^ MASK);
		SS += (char)(117 ^ MASK);
		SS += (char)(120 ^ MASK);
		SS += (char)(56 ^ MASK);
		SS += (char)(76 ^ MASK);
		SS += (char)(89 ^ MASK);
		SS += (char)(122 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 10;
		SS += (char)(26 ^ MASK);
		SS += (char)(44 ^ MASK);
		SS += (char)(74 ^ MASK);
		SS += (char)(5 ^ MASK);
		SS += (char)(35 ^ MASK);
		SS += (char)(76 ^ MASK);
		SS += (char)(66 ^ MASK);
		strings[MASK] = SS.intern();
		SS = "";
		MASK = 11;
		SS += (char)(21 ^ MASK);
		SS += (char)(68 ^ MASK);
		SS += (char)(57 ^ MASK);
		SS += (char)(107 ^ MASK);
		SS += (char)(83 ^ MASK);
		SS += (char)(77 ^ MASK);
		SS += (char)(38 ^ MASK);
		SS += (char)(48 ^ MASK);
		SS += (char)(5 ^ MASK);
		SS += (char)(83 ^ MASK);
		SS += (char)(113 ^ MASK);
		SS += (char)(109 ^ MASK);
		SS += (char)(65 ^ MASK);
		SS += (char)(12 ^ MASK);
		SS += (char)(26 ^ MASK);
		SS += (char)(33 ^ MASK);
		SS += (char)(38 ^ MASK);
		SS += (char)(122 ^ MASK);
		strings[MASK] = SS.intern();
	}
}
// End FileSelectionPanel class definition
