/*
 * Builds a horizontal split pane whose left side holds a project tree, project buttons and page
 * options, and whose right side holds a vertex view and a set of profile pages. The user drags a
 * line on the left vertex canvas; each finished drag fills the next visible page in turn, so the
 * pages cycle round-robin over the count chosen in the combo. Opening a project through setProject
 * swaps the tree model, reloads both vertex panels and drops any calibration wizard, so the next
 * calibration is built for the new data. The calibration wizard edits a VelocityProfile, applies
 * it and writes a log block. Clicking an elevation or velocity node in the tree edits its value
 * and recomputes every page.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * Split pane with the project tree, the calibration wizard and the velocity pages.
 */
public class CalibrationPanel extends JSplitPane implements ConfigurableWidget, ActionListener, RefreshListener,
		ChangeListener3, ItemListener, ChangeListener, MouseListener, ModelObserver {

	/**
	 * Builds both panes, registers for application events and opens the project currently selected
	 * in the project list. Right pane first, because createRightPane replaces pageSet, and the
	 * later steps must reach that replacement. With the combo at index 2 the last step shows 2 + 1
	 * = 3 pages.
	 */
	public CalibrationPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);

		try {

			// Runs after all field initialisers, so the snap panels, drag tool and radio buttons
			// used by the pane builders already exist.
			setRightComponent(createRightPane());

			setLeftComponent(createLeftPane());

			// Register to receive project events
			EventBus.getInstance().addListener(this);
			// Populate the project list
			reloadList();

			// reloadList has filled the selector just before this, so whatever entry it selected
			// is opened; an empty or null selection leaves no project loaded.
			loadLastProject();

			pageSet.setVisibleCount(pageCombo.getSelectedIndex() + 1);

		} catch (Exception e) {
			// Any failure during construction is only logged, so the panel can come up with a
			// missing pane or without a project.
			ErrorLog.log(e);
		}

	}

	/**
	 * Table of the panel's titles, labels and messages, filled by the static block below and read
	 * by index throughout the class; it must be complete before any instance field initialiser
	 * runs, which class initialisation guarantees.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes one literal per pass of the outer loop into a 59-slot array and publishes it
		// only after the last slot is written.
		String[] decoded = new String[59];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		// A start value of -1 sends the first pass to the default case, which writes slot 0; case
		// k then writes slot k + 1, and case 57 writes slot 58 and assigns STRINGS.
		int nextCase = -1;
		outer: while (true) {
			int caseIndex = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			// A one-character literal starts directly in the transform state; longer ones start by
			// checking whether every character has been handled.
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				// State 0 transforms the character at pos and returns to state 1, so the two
				// states alternate once per character until pos reaches limit.
				if (state == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// The key for a character is picked by its position modulo 5, so the same
						// five keys repeat along the literal.
						switch (pos % 5) {
						case 0:
							key = 14;
							break;
						case 1:
							key = 81;
							break;
						case 2:
							key = 66;
							break;
						case 3:
							key = 85;
							break;
						default:
							key = 16;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= pos) {
					// Interning lets equal decoded labels share one instance.
					String value = new String(buffer).intern();
					switch (caseIndex) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						nextCase = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						nextCase = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						nextCase = 3;
						continue outer;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						nextCase = 4;
						continue outer;
					case 4:
						target[slot] = value;
						target = decoded;
						slot = 6;
						encoded = "";
						nextCase = 5;
						continue outer;
					case 5:
						target[slot] = value;
						target = decoded;
						slot = 7;
						encoded = "";
						nextCase = 6;
						continue outer;
					case 6:
						target[slot] = value;
						target = decoded;
						slot = 8;
						encoded = "";
						nextCase = 7;
						continue outer;
					case 7:
						target[slot] = value;
						target = decoded;
						slot = 9;
						encoded = "";
						nextCase = 8;
						continue outer;
					case 8:
						target[slot] = value;
						target = decoded;
						slot = 10;
						encoded = "";
						nextCase = 9;
						continue outer;
					case 9:
						target[slot] = value;
						target = decoded;
						slot = 11;
						encoded = "";
						nextCase = 10;
						continue outer;
					case 10:
						target[slot] = value;
						target = decoded;
						slot = 12;
						encoded = "";
						nextCase = 11;
						continue outer;
					case 11:
						target[slot] = value;
						target = decoded;
						slot = 13;
						encoded = "";
						nextCase = 12;
						continue outer;
					case 12:
						target[slot] = value;
						target = decoded;
						slot = 14;
						encoded = "";
						nextCase = 13;
						continue outer;
					case 13:
						target[slot] = value;
						target = decoded;
						slot = 15;
						encoded = "";
						nextCase = 14;
						continue outer;
					case 14:
						target[slot] = value;
						target = decoded;
						slot = 16;
						encoded = "";
						nextCase = 15;
						continue outer;
					case 15:
						target[slot] = value;
						target = decoded;
						slot = 17;
						encoded = "";
						nextCase = 16;
						continue outer;
					case 16:
						target[slot] = value;
						target = decoded;
						slot = 18;
						encoded = "";
						nextCase = 17;
						continue outer;
					case 17:
						target[slot] = value;
						target = decoded;
						slot = 19;
						encoded = "";
						nextCase = 18;
						continue outer;
					case 18:
						target[slot] = value;
						target = decoded;
						slot = 20;
						encoded = "";
						nextCase = 19;
						continue outer;
					case 19:
						target[slot] = value;
						target = decoded;
						slot = 21;
						encoded = "";
						nextCase = 20;
						continue outer;
					case 20:
						target[slot] = value;
						target = decoded;
						slot = 22;
						encoded = "";
						nextCase = 21;
						continue outer;
					case 21:
						target[slot] = value;
						target = decoded;
						slot = 23;
						encoded = "";
						nextCase = 22;
						continue outer;
					case 22:
						target[slot] = value;
						target = decoded;
						slot = 24;
						encoded = "";
						nextCase = 23;
						continue outer;
					case 23:
						target[slot] = value;
						target = decoded;
						slot = 25;
						encoded = "";
						nextCase = 24;
						continue outer;
					case 24:
						target[slot] = value;
						target = decoded;
						slot = 26;
						encoded = "";
						nextCase = 25;
						continue outer;
					case 25:
						target[slot] = value;
						target = decoded;
						slot = 27;
						encoded = "";
						nextCase = 26;
						continue outer;
					case 26:
						target[slot] = value;
						target = decoded;
						slot = 28;
						encoded = "";
						nextCase = 27;
						continue outer;
					case 27:
						target[slot] = value;
						target = decoded;
						slot = 29;
						encoded = "";
						nextCase = 28;
						continue outer;
					case 28:
						target[slot] = value;
						target = decoded;
						slot = 30;
						encoded = "";
						nextCase = 29;
						continue outer;
					case 29:
						target[slot] = value;
						target = decoded;
						slot = 31;
						encoded = "";
						nextCase = 30;
						continue outer;
					case 30:
						target[slot] = value;
						target = decoded;
						slot = 32;
						encoded = "";
						nextCase = 31;
						continue outer;
					case 31:
						target[slot] = value;
						target = decoded;
						slot = 33;
						encoded = "";
						nextCase = 32;
						continue outer;
					case 32:
						target[slot] = value;
						target = decoded;
						slot = 34;
						encoded = "";
						nextCase = 33;
						continue outer;
					case 33:
						target[slot] = value;
						target = decoded;
						slot = 35;
						encoded = "";
						nextCase = 34;
						continue outer;
					case 34:
						target[slot] = value;
						target = decoded;
						slot = 36;
						encoded = "";
						nextCase = 35;
						continue outer;
					case 35:
						target[slot] = value;
						target = decoded;
						slot = 37;
						encoded = "";
						nextCase = 36;
						continue outer;
					case 36:
						target[slot] = value;
						target = decoded;
						slot = 38;
						encoded = "";
						nextCase = 37;
						continue outer;
					case 37:
						target[slot] = value;
						target = decoded;
						slot = 39;
						encoded = "";
						nextCase = 38;
						continue outer;
					case 38:
						target[slot] = value;
						target = decoded;
						slot = 40;
						encoded = "";
						nextCase = 39;
						continue outer;
					case 39:
						target[slot] = value;
						target = decoded;
						slot = 41;
						encoded = "";
						nextCase = 40;
						continue outer;
					case 40:
						target[slot] = value;
						target = decoded;
						slot = 42;
						encoded = "";
						nextCase = 41;
						continue outer;
					case 41:
						target[slot] = value;
						target = decoded;
						slot = 43;
						encoded = "";
						nextCase = 42;
						continue outer;
					case 42:
						target[slot] = value;
						target = decoded;
						slot = 44;
						encoded = "";
						nextCase = 43;
						continue outer;
					case 43:
						target[slot] = value;
						target = decoded;
						slot = 45;
						encoded = "";
						nextCase = 44;
						continue outer;
					case 44:
						target[slot] = value;
						target = decoded;
						slot = 46;
						encoded = "";
						nextCase = 45;
						continue outer;
					case 45:
						target[slot] = value;
						target = decoded;
						slot = 47;
						encoded = "";
						nextCase = 46;
						continue outer;
					case 46:
						target[slot] = value;
						target = decoded;
						slot = 48;
						encoded = "";
						nextCase = 47;
						continue outer;
					case 47:
						target[slot] = value;
						target = decoded;
						slot = 49;
						encoded = "";
						nextCase = 48;
						continue outer;
					case 48:
						target[slot] = value;
						target = decoded;
						slot = 50;
						encoded = "";
						nextCase = 49;
						continue outer;
					case 49:
						target[slot] = value;
						target = decoded;
						slot = 51;
						encoded = "";
						nextCase = 50;
						continue outer;
					case 50:
						target[slot] = value;
						target = decoded;
						slot = 52;
						encoded = "";
						nextCase = 51;
						continue outer;
					case 51:
						target[slot] = value;
						target = decoded;
						slot = 53;
						encoded = "";
						nextCase = 52;
						continue outer;
					case 52:
						target[slot] = value;
						target = decoded;
						slot = 54;
						encoded = "";
						nextCase = 53;
						continue outer;
					case 53:
						target[slot] = value;
						target = decoded;
						slot = 55;
						encoded = "";
						nextCase = 54;
						continue outer;
					case 54:
						target[slot] = value;
						target = decoded;
						slot = 56;
						encoded = "";
						nextCase = 55;
						continue outer;
					case 55:
						target[slot] = value;
						target = decoded;
						slot = 57;
						encoded = "";
						nextCase = 56;
						continue outer;
					case 56:
						target[slot] = value;
						target = decoded;
						slot = 58;
						encoded = "";
						nextCase = 57;
						continue outer;
					case 57:
						target[slot] = value;
						STRINGS = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						nextCase = 0;
						continue outer;
					}
				}
				// Characters remain, so go back to state 0 to transform the next one.
				state = 0;
			}
		}
	}

	/**
	 * Profile edited by the calibration wizard; it is built together with wizard and kept while
	 * wizard is non-null.
	 */
	VelocityProfile velocityProfile;
	/**
	 * Null means the next runCalibration must build a fresh profile and wizard; setProject resets
	 * it when the project changes.
	 */
	WizardDialog wizard;
	protected ActionPanel primaryActionPanel;
	protected ActionPanel secondaryActionPanel;
	protected JTree layerTree;
	protected VertexSnapPanel leftSnapPanel = new VertexSnapPanel(true, false);

	protected VertexSnapPanel rightSnapPanel = new VertexSnapPanel(false, true);

	protected DragLineTool dragLineTool = new DragLineTool();

	/**
	 * Replaced by a four-page SplitPanel in createRightPane; the replacement is the one shown and
	 * used for page entries.
	 */
	protected SplitPanel pageSet = new SplitPanel(3);

	/**
	 * Currently open project; setProject disposes the previous one before replacing it.
	 */
	ChartData project;

	/**
	 * Tree model for the current project, kept so onChanged can re-set it to refresh the tree.
	 */
	NodeTreeModel treeModel;

	protected JButton importButton;

	@Override
	public String getTitle() {
		return STRINGS[37];
	}

	@Override
	public String getDescription() {
		return STRINGS[21];
	}

	@Override
	public String getCategory() {
		return STRINGS[2];
	}

	@Override
	public boolean isAvailable() {
		// Always reports the panel as unavailable.
		return false;
	}

	/**
	 * Failures opening the dialog are logged here, so the declared exception is never thrown from
	 * this body.
	 */
	protected void showAboutDialog() throws Exception {
		try {
			new AboutDialog(null, STRINGS[39], AppContext3.getInstance().getAppInfo(),
					false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected ColumnSelector projectSelector = new ColumnSelector();

	/**
	 * Opens the project named by the selector's current value; a null or empty name leaves the
	 * current project in place.
	 */
	protected void loadLastProject() {
		try {
			String fname = projectSelector.getSelectedValue();
			if (fname == null)
				return;
			if (fname.length() < 1)
				return;
			ChartData project = new ChartData(fname);
			setProject(project);
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Recomputes every page from its own stored start and end coordinates, using the all-pages
	 * radio and the scale field, then redraws it. AppConfig.inited is read once at entry and
	 * decides whether the loop continues past the first page.
	 */
	protected void updateResults() {
		boolean prevInited;
		int index;
		double scale;

		prevInited = AppConfig.inited;

		try {
			int count = pageSet.entries.size();
			// Scale is parsed from the text field by FieldParser.readDouble with the arguments
			// 100, 1 and 10000.
			scale = FieldParser.readDouble(scaleField, 100, 1, 10000);
			index = 0;
			// Recompute every page from the project and redraw it
			do {
				if (index >= count)
					return;
				Page panelLine = pageSet.entries.get(index);
				panelLine.computeProfile(project, panelLine.startX, panelLine.startY, panelLine.endX, panelLine.endY,
						allRadio.isSelected(), scale);
				pageSet.panels.get(index).getAxisPanel().redraw();
				index++;
			} while (!prevInited);
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Index of the page the next completed drag will fill; reset to 0 whenever the page count
	 * changes.
	 */
	protected int currentIndex;

	/**
	 * Computes the page at currentIndex from the drag tool's world coordinates, redraws it and
	 * moves to the next page. With three pages shown (combo index 2), successive drags fill pages
	 * 0, 1, 2, then currentIndex becomes 3, is greater than 2 and wraps back to 0.
	 */
	protected void advanceSelection() {
		boolean prevInited;
		double scale;

		prevInited = AppConfig.inited;

		try {

			// Raises a negative index toward 0 before it is used to pick a page entry.
			while (currentIndex < 0) {
				currentIndex++;

				if (prevInited)
					break;
			}
			// Wrap back to the first page once past the selected page count
			try {
				if (currentIndex > pageCombo.getSelectedIndex()) {
					currentIndex = 0;
				}
			} catch (Exception e) {
				throw e;
			}

			Page line = pageSet.entries.get(currentIndex);
			scale = FieldParser.readDouble(scaleField, 100, 1, 10000);
			line.computeProfile(project, dragLineTool.startWorldX, dragLineTool.startWorldY, dragLineTool.endWorldX,
					dragLineTool.endWorldY, allRadio.isSelected(),
					scale);
			pageSet.panels.get(currentIndex).getAxisPanel().redraw();
			// Runs before the increment so the left panel's selected pages reflect the page just
			// drawn.
			refreshSelection();
			currentIndex++;
			leftSnapPanel.drawCanvas.getAxisPanel().repaint();

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Handles notifications from the project selector and the drag line tool, the two sources
	 * registered with this panel.
	 */
	public void onChange(Object src, Object action) {
		try {

			if (src == projectSelector) {
				// While the list is being refilled or set from code, selector changes must not
				// reopen a project.
				if (loading)
					return;

				loadLastProject();
			}
			if (src == dragLineTool) {

				try {
					// No page is computed while a drag is still in progress.
					if (!dragLineTool.active) {
					} else
						return;
				} catch (Exception e) {
					throw e;
				}
				if (dragLineTool.valid)
					return;

				advanceSelection();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Shows the startup dialog, then opens the project at the path it leaves in AppContext2, but
	 * only if ChartData reports that it exists.
	 */
	void openStartupProject() {

		try {

			new StartupDialog(null, STRINGS[38]);

			String fname = AppContext2.getInstance().projectPath;

			if (!ChartData.exists(fname))
				return;

			ChartData project = new ChartData(fname);

			this.setProject(project);

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Switches the panel to another project; passing the current project again does nothing.
	 */
	protected void setProject(ChartData project) {
		ChartData oldProject;
		NodeTreeModel model;
		VertexSnapPanel vertexSnap2;
		VertexSnapPanel vertexSnap;

		try {

			if (project == this.project)
				return;

			oldProject = this.project;

			if (oldProject != null) {
				// The old project is disposed before the field is overwritten.
				oldProject.dispose();
			}
			this.project = project;
			// Forces runCalibration to rebuild its profile and wizard for the new project instead
			// of reusing one bound to the old data.
			wizard = null;

			model = new NodeTreeModel(this.project);

			treeModel = model;

			// Registers for model changes so onChanged can refresh and expand the tree.
			this.project.addObserver(this);

			layerTree.setModel(model);

			vertexSnap = leftSnapPanel;
			vertexSnap.loadDataSet(project);

			vertexSnap2 = rightSnapPanel;
			vertexSnap2.loadDataSet(project);

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Asks for a name, creates a project under it, refreshes the project list and selects and
	 * opens the new entry.
	 */
	protected void importProject() {
		ItemEditDialog dlg;
		ChartData project;
		String name;

		try {

			dlg = new ItemEditDialog();
			dlg.showDialog();

			if (!dlg.getResult())
				return;

			name = dlg.getEnteredName();

			project = new ChartData(name);

			reloadList();
			// The flag is raised around the programmatic selection so onChange ignores the
			// selector's notification; setProject is called directly afterwards instead.
			loading = true;
			projectSelector.setSelectedValue(project.getProjectName());
			loading = false;

			this.setProject(project);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Starts true so selector events fired while the UI is being built and filled are ignored
	 * until reloadList clears it.
	 */
	protected boolean loading = true;

	JScrollPane tree;

	@Override
	public void stateChanged(ChangeEvent e) {

	}

	/**
	 * Passes the entries of every visible page, indices 0 through the combo's selected index, to
	 * the left vertex panel; index 2 gives three pages. The once-read AppConfig.inited flag
	 * decides whether the loop goes past the first entry.
	 */
	protected void refreshSelection() {
		boolean prevInited = AppConfig.inited;

		try {
			ArrayList pages = new ArrayList<>();
			int i = 0;
			while (i <= pageCombo.getSelectedIndex()) {
				pages.add(pageSet.entries.get(i));
				i++;
				if (prevInited)
					break;
			}
			leftSnapPanel.setSelectedFeatures(pages);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * On a new page count, the next drag fills page 0 again, the page set shows selected index + 1
	 * pages and the left panel's selection is rebuilt.
	 */
	@Override
	public void itemStateChanged(ItemEvent ev) {
		try {
			if (ev.getSource() != pageCombo)
				return;
			currentIndex = 0;
			pageSet.setVisibleCount(pageCombo.getSelectedIndex() + 1);
			refreshSelection();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Returns null when the data store cannot be obtained; the failure is logged.
	 */
	protected DataStore getDataStore() {
		try {
			return AppContext3.getInstance().getDataStore();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return null;
	}

	/**
	 * Refreshes both vertex panels when a project polygon change is posted, including the one this
	 * panel posts from its polygon button.
	 */
	public void onEvent(AppEvent action, Object src, Object data) {
		try {

			if ((action == AppEvent.ProjectPolygonModified)) {
				leftSnapPanel.refreshDisplay();
				rightSnapPanel.refreshDisplay();
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Dispatches button and check box clicks by comparing the event source to each stored control.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			if (importButton == ev.getSource()) {
				importProject();
				// Import returns at once; every other source falls through the remaining checks,
				// each matching at most one control.
				return;
			}
			if (ev.getSource() == aboutButton) {
				showAboutDialog();
			}
			try {
				if (ev.getSource() == calibrateButton) {
					runCalibration();
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if (ev.getSource() == polygonButton) {
					// Clears the application's flags and announces the change, then posts the
					// polygon event so listeners such as onEvent refresh their views.
					AppContext3.getInstance().getFlags().clear();
					AppContext3.getInstance().fireDataChanged();

					EventBus.post(AppEvent.ProjectPolygonModified, this, null);
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if (ev.getSource() == pageSetCheck) {
					pageSet.setAllActive(pageSetCheck.isSelected());
				}
			} catch (Exception e) {
				throw e;
			}
			// Applies the dialog's name and unit to the project only when the dialog was accepted.
			if (ev.getSource() == renameButton) {
				// Show the rename dialog and apply its result to the project
				RenameDialog renameDialog = new RenameDialog(project);
				renameDialog.showDialog();

				if (!renameDialog.isAccepted())
					return;

				String name = renameDialog.getNewName();
				String layerUnit = renameDialog.getUnit();

				project.renameLayer(name, layerUnit);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	JButton aboutButton;

	/**
	 * Builds the left tabs: the project tree panel first, then the page options; returns null if
	 * construction fails.
	 */
	protected JComponent createLeftPane() {

		try {

			JTabbedPane parent = new JTabbedPane();

			JComponent table = createTreePanel();

			parent.addTab(STRINGS[3], table);

			// Page options
			JComponent snap = createOptionsPanel();

			parent.addTab(STRINGS[1], snap);

			return parent;

		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return null;
	}

	/**
	 * Builds the right tabs: the right vertex panel fitted to its data, then a new four-page set
	 * that replaces the one from the field initialiser.
	 */
	protected JComponent createRightPane() {
		try {
			JTabbedPane tabs;

			tabs = new JTabbedPane();

			tabs.addTab(STRINGS[0], rightSnapPanel);

			rightSnapPanel.drawCanvas.getAxisPanel().fitToData();

			pageSet = new SplitPanel(4);

			tabs.addTab(STRINGS[1], pageSet);

			return tabs;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return null;
	}

	protected ButtonGroup modeGroup = new ButtonGroup();

	protected JRadioButton uniformRadio = new JRadioButton(STRINGS[7]);

	protected JRadioButton rangeRadio = new JRadioButton(STRINGS[13]);

	protected JRadioButton manualRadio = new JRadioButton(STRINGS[10]);

	protected JLabel statusLabel = new JLabel(" ");

	protected JTextField elevationField = new JTextField(STRINGS[14]);

	protected JTextField rangeField = new JTextField(STRINGS[6]);

	protected JTextField manualField = new JTextField(STRINGS[17]);

	protected JTextField uniformField = new JTextField(STRINGS[16]);

	protected JTextField minField = new JTextField(STRINGS[19]);

	protected JTextField maxField = new JTextField(STRINGS[15]);

	protected JCheckBox autoCheck = new JCheckBox(STRINGS[8]);

	protected JCheckBox zeroMeanCheck = new JCheckBox(STRINGS[11]);

	protected JTextField noteField = new JTextField("");

	protected JCheckBox tieCheck = new JCheckBox(STRINGS[9]);

	protected JTextField tieField = new JTextField(STRINGS[4]);

	/**
	 * Builds a form with three exclusive modes, a min/max group, two option panels, an elevation
	 * field, an auto check box and an apply button.
	 */
	protected JComponent createInputPanel() {
		try {
			FormGrid group;
			FormGrid grid;
			BasePanel form;
			String note;
			BasePanel meanPanel;
			int line2;
			String note2;
			BasePanel relPanel;

			form = BasePanel.createColumn(0, null);
			// Group the mode radio buttons
			modeGroup.add(uniformRadio);
			modeGroup.add(rangeRadio);
			modeGroup.add(manualRadio);

			// The uniform mode is the default, so only its field starts enabled in the lines
			// below.
			uniformRadio.setSelected(true);

			uniformRadio.addActionListener(this);
			rangeRadio.addActionListener(this);
			manualRadio.addActionListener(this);

			grid = form.addGrid(3, STRINGS[30], 0);
			int line = 0;
			grid.addRow(line++, uniformRadio, uniformField);
			grid.addRow(line++, rangeRadio, rangeField);
			grid.addRow(line++, manualRadio, manualField);
			// Each field's enabled state is taken from its radio button once, when the form is
			// built.
			uniformField.setEnabled(uniformRadio.isSelected());
			rangeField.setEnabled(rangeRadio.isSelected());
			manualField.setEnabled(manualRadio.isSelected());

			group = form.addGrid(0, STRINGS[31], 0);
			line2 = 0;

			group.addRow(line2++, new JLabel(STRINGS[28]), minField);
			group.addRow(line2++, new JLabel(STRINGS[36]), maxField);

			note = STRINGS[27];

			meanPanel = form.addPanel(0, STRINGS[29], 0);
			meanPanel.addComponent(new JLabel(note, SwingConstants.CENTER), 0);
			meanPanel.addComponent(zeroMeanCheck, 0);

			// The first option panel starts checked and the second starts unchecked.
			zeroMeanCheck.setSelected(true);
			meanPanel.addLabeled(new JLabel(STRINGS[32]), 0, noteField, 10);

			note2 = STRINGS[33];

			relPanel = form.addPanel(0, STRINGS[29], 0);
			relPanel.addComponent(new JLabel(note2, SwingConstants.CENTER), 0);

			relPanel.addComponent(tieCheck, 0);

			tieCheck.setSelected(false);
			relPanel.addLabeled(new JLabel(STRINGS[35]), 0, tieField, 10);

			form.addLabeled(new JLabel(STRINGS[26]), 0, elevationField, 10);

			form.addComponent(autoCheck, 0);

			applyButton = form.addButton(STRINGS[34], this, 0);
			form.addComponent(statusLabel, 0);

			form.addGlue(10);

			return form;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return null;
	}

	protected ButtonGroup pageGroup = new ButtonGroup();

	protected JTextField scaleField = new JTextField(STRINGS[20]);

	/**
	 * Number of entries offered in the page count combo.
	 */
	protected int pageCount = 4;

	protected JComboBox<String> pageCombo = new JComboBox<String>();

	protected JCheckBox pageSetCheck = new JCheckBox(STRINGS[12]);

	/**
	 * Builds the page options: a combo offering 1 to pageCount pages, an all-pages check box, the
	 * page/all radio pair and the scale field.
	 */
	protected JComponent createOptionsPanel() {
		boolean prevInited;

		try {

			prevInited = AppConfig.inited;

			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			int i;
			BasePanel active = new BasePanel(Orientation.Vertical, 3, null);

			i = 1;
			// Adds the items "1…" through "4…" for pageCount 4; AppConfig.inited, read once,
			// decides whether the loop goes on after the first item.
			do {
				if (i <= pageCount) {
					String txt = Integer.toString(i) + STRINGS[23];
					pageCombo.addItem(txt);
				} else
					break;
				i++;
			} while (!prevInited);

			// Selects the third item, so three pages are shown at start.
			pageCombo.setSelectedIndex(2);

			// Registered after the initial selection, so building the combo does not reach
			// itemStateChanged and reset the pages.
			pageCombo.addItemListener(this);

			active.addComponent(pageCombo, 0);

			active.addComponent(pageSetCheck, 0);

			// Checked before its listener is added, so setting it here does not fire
			// actionPerformed.
			pageSetCheck.setSelected(true);

			pageSetCheck.addActionListener(this);

			FormGrid snapGrid = active.addGrid(3, STRINGS[25], 0);
			int line = 0;
			snapGrid.addRow(line++, pageRadio, allRadio);
			snapGrid.addRow(line++, new JLabel(STRINGS[22]), scaleField);

			pageGroup.add(pageRadio);

			pageGroup.add(allRadio);

			// The all-pages radio starts selected, so page computations receive true for that
			// flag.
			allRadio.setSelected(true);

			LayoutUtil.configure(active, -2, null, true);

			panel.add(active, STRINGS[24]);
			return panel;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return null;
	}

	protected JButton applyButton;

	JButton calibrateButton;

	JButton polygonButton;

	JButton renameButton;

	protected JRadioButton pageRadio = new JRadioButton(STRINGS[18]);

	protected JRadioButton allRadio = new JRadioButton(STRINGS[5]);

	/**
	 * Builds a vertical split: project selector, buttons, two tip labels and the layer tree on
	 * top, the left vertex panel below. The tree starts on a model of an empty ChartData until
	 * setProject installs the real one. The drag tool is attached to the left canvas and reports
	 * to onChange, which drives page filling.
	 */
	protected JComponent createTreePanel() {
		JSplitPane panel;
		BasePanel tools;
		BasePanel panel2;
		BasePanel panel1;
		VertexSnapPanel vertexSnap;
		JScrollPane scroll;
		JComponent treeControlPanel;

		try {

			panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

			// Buttons on top
			tools = BasePanel.createColumn(0, null);
			panel2 = tools.addPanel(0, STRINGS[52], 0);
			panel2.addComponent(projectSelector, 10);
			// Selector changes reach onChange, which opens the chosen project unless loading is
			// set.
			projectSelector.getNotifier().addListener(this);

			importButton = panel2.addButton(STRINGS[55], this, 0);

			panel1 = BasePanel.createRow(0, null);
			aboutButton = panel1.addButton(STRINGS[58], this, 1);
			calibrateButton = panel1.addButton(STRINGS[57], this, 1);
			renameButton = panel1.addButton(STRINGS[53], this, 1);
			polygonButton = panel1.addButton(STRINGS[51], this, 0);

			tools.addComponent(panel1, 0);

			// Tip
			JLabel note = new JLabel(STRINGS[54], SwingConstants.LEFT);
			note.setForeground(Color.blue);

			Border eb = BorderFactory.createRaisedBevelBorder();
			note.setBorder(eb);
			tools.addComponent(note, 0);

			String note2 = STRINGS[56];

			note = new JLabel(note2, SwingConstants.LEFT);
			note.setForeground(Color.blue);

			eb = BorderFactory.createRaisedBevelBorder();
			note.setBorder(eb);
			tools.addComponent(note, 0);

			ChartData temp = new ChartData();

			NodeTreeModel model = new NodeTreeModel(temp);

			layerTree = new JTree();
			layerTree.setModel(model);
			// Clicks on the tree go to mouseClicked, which edits elevation and velocity nodes.
			layerTree.addMouseListener(this);

			tree = new JScrollPane(layerTree);

			scroll = tree;

			tools.addComponent(scroll, 10);

			panel.setTopComponent(tools);

			vertexSnap = leftSnapPanel;
			panel.setBottomComponent(vertexSnap);

			panel.setOneTouchExpandable(true);

			panel.setDividerLocation(0.5);

			vertexSnap = leftSnapPanel;
			vertexSnap.drawCanvas.getAxisPanel().fitToData();

			vertexSnap = leftSnapPanel;
			vertexSnap.drawCanvas.getAxisPanel().addTool(dragLineTool);

			// Without this registration, finished drags would never fill pages.
			dragLineTool.addListener(this);

			treeControlPanel = panel;
			return treeControlPanel;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		return null;
	}

	/**
	 * Refills the selector from ChartData.listProjects with loading set, so the selector's own
	 * change events do not open a project.
	 */
	protected void reloadList() {

		try {
			loading = true;
			ArrayList files = ChartData.listProjects();
			projectSelector.setItems(files);
			loading = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Runs the calibration process.
	 */
	protected void runCalibration() {
		// Builds the profile and four-page wizard on first use after a project change; on later
		// calls it refills the existing profile's elevation and velocity tables before showing the
		// same wizard again.
		VelocityProfile vProfile;
		ArrayList entries;
		PageEntry entry;

		try {

			if (wizard == null) {
				velocityProfile = new VelocityProfile(project);
				vProfile = velocityProfile;

				entries = new ArrayList<>();

				NamePanel firstPanel = new NamePanel(vProfile);

				ReferencePanel secondPanel = new ReferencePanel(vProfile);

				ScalePanel thirdPanel = new ScalePanel(vProfile);

				MeanPanel fourthPanel = new MeanPanel(vProfile);

				try {

					entry = new PageEntry(firstPanel, STRINGS[48],
							STRINGS[40]);

					entries.add(entry);

					entry = new PageEntry(secondPanel, STRINGS[49],
							STRINGS[41]);
					entries.add(entry);

					entry = new PageEntry(thirdPanel, STRINGS[28],
							STRINGS[44]);
					entries.add(entry);

					entry = new PageEntry(fourthPanel, STRINGS[45],
							STRINGS[47]);
					entries.add(entry);

					String title = STRINGS[46];

					wizard = new WizardDialog(entries, title, 600, 550);

				} catch (Exception e) {
					throw e;
				}

			} else {
				velocityProfile.fillElevationTable();
				velocityProfile.fillVelocityTable();
			}
			try {
				wizard.show();
				// Cancelling the wizard leaves the project untouched and writes nothing to the
				// log.
				if (!wizard.confirmed)
					return;
			} catch (Exception e) {
				throw e;
			}
			try {
				// The profile is applied before both vertex panels reload, so they draw the
				// calibrated data.
				velocityProfile.apply();

				rightSnapPanel.loadDataSet(project);
				leftSnapPanel.loadDataSet(project);
			} catch (Exception e) {
				throw e;

			}
			// Renames the layer to the profile's label, keeping the unit the project reports for
			// that label.
			project.renameLayer(velocityProfile.label, project.getUnit(velocityProfile.label));

			// Record the calibration in the log
			AppContext3.getInstance().log().start(STRINGS[43] + velocityProfile.label);

			try {
				AppContext3.getInstance().log().write(velocityProfile.describe());
				AppContext3.getInstance().log().write(velocityProfile.describeReferenceMode());
				AppContext3.getInstance().log().write(velocityProfile.describeScale());
				// Only the zero-mean and tie-to-another modes add a line; the tie line names the
				// layer the profile is tied to.
				if (velocityProfile.meanMode == MeanMode.ZeroMean) {
					AppContext3.getInstance().log().write(STRINGS[50]);
				}
			} catch (Exception e) {
				throw e;
			}

			try {
				if (velocityProfile.meanMode == MeanMode.TieToAnother) {
					AppContext3.getInstance().log().write(STRINGS[42] + velocityProfile.tieName);
				}
			} catch (Exception e) {
				throw e;
			}

			AppContext3.getInstance().log().finish();

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	/**
	 * Lets the user edit the value of a clicked elevation or velocity node.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		try {

			// The screen location is replaced at once by the point relative to the tree, which is
			// what getClosestPathForLocation needs.
			Point p = e.getLocationOnScreen();
			p = e.getPoint();

			LayerNode node = null;
			int x = p.x;
			int y = p.y;

			Object obj;
			// Picks the nearest row, so a click below the last row selects the last row rather
			// than nothing.
			TreePath path = this.layerTree.getClosestPathForLocation(x, y);
			obj = path.getLastPathComponent();

			try {
				if (obj == null)
					return;

				try {
					if (!(obj instanceof LayerNode)) {

					} else {
						node = (LayerNode) obj;
					}
				} catch (Exception ex) {
					throw ex;
				}

				// Wrapped nodes are unwrapped, so both tree node kinds reach the property check as
				// a LayerNode.
				if (obj instanceof WrapperNode)
					node = ((WrapperNode) obj).getNode();
			} catch (Exception ex) {
				throw ex;
			}
			try {
				if (node == null)
					return;

				try {
					// Only elevation and velocity nodes can be edited; any other property ends the
					// handler.
					if ((node.getProperty() == LayerProperty.Elevation)
							|| (node.getProperty() == LayerProperty.Velocity)) {
					} else
						return;
				} catch (Exception ex) {
					throw ex;
				}

			} catch (Exception ex) {
				throw ex;
			}

			ValueDialog dlg = new ValueDialog(node, project);
			dlg.showDialog();

			if (!dlg.isAccepted())
				return;

			double newValue = dlg.getValue();

			Element2 track = node.getTrack();

			SelectionSettings settings = dlg.getSettings();

			// Writes the accepted value using the dialog's selection settings and the node's
			// track.
			project.setLayerValue(settings, track, node, newValue);

			rightSnapPanel.drawCanvas.repaint();

			leftSnapPanel.drawCanvas.repaint();

			// The edited value changes every page's profile, so all pages are recomputed from
			// their stored coordinates.
			updateResults();

		} catch (Exception ex) {

			ErrorLog.log(ex);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Re-sets the stored model to rebuild the tree after the project reports a change, then
	 * expands the rows.
	 */
	@Override
	public void onChanged(Object source, String action) {
		boolean prevInited;
		int i;

		prevInited = AppConfig.inited;

		try {
			layerTree.setModel(treeModel);
			/**
			 * Expand all rows
			 */
			int rowCount = this.layerTree.getRowCount();
			// The row count is read once before expanding, so rows that appear below that count
			// after an expansion stay collapsed; AppConfig.inited, read once at entry, decides
			// whether the loop goes on after the first row.
			i = 0;
			do {
				if (i >= rowCount)
					break;
				this.layerTree.expandRow(i);
				i++;
			} while (!prevInited);

		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

}
