/*
 * Adds a fixed set of items to the menu it is given and routes each click to the matching tool.
 * The constructor makes every item through createItem, which appends it and registers this object
 * as its listener, so menu order is creation order. actionPerformed compares the event source with
 * each item field by identity; the matching branch opens a window or widget through the launcher,
 * starts a job, or shows a dialog. Failures are logged, not thrown.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** Fills the main menu's tool menu (made by MainMenu, which adds no items to it) with the
 * tools that nothing else in the program opens. Their titles are hidden strings of the code,
 * blank, so the items are blank too. */
public class ToolMenu implements ActionListener
{
    protected JMenu menu;

    // traces, tables and export
    protected JMenuItem stripsItem;
    protected JMenuItem spectrogramItem;
    protected JMenuItem csvItem;
    protected JMenuItem sortItem;
    protected JMenuItem tableExportItem;
    protected JMenuItem columnExportItem;
    protected JMenuItem imagesItem;
    protected JMenuItem definitionsItem;
    protected JMenuItem valueFileItem;
    protected JMenuItem relocateItem;
    protected JMenuItem fillItem;
    protected JMenuItem nearestItem;
    protected JMenuItem imputationItem;
    protected JMenuItem dampingItem;
    protected JMenuItem aggregateItem;

    // processing and models
    protected JMenuItem semblanceItem;
    protected JMenuItem javaSeisItem;
    protected JMenuItem levelTrimItem;
    protected JMenuItem fitItem;
    protected JMenuItem angleItem;
    protected JMenuItem modelTracesItem;
    protected JMenuItem batchItem;
    protected JMenuItem recordItem;
    protected JMenuItem traceEditItem;
    protected JMenuItem thresholdItem;
    protected JMenuItem parameterLinkItem;
    protected JMenuItem pointsItem;
    protected JMenuItem searchSettingsItem;
    protected JMenuItem gridItem;
    protected JMenuItem actionPickerItem;
    protected JMenuItem inputItem;
    protected JMenuItem slicesItem;

    public ToolMenu(JMenu menu)
    {
        this.menu = menu;
        try
        {
            // traces, tables and export items
            stripsItem = createItem("");
            spectrogramItem = createItem("");
            // Titles come from throwaway task objects built only to read their title fields.
            csvItem = createItem(new CsvTraceLoader().title);
            // Built with nulls only for its title; a click makes one with the shot and group
            // columns.
            sortItem = createItem(new ExternalSorter(null, null).title);
            tableExportItem = createItem(new TableExportTask().title);
            columnExportItem = createItem(new ExportTask2().title);
            imagesItem = createItem("");
            definitionsItem = createItem("");
            valueFileItem = createItem("");
            relocateItem = createItem("");
            fillItem = createItem("");
            nearestItem = createItem("");
            imputationItem = createItem("");
            dampingItem = createItem("");
            aggregateItem = createItem("");

            // processing and models items
            semblanceItem = createItem("");
            javaSeisItem = createItem("");
            levelTrimItem = createItem("");
            fitItem = createItem("");
            angleItem = createItem("");
            // This item's text is the SpectrogramRenderer's name, and its click runs a new
            // SpectrogramRenderer.
            modelTracesItem = createItem(new SpectrogramRenderer().name);
            batchItem = createItem("");
            recordItem = createItem("");
            traceEditItem = createItem("");
            thresholdItem = createItem("");
            parameterLinkItem = createItem("");
            pointsItem = createItem("");
            searchSettingsItem = createItem("");
            gridItem = createItem("");
            actionPickerItem = createItem("");
            inputItem = createItem("");
            slicesItem = createItem("");
        }
        catch (Exception e)
        {
            // A failing constructor stops the rest, so later items are never made and stay out of
            // the menu.
            ErrorLog.log(e);
        }
    }

    protected JMenuItem createItem(String text)
    {
        // Every item shares this object as listener, and items appear in the order they are
        // created.
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Items are told apart by the identity of the event source, so each field must hold
            // the very item added to the menu.
            Object source = event.getSource();
            // The launcher and project are fetched on every click rather than kept.
            WidgetLauncher launcher = AppContext2.getInstance().getLauncher();
            // traces, tables and export actions
            AppContext3 project = AppContext3.getInstance();
            if (source == stripsItem)
            {
                WaveformPanel strips = new WaveformPanel();
                strips.setDataSource(project.getDataStore().getTable());
                launcher.openWindow(strips, "", "");
            }
            else if (source == spectrogramItem)
            {
                DataTable traces = new DataTable();
                // Each click reads into a fresh table, so earlier spectrograms are not affected.
                project.readTraces(traces, 0, 1, true);
                SpectrogramPanel spectrogram = new SpectrogramPanel();
                spectrogram.setSource(traces);
                launcher.openWindow(spectrogram, "", "");
            }
            else if (source == csvItem)
                JobRunner.run(new CsvTraceLoader());
            else if (source == sortItem)
                JobRunner.run(new ExternalSorter(AppContext3.SHOT_COLUMN, AppContext3.GROUP_COLUMN));
            else if (source == tableExportItem)
            {
                TableExportTask task = new TableExportTask();
                // A cancelled save dialog gives null and no job is started.
                task.outputPath = Dialogs.chooseSaveFile("");
                if (task.outputPath != null)
                    JobRunner.run(task);
            }
            else if (source == columnExportItem)
            {
                ExportTask2 task = new ExportTask2();
                // Offers the current table's column names; a cancelled choice gives null.
                task.columnName = (String) javax.swing.JOptionPane.showInputDialog(AppContext2.getInstance().getFrame(), "", "",
                    javax.swing.JOptionPane.QUESTION_MESSAGE, null, project.getDataStore().getTable().getColumnNames().toArray(), null);
                // With no column chosen the save dialog is skipped and nothing runs.
                task.outputPath = task.columnName == null ? null : Dialogs.chooseSaveFile("");
                if (task.outputPath != null)
                    JobRunner.run(task);
            }
            else if (source == imagesItem)
            {
                TraceExporter exporter = new TraceExporter();
                exporter.startPoint = new RangeSlider("", "");
                exporter.endPoint = new RangeSlider("", "");
                exporter.processor = project.getHost();
                exporter.frameFilter = new ColorPanel("");
                exporter.recorder = new SettingsPanel2("");
                exporter.traceFilter = new ColorTablePanel();
                exporter.gainFilter = new GainFilter();
                exporter.dataSource = new ShotSourcePanel();
                exporter.geometry = new TargetSelectionPanel();
                exporter.acquisition = new Acquisition();
                // Every part is set before register is called, and the window opens only after
                // registering.
                exporter.register();
                launcher.openWindow(exporter, "", "");
            }
            else if (source == definitionsItem)
                new ColumnSettingsDialog().openDialog();
            else if (source == valueFileItem)
                DataFileLoader.loadAllData();
            else if (source == relocateItem)
                new RowEditDialog();
            else if (source == fillItem)
                new ValueFillDialog().open();
            // the primary or secondary table these two take is named by a hidden string, blank
            else if (source == nearestItem)
                new NearestValueDialog("").showDialog();
            else if (source == imputationItem)
                new ImputationDialog("").showDialog();
            else if (source == dampingItem)
                DampingCalculator.calculateAll();
            else if (source == aggregateItem)
            {
                DataTable traces = new DataTable();
                project.readTraces(traces, 0, Integer.MAX_VALUE, false);
                // Reads traces with Integer.MAX_VALUE as the upper argument and hands them to an
                // Aggregator over the primary table.
                new Aggregator(project.getPrimaryTable(), false).aggregate(traces);
            }

            // processing and models actions
            Camera camera = project.getCamera();
            // A second chain, tested after the first on every click; one source matches at most
            // one item, so only one branch runs, but the camera is fetched even when a first-chain
            // item already ran.
            if (source == semblanceItem)
                launcher.openWidget(LwrsWidget.class.getName(), semblanceItem.getText(), semblanceItem.getText(), true);
            else if (source == javaSeisItem)
                launcher.openWidget(JavaSeisViewerWidget.class.getName(), javaSeisItem.getText(), javaSeisItem.getText(), true);
            else if (source == levelTrimItem)
                launcher.openWidget(LevelTrimTool.class.getName(), levelTrimItem.getText(), levelTrimItem.getText(), true);
            else if (source == fitItem)
                launcher.openWidget(FitPanel.class.getName(), "", "", true);
            else if (source == angleItem)
                launcher.openWidget(AngleControl.class.getName(), "", "", true);
            else if (source == modelTracesItem)
                JobRunner.run(new SpectrogramRenderer());
            else if (source == batchItem)
                launcher.openWindow(new RunPanel(true, false), "", "");
            else if (source == recordItem)
                new ResultDialog().showRecord(0);
            else if (source == traceEditItem)
                new ItemDialog().openForEdit(project.getHost().getResult(), 0);
            else if (source == thresholdItem)
                new ProgressDialog(new ThresholdRule(project.getDataStore().getTable(), ""), "");
            else if (source == parameterLinkItem)
                new ProgressDialog(new ParameterLink(null, project.getDataStore().getTable(), new Cache<IntCell>(), ""), "");
            else if (source == pointsItem)
                new ProgressDialog(new ProcessingAdapter(new PointLayer(project.getProjectDir(), camera.getWidth(), camera.getHeight())), "");
            else if (source == searchSettingsItem)
                new SettingsDialog();
            else if (source == gridItem)
                new ShapeDialog(camera, Math.toDegrees(camera.getAngle()), camera.getXPosition(), camera.getYPosition());
            else if (source == actionPickerItem)
                new ItemPickerDialog().openDialog();
            else if (source == inputItem)
                new MultiInputDialog(AppContext2.getInstance().getFrame(), "").showDialog();
            else if (source == slicesItem)
            {
                // the depth slices of the full-waveform model, in the project window the menu is in
                SelectionPanel2 slices = new SelectionPanel2((AppWindow) SwingUtilities.getWindowAncestor(menu), false);
                // slices was built for the window holding menu, cast to AppWindow, so any other
                // window type throws ClassCastException, which is logged; values are filled before
                // the window opens.
                slices.populateValues();
                launcher.openWindow(slices, "", "");
            }
        }
        catch (Exception e)
        {
            // Any failure in either chain is logged, so a click never throws back into Swing.
            ErrorLog.log(e);
        }
    }
}
