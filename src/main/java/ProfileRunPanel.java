/*
 * Swing panel that reads trace records from each file in the session's file list, feeds them batch
 * by batch into two ProfileStats accumulators, and shows the resulting profile tables, statistics
 * tables and a two-layer scatter plot. The constructor builds three tabs: a plot, a settings tab
 * with the run controls and result tables, and a tab where a single file is chosen and shown in a
 * ProfileDetailPanel. Button clicks go through actionPerformed to populateFileList or runAnalysis.
 * runAnalysis opens every reader first, then calls processFile per file, which advances the shared
 * counters and progress bar, and finally configurePlot draws both profile tables. Configuration
 * changes reach onChange, which only reruns isReady to refresh the status label.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ProfileRunPanel extends BasePanel implements ConfigurablePanel, ActionListener, ChangeListener3, ItemListener {
	protected ChangeNotifier tracker=new ChangeNotifier();
	protected PlotPanel3 plotPanel;
	protected DumpReader fileHolder=new DumpReader();
	protected JLabel statusLabel=new JLabel(" ", JLabel.CENTER); 
	protected JLabel warningLabel=new JLabel(" ");
	protected JButton runButton;
	protected JProgressBar progressBar=new JProgressBar();
	protected JLabel resultLabel=new JLabel("", JLabel.CENTER);
	protected JRadioButton fullRangeRadio=new JRadioButton(strings[26]);
	protected JRadioButton limitedRangeRadio=new JRadioButton(strings[20]);
	protected ButtonGroup radioGroup=new ButtonGroup();
	protected JTextField limitField=new JTextField(strings[21]);
	protected JTable primaryTable=new JTable();
	protected JTable secondaryTable=new JTable();
	protected DataTable2 primaryProfiles;
	protected ProfileStats primaryStats;
	protected DataTable2 secondaryProfiles;
	protected ProfileStats secondaryStats;
	/**
	 * tracesProcessed and totalTraces drive the progress bar: totalTraces is the sum of
	 * getTraceCount over all opened files, and tracesProcessed grows by each batch's trace count
	 * in processFile.
	 */
	protected long tracesProcessed=0;
	protected long totalTraces=0;
	protected JTable primaryStatsTable=new JTable();
	protected JTable secondaryStatsTable=new JTable();
	protected ActionPanel plotView;
	protected ProfileDetailPanel detailPanel;
	protected JButton loadButton;
	protected JComboBox<String> fileCombo=new JComboBox<String>();
	protected AppSession session;
	/**
	 * Per-file cap on how many traces processFile reads; runAnalysis resets it to this value at
	 * the start of every run.
	 */
	protected int maxPoints=1000000000;
    private static final String[] strings;
	public ProfileRunPanel(AppSession session0) {
		super(Orientation.Vertical, 3, null);
		try {
			session=session0;
			// Registering this panel with the config notifier routes configuration changes to
			// onChange.
			session.config.active=false;
			session.config.getNotifier().addListener(this);
			plotPanel=new PlotPanel3(fileHolder, session.config, true);
			JTabbedPane tabs=new JTabbedPane();
			tabs.addTab(strings[27], plotPanel);
			tabs.addTab(strings[25], buildSettingsTab());
			BasePanel core=BasePanel.create(0, null);
			BasePanel row=core.addPanel(3,null,0);
			loadButton=row.addButton(strings[24], this, 0);
			row.addComponent(fileCombo, 10);
			fileCombo.addItemListener(this);
			// The detail panel starts with an empty reader; itemStateChanged replaces it with a
			// reader for the chosen file.
			detailPanel=new ProfileDetailPanel(new DumpReader(), session.config);
			core.addComponent(detailPanel, 10);
			tabs.addTab(strings[23], core);
			addComponent(tabs, 10);
			
			row=this.addPanel(0,null, 0);
			row.addComponent(statusLabel, 10);
			LayoutUtil.applyStyle(statusLabel, 3);
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[22]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	/**
	 * Returns the settings tab, or null if building it throws. Limited range is selected by
	 * default, so a run uses the limit field unless the user picks full range.
	 */
	protected JComponent buildSettingsTab() {
		try {
			BasePanel core=BasePanel.create(0, null);
			BasePanel row=core.addPanel(3,null,0);
			radioGroup.add(fullRangeRadio);
			radioGroup.add(limitedRangeRadio);
			row.addComponent(this.fullRangeRadio, 0);
			row.addComponent(this.limitedRangeRadio,0);
			row.addComponent(this.limitField, 2);
			limitedRangeRadio.setSelected(true);
			runButton=row.addButton(strings[16], this, 0);
			row.addComponent(progressBar, 4);
			row.addComponent(resultLabel, 12);
			// A maximum of 1000 matches processFile, which scales progress to per-mille before
			// setting the bar.
			progressBar.setMaximum(1000);
			progressBar.setMinimum(0);

			
			JTabbedPane tabs=new JTabbedPane();
			JScrollPane scroller=new JScrollPane(primaryTable);
			tabs.addTab(strings[19], scroller);
			primaryTable.setGridColor(Color.black);
			primaryTable.setShowGrid(true);
			
			scroller=new JScrollPane(secondaryTable);
			tabs.addTab(strings[15], scroller);
			secondaryTable.setGridColor(Color.black);
			secondaryTable.setShowGrid(true);

			scroller=new JScrollPane(primaryStatsTable);
			tabs.addTab(strings[14], scroller);
			primaryStatsTable.setGridColor(Color.black);
			primaryStatsTable.setShowGrid(true);
			
			scroller=new JScrollPane(this.secondaryStatsTable);
			tabs.addTab(strings[17], scroller);
			secondaryStatsTable.setGridColor(Color.black);
			secondaryStatsTable.setShowGrid(true);

			plotView=new ActionPanel(false);
			plotView.setOptions(true, true);
			tabs.addTab(strings[18], plotView);
			
			core.addComponent(tabs, 10);
			return core;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}
	/**
	 * Selecting index 0 makes the combo fire itemStateChanged, which opens that file in the detail
	 * panel. An empty list returns early, since setSelectedIndex(0) on an empty combo throws.
	 */
	protected void populateFileList() {
		int flag=AppSession.abortFlag;
		try {
			fileCombo.removeAllItems();
			if(session.files.size()<1) {
				detailPanel.setReader(new DumpReader());
				return;
			}
			Iterator<String> it=session.files.iterator();
			while(it.hasNext()) {
				String s=it.next();
				fileCombo.addItem(s);
				if(flag!=0) break;
			}
			fileCombo.setSelectedIndex(0);			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	/**
	 * Old models are cleared and fresh tables and stats are built, so each run starts from zero
	 * rather than adding to the previous run.
	 */
	protected void runAnalysis() {
		int flag=AppSession.abortFlag;
		try {
			primaryTable.setModel(new DefaultTableModel());
			secondaryTable.setModel(new DefaultTableModel());
			primaryStatsTable.setModel(new DefaultTableModel());
			secondaryStatsTable.setModel(new DefaultTableModel());
			progressBar.setValue(0);
			primaryProfiles=new ColumnTable();
			primaryProfiles.setTitle(strings[2]);
			primaryStats=new ProfileStats(primaryProfiles);
			secondaryProfiles=new ColumnTable();
			secondaryProfiles.setTitle(strings[3]);
			secondaryStats=new ProfileStats(secondaryProfiles);
			// A file is started only while the combined record count of both stats is below this
			// value; processFile checks the same bound before each batch.
			int rangeLimit=100000;
			Iterator<String> it=session.files.iterator();
			ArrayList<DumpReader> v=new ArrayList<DumpReader>();
			totalTraces=0;
			tracesProcessed=0;
			resultLabel.setForeground(Color.red);
			// All files are opened and counted before any is processed, so totalTraces is known
			// for the progress ratio. The first invalid file ends the run with its path in the
			// result label.
			while(it.hasNext()) {
				String path=it.next();
				DumpReader reader=new DumpReader();
				reader.open(path);
				if(!reader.isValid()) {
					resultLabel.setText(path + strings[1]);
					return;
				}
				v.add(reader);
				totalTraces+=reader.getTraceCount();
				if(flag!=0) {
					resultLabel.setText(path + strings[1]);
					return;
				}
			}
			maxPoints=1000000000;
			if(limitedRangeRadio.isSelected()) {
				maxPoints=FieldParser.parse(limitField, 100000, 1000,1000000000);
			}
			Iterator<DumpReader> it2=v.iterator();
			long recordsAnalyzed=0;
			while(it2.hasNext()) {
				DumpReader r=it2.next();
				recordsAnalyzed=secondaryStats.getCount()+primaryStats.getCount();
				if(recordsAnalyzed<rangeLimit) {
					processFile(r);
				}
				if(flag!=0) break;
			}
			progressBar.setValue(0);
			recordsAnalyzed=secondaryStats.getCount()+primaryStats.getCount();
			// With at least one record, a blue summary shows both profile row counts and the total
			// trace count; the next check then overwrites it in red when nothing was read or the
			// abort flag was set.
			if(recordsAnalyzed>=1) {
				resultLabel.setForeground(Color.blue);
				resultLabel.setText(String.format(strings[4],primaryProfiles.getRowCount(), secondaryProfiles.getRowCount(), (int) totalTraces));
			}
			if(recordsAnalyzed<1 || flag!=0) {
				resultLabel.setForeground(Color.red);
				resultLabel.setText(strings[0]);
			}
			// Models are installed even when nothing was analyzed, so the tables then show empty
			// results.
			primaryTable.setModel(new ResultTableModel(primaryProfiles));
			secondaryTable.setModel(new ResultTableModel(secondaryProfiles));
			primaryStatsTable.setModel(new ResultTableModel(primaryStats.getTable()));
			secondaryStatsTable.setModel(new ResultTableModel(secondaryStats.getTable()));
			configurePlot();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	/**
	 * Secondary profiles are drawn with Plus markers and primary with X markers, both on the same
	 * x and y columns. The second try block runs even if layer setup failed, so the redraw still
	 * happens.
	 */
	protected void configurePlot() {
		try {
			plotView.getAxisPanel().clear();
			plotView.setCaption(strings[7]);
			Layer2 layer=new Layer2();
			layer.setData(secondaryProfiles);
			layer.setName(strings[7]);
			layer.showMarkers=true;
			layer.markerSize=3;
			layer.markerShape=MarkerShape.Plus;
			layer.setXColumn(strings[5]);
			layer.setYColumn(strings[6]);
			plotView.getAxisPanel().addLayer(layer,-9999);
			layer=new Layer2();
			layer.setData(primaryProfiles);
			layer.setName(strings[7]);
			layer.showMarkers=true;
			layer.markerSize=3;
			layer.markerShape=MarkerShape.X;
			layer.setXColumn(strings[5]);
			layer.setYColumn(strings[6]);
			plotView.getAxisPanel().addLayer(layer,-9999);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		try {
			plotView.getAxisPanel().getLayerOptions().setLayerType(LayerType.Basemap);
			plotView.getAxisPanel().redraw();
			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	/**
	 * Reads the file in batches of 2000 traces into one buffer sized traceLength*2000. With 4500
	 * traces, batches start at 0, 2000 and 4000, the last clamped to index 4499 so it reads 500.
	 * maxPoints is only compared at batch starts: with maxPoints 3000, batches at 0 and 2000 still
	 * read 4000 traces.
	 */
	protected void processFile(DumpReader f) {
		int flag=AppSession.abortFlag;
		try {
			DataTable table=new DataTable();
			session.config.prepare(table.getColumns());
			int bAdded=0;
			int bufferSize=2000;
			int traceLength=f.getTraceLength();
			ByteBuffer buffer=BufferPool.allocate(0, traceLength*bufferSize);
			// The buffer takes the byte order from the file header, so readTrace decodes fields in
			// the file's own order.
			buffer.order(f.getHeader().byteOrder);
			RandomAccessFile rafile=new RandomAccessFile(f.getFile(),"");
			long recordsAnalyzed=secondaryStats.getCount()+primaryStats.getCount();
			int nTraces=Math.min(f.getTraceCount(), maxPoints);
			while(bAdded<nTraces && recordsAnalyzed<100000) {
				int bUpper=bAdded+bufferSize-1;
				bUpper=Math.min(bUpper, f.getTraceCount()-1);
				int nToRead=bUpper-bAdded+1;
				// One table is reused for every batch; reset clears the previous batch before new
				// traces are added.
				table.reset(false);
				if(nToRead>=1) {
					// traces start after the 3600-byte file header
					rafile.seek(3600L + (long) bAdded*traceLength);
					// Example: with traceLength 240, the batch at 2000 seeks to 3600 + 2000*240 =
					// 483600 and reads 480000 bytes.
					int nBytesToRead=nToRead*f.getTraceLength();
					rafile.read(buffer.array(), 0, nBytesToRead);
					for(int t=0; t<nToRead; t++) {
						Trace trace=table.addTrace();
						int tracePos=t*f.getTraceLength();
						session.config.readTrace(buffer,tracePos,trace);
						if(flag!=0) break;
					}
					// Derived columns are added to each batch before both stats take the same
					// table, so both see the same columns.
					PlotHelper.addDerivedColumn(table, strings[12], strings[11], 0, 1, 0);
					PlotHelper.addDerivedColumn(table, strings[12], strings[13], 0, 1, 1);
					primaryStats.add(table);
					secondaryStats.add(table);
					recordsAnalyzed=secondaryStats.getCount()+primaryStats.getCount();
				}
				tracesProcessed+=table.getTraceCount();
				// Example: 4000 of 10000 total traces gives 400 on the 0 to 1000 bar.
				// paintImmediately forces the repaint because this loop runs inside a Swing event
				// handler, where queued repaints would wait until it returns.
				double progress=1000.0*(double)tracesProcessed/(double)totalTraces;
				progressBar.setValue((int) progress);
				progressBar.paintImmediately(0,0,1000,40);
				bAdded+=bufferSize;
				if(flag!=0) break;
			}
			rafile.close();
			System.gc();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		
		try {
			// Only the file combo is handled; a count of zero, as while removeAllItems clears the
			// list, leaves the detail panel as it is.
			if(e.getSource() != fileCombo) return;
			if(fileCombo.getItemCount()<1) return;
			String path=(String) fileCombo.getSelectedItem();
			DumpReader reader=new DumpReader();
			reader.open(path);
			detailPanel.setReader(reader);
		} catch (Exception e2) {
			ErrorLog.log(e2);
		}
		
	}

	/**
	 * The change context is ignored; isReady is called only to update the labels, and its result
	 * is discarded.
	 */
	public void onChange(Object source, Object changeContext) {
		try {
			isReady();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override
	public void onClose() {
		
	}
	@Override
	public ChangeNotifier getChangeNotifier() {
		return tracker;
	}
	/**
	 * Three outcomes: an invalid config shows strings[8] on both labels and returns false. A ready
	 * config with no abort flag shows blue strings[10] and returns true. Any other case, including
	 * ready but aborted, ends with red strings[9] and false.
	 */
	@Override
	public boolean isReady() {
		try {
			statusLabel.setText("");
			if(!session.config.isValid()) {
				warningLabel.setForeground(Color.red);
				warningLabel.setText(strings[8]);
				statusLabel.setForeground(Color.red);
				statusLabel.setText(strings[8]);
				return false;
			}
			warningLabel.setText(" ");
			if(session.config.isReady()) {
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(strings[10]);
				if(AppSession.abortFlag==0) return true;
			}
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[9]);
			return false;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	@Override
	public void apply() {
		
	}
	@Override
	public void refresh() {
		try {
			this.isReady();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
	}
	/**
	 * The load button only fills the file list and the run button starts the analysis on the
	 * calling thread; events from any other source are ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if(event.getSource()==loadButton) {
				populateFileList();
				return;
			}
			if(event.getSource() != runButton) return;
			runAnalysis();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	// UI texts are stored masked with a repeating five-value XOR and unmasked once here
	static {
		// This block runs when the class is initialized, before any instance exists, so the field
		// initializers that read strings, such as the radio button labels, find it filled.
		String[] masked = {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		String[] plain = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int c = 0; c < chars.length; c++) {
				int mask;
				// The position of each character modulo 5 picks one of five mask values. XOR with
				// the same value reverses itself, so one pass restores each character.
				switch (c % 5) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 81;
					break;
				default:
					mask = 13;
					break;
				}
				chars[c] = (char) (chars[c] ^ mask);
			}
			plain[n] = new String(chars).intern();
		}
		strings = plain;
	}
}
