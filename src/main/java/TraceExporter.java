/*
 * A vertical panel that exports one composite image per shot listed in the primary table. The
 * public collaborator fields are assigned from outside and must be set before register,
 * refreshState or exportImages, which use them unchecked. register subscribes to two notifiers
 * whose changes run refreshState, which enables the run button only for a shot source with a shot
 * selected. The button runs exportImages on the calling thread. For each row that is not rejected,
 * it reads the shot, passes it through the processor and the filter panels, renders the chart and
 * writes it beside two axis graphs into one image file.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class TraceExporter extends BasePanel implements ActionListener, ChangeListener3 {

protected JLabel statusLabel = new JLabel(" ");
protected JButton runButton;
protected JTextField nameField = new JTextField(strings[13]);
protected JTextField widthField = new JTextField(strings[12]);
protected JTextField heightField = new JTextField(strings[10]);
protected JProgressBar progressBar = new JProgressBar();

public RangeSlider startPoint;
public RangeSlider endPoint;
public Host processor;
public ColorPanel frameFilter;
public SettingsPanel2 recorder;
public ColorTablePanel traceFilter;
public GainFilter gainFilter;
public ShotSourcePanel dataSource;
public TargetSelectionPanel geometry;
public Acquisition acquisition;

public TraceExporter() {
	super(Orientation.Vertical, 0, null);
	try
	{
		addGap(12);

		String message = strings[15];

		addComponent(new JLabel(message), 0);
		addGap(12);
		FormGrid grid = addGrid(0, 0);
		
		grid.addRow(0, new JLabel(strings[8]), nameField);
		grid.addRow(1, new JLabel(strings[9]), widthField);
		grid.addRow(2, new JLabel(strings[11]), heightField);
		

		addGap(12);

		addComponent(statusLabel, 0);

		addGap(12);
		runButton = addButton(strings[14], this, 0);

		addComponent(progressBar, 0);
		addGlue(10);

		LayoutUtil.configure(this, -2, null, true);
	}
	catch (Exception error) { ErrorLog.log(error); }
}

public void refreshState() {
	try
	{
		statusLabel.setText(" ");
		// The button is disabled first so every early return leaves it off; only the final branch
		// turns it on.
		runButton.setEnabled(false);
		
		if (acquisition.getSourceType() != Flags2.Shot) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[7]);
			
			return;
		}
		else if (! dataSource.isShotSelected()) {
			statusLabel.setForeground(Color.red);
			statusLabel.setText(strings[5]);
			
			return;
		}
		else {
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(strings[6]);
			
			runButton.setEnabled(true);
		}
	}
	catch (Exception error) { ErrorLog.log(error); }
}

/**
 * If dataSource or acquisition is still null, the exception is logged and no listener is added, so
 * the button never enables.
 */
public void register() {
	try
	{
		dataSource.getNotifier().addListener(this);
		acquisition.getTypeNotifier().addListener(this);
	}
	catch (Exception error) { ErrorLog.log(error); }
}

public void onChange(Object sender, Object source) {
	try
	{
		refreshState();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

/**
 * Any exception stops the whole export after it is logged; files already written stay, and the
 * progress bar keeps its last value.
 */
public void exportImages() {
	try
	{
		String name = nameField.getText();
		AppContext3 context = AppContext3.getInstance();
		String startPath = context.getDataPath();
		String folderPath = FileUtil.combine(startPath, strings[0]);
		
		FileUtil.createFolder(FileUtil.combine(folderPath, name));
		// The folder created above doubles as the file-name prefix passed to the format call for
		// each shot.
		String filePath = FileUtil.combine(folderPath, name);
		
		
		DataTable2 table = context.getPrimaryTable();
		int indexPos = table.columnIndex(strings[3]);
		int rejectedPos = table.columnIndex(strings[4]);
		
		
		int count = table.getRowCount();
		progressBar.setMaximum(count);
		progressBar.setValue(0);
		// paintImmediately is needed because the loop runs on the calling thread; when started
		// from the button, that is the Swing event thread, and a queued repaint would not show
		// until the export ends.
		progressBar.paintImmediately(0, 0, 400, 24);
		
		int pixelWidth = FieldParser.parse(widthField, 500, 300, 2000);
		int pixelHeight = FieldParser.parse(heightField, 500, 300, 2000);

		
		// These are the margins for the side graphs: a strip 40 pixels high above the chart and
		// one 60 pixels wide to its left.
		int graphWidth = 60;
		int graphHeight = 40;
		
		FftEngine fftRenderer = new FftEngine();
		ColorModel colorRenderer = new ColorModel();
		
				
		// The canvas holds the chart plus the margins; width and height of 500 give a 560 by 540
		// image.
		BufferedImage target = new BufferedImage(pixelWidth + graphWidth, pixelHeight + graphHeight, BufferedImage.TYPE_INT_ARGB);
		
		Scene scene = new Scene(pixelWidth, pixelHeight);
		scene.axes.setHorizontalRange(startPoint.getMode(), startPoint.getLow(), startPoint.getHigh());
		scene.axes.setVerticalRange(endPoint.getMode(), endPoint.getLow(), endPoint.getHigh());
		
		StyleModel seriesParams = new StyleModel();
		
		// The chart kind chosen here must agree with the applyTargets call inside the loop, which
		// runs only for a single selection.
		if (geometry.isSingleSelected()) {
			seriesParams.setKind(ChartKind.UniformSpacing);
		}
		else {
			seriesParams.setHeaderFields(geometry.getFallbackName(), geometry.getFallbackValue());
			seriesParams.setKind(ChartKind.TraceHeader);
		}
		
		Series series = new Series();
		series.style = seriesParams;
		series.index = -9999;
		
		// series.style refers to seriesParams, so the setData call on each row changes what
		// scene.render draws.
		scene.chart.getSeries().add(series);
		recorder.applySettings(seriesParams);
		
		DataTable origin = new DataTable();
		DataTable destination = new DataTable();
		
		for (int index = 0; index < count; ++index) {
			// Progress advances before the rejection test, so skipped rows still move the bar; its
			// value reaches count minus one, not count.
			progressBar.setValue(index);
			progressBar.paintImmediately(0, 0, 400, 24);
			
			// origin is reused for every row and is reset before each read.
			origin.reset(false);
			int shotNumber = table.getInt(index, indexPos);
			
			if (table.getBoolean(index, rejectedPos))
				continue;
			
			context.readShot(origin, shotNumber, true);
			
			origin.update();
			origin.copyTo(destination);
			
			destination.getSelection().reset();
			
			DataTable result = processor.process(destination);
			
			try
			{
				geometry.addChangeListener(result.getParameters());
				gainFilter.updateHeaders(result.getColumns());
				
				traceFilter.setShot(result);
				gainFilter.apply(result);
				frameFilter.applySettings(result);

				if (geometry.isSingleSelected()) {
					geometry.applyTargets(result);
				}
			}
			catch (Exception error) { throw error; }
			
			seriesParams.setData(result);
			
			scene.render();
			
			BufferedImage tracePlot = scene.chart.getImage();
			BufferedImage fftPlot = fftRenderer.render(pixelWidth, graphHeight, scene.axes.getHorizontalMinimum(), scene.axes.getHorizontalMaximum());
			BufferedImage timePlot = colorRenderer.render(graphWidth, pixelHeight, scene.axes.getVerticalMinimum(), scene.axes.getVerticalMaximum());
			
			// The same canvas is redrawn each time; the top-left 60 by 40 corner is never drawn
			// and keeps its initial transparent pixels.
			Graphics2D gfx = target.createGraphics();
			
			gfx.drawImage(fftPlot, graphWidth, 0, null);
			gfx.drawImage(timePlot, 0, graphHeight, null);
			gfx.drawImage(tracePlot, graphWidth, graphHeight, null);
			
			fftPlot = null;
			
			// The path depends only on the folder prefix and the shot number, so two rows with the
			// same shot number write to the same path.
			String path = String.format(strings[1], filePath, shotNumber);
			
			File file = new File(path);
			ImageIO.write(target, strings[2], file);
		}
		
		progressBar.setValue(0);
		progressBar.paintImmediately(0, 0, 400, 24);
		
		System.gc();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

@Override
public void actionPerformed(ActionEvent event) {
	try
	{
		// Events from other sources are ignored.
		if (event.getSource() != runButton)
			return;
		
		exportImages();
	}
	catch (Exception error) { ErrorLog.log(error); }
}

private static final String[] strings = {
	decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode("")
};

// strings are stored XOR-encoded with a five-character key
private static String decode(String value) {

	char[] chars = value.toCharArray();

	for (int i = 0; i < chars.length; ++i) {
		chars[i] ^= (i%5 == 0 ? '|' : i%5 == 3 ? 'I' : i%5 == 1 ? '2' : i%5 == 2 ? '.' : '<');
	}

	return new String(chars).intern();
}
}
