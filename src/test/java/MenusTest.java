/*
 * Drives the project window's menus end to end: each test builds a small project on disk, opens
 * its window on the Swing event thread, clicks menu items, and then checks the widgets, dialogs,
 * tables, preferences and files that result. The helpers share the `frame` field and the `logged`
 * list; `mainMenu` or `toolMenu` must run first, because `tables`, `menuOf` and `opened` read the
 * project and window that these set up. Exceptions from `ErrorLog` are collected into `logged`
 * rather than reported, so tests can assert on them. After each test every window is disposed, so
 * that `last` and `opened` do not see an earlier test's windows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The project window's main menu and the small dialogs and widgets the menus reach. Run under
 * Xvfb; the dialogs whose layout stops at a blank BorderLayout constraint are not modal. */
public class MenusTest
{
    /**
     * Filled by the `ErrorLog` handler, possibly from the event thread; tests clear it just before
     * the action whose errors they check, so errors logged while the project loads do not count.
     */
    ArrayList<Exception> logged = new ArrayList<Exception>();
    /**
     * Set on the event thread by `mainMenu`; `menuOf` and several tests read it, so `mainMenu`
     * must run before them.
     */
    ProjectFrame frame;

    @Before
    public void catchErrors()
    {
        // Every exception passed to `ErrorLog` is added to `logged`, so a test can check its type,
        // message or stack, or check that none occurred.
        ErrorLog.setHandler(e -> logged.add(e));
    }

    @After
    public void closeWindows() throws Exception
    {
        // The handler is reset before the windows close, so errors raised while disposing are not
        // added to a list that no test reads.
        ErrorLog.setHandler(null);
        SwingUtilities.invokeAndWait(() -> {
            // Disposes every window, shown or not, including dialogs that were never made visible,
            // so the next test's `last` lookups find only its own windows.
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /**
     * Runs the code on the event thread and blocks until it ends, so the asserts after it see the
     * finished Swing state; a modal dialog opened inside would block the test.
     */
    static void edt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    static AppContext3 project(String name, boolean active)
    {
        // The `active` flag becomes the data set's `enabled` field; the set has no files or
        // columns, which is enough for a window that is opened without data.
        SeismicDataSet set = new SeismicDataSet();
        set.enabled = active;
        Message message = new Message();
        message.setContent(set);
        // The writer is discarded, so it is built only for what its constructor does with the
        // message under this name.
        new ProjectWriter(message, name);
        // Makes the new project the current one in the shared `AppContext3` singleton, which later
        // lookups such as `getProjectDir` rely on.
        AppContext3.getInstance().setProjectPath(name);
        return AppContext3.getInstance();
    }

    /** The main menu of a new project's window. */
    MenuBarBuilder mainMenu(String name) throws Exception
    {
        // Writes and selects an active project before the window is built, because the frame reads
        // the current project when it is constructed.
        project(name, true);
        edt(() -> frame = new ProjectFrame(false));
        // Scans the menus in order and returns the first whose first item's first listener is a
        // `MenuBarBuilder`; returns null if no menu fits.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
        {
            JMenuItem first = frame.getJMenuBar().getMenu(i).getItem(0);
            // `getItem(0)` can be null for a separator, hence the null check before its listeners
            // are read.
            if (first != null && first.getActionListeners().length > 0 && first.getActionListeners()[0] instanceof MenuBarBuilder)
                return (MenuBarBuilder) first.getActionListeners()[0];
        }
        return null;
    }

    /** A project imported from a SEG-Y file of three traces (offsets 100, 200, 300; 50 samples of
     * 4 ms), opened in its window by StartupLauncher; the tool menu of that window. */
    static ToolMenu toolMenu(String name) throws Exception
    {
        // The file is written under the `seismic.home` system property, so that property must be
        // set for the test run.
        File segy = new File(System.getProperty("seismic.home"), name + ".sgy");
        segy.getParentFile().mkdirs();
        // 3600 header bytes, then 3 traces of a 240-byte header plus 50 samples of 4 bytes, so
        // each trace takes 440 bytes and the buffer is 3600 + 1320 = 4920 bytes.
        ByteBuffer b = ByteBuffer.allocate(3600 + 3 * (240 + 4 * 50));
        // In the binary header, 3216 holds the sample interval in microseconds (4000 gives 4 ms),
        // 3220 the samples per trace (50), and 3224 the sample format code.
        b.putShort(3216, (short) 4000).putShort(3220, (short) 50).putShort(3224, (short) 5);
        for (int i = 0; i < 3; i++)
            b.putInt(3600 + i * 440 + 36, 100 * (i + 1));
        Files.write(segy.toPath(), b.array());
        SeismicDataSet set = new SeismicDataSet();
        // The project's file list names the SEG-Y file just written, so opening the project
        // imports those three traces.
        set.attributes.put(ProjectWriter.FILES_KEY, Arrays.asList(segy.getPath()));
        set.columns = new ColumnSchema();
        // A column schema is initialized before the write, because the imported traces need
        // columns such as `Trace`/`Offset`, which later tests read.
        set.columns.initialize();
        Message message = new Message();
        message.setContent(set);
        new ProjectWriter(message, name);
        JFrame[] frame = new JFrame[1];
        // Opened on the event thread; a one-element array carries the frame out of the lambda,
        // since a local variable captured by a lambda cannot be assigned.
        edt(() -> frame[0] = StartupLauncher.openProject(name, null));
        // Unlike `mainMenu`, every item of every menu is searched, and the first `ToolMenu`
        // listener found is returned, or null if none exists.
        for (int i = 0; i < frame[0].getJMenuBar().getMenuCount(); i++)
            for (Component item : frame[0].getJMenuBar().getMenu(i).getMenuComponents())
                if (item instanceof JMenuItem)
                    for (Object listener : ((JMenuItem) item).getActionListeners())
                        if (listener instanceof ToolMenu)
                            return (ToolMenu) listener;
        return null;
    }

    /** The widget of that class on the desktop of the open project's window. */
    static <T> T opened(Class<T> type)
    {
        // Every internal frame on the launcher's desktop is cast to `ComponentWindow`, so any
        // other kind of internal frame there would throw a `ClassCastException`.
        for (JInternalFrame f : AppContext2.getInstance().getLauncher().getDesktop().getAllFrames())
            if (type.isInstance(((ComponentWindow) f).getComponent()))
                return type.cast(((ComponentWindow) f).getComponent());
        return null;
    }

    /** The window of that class made last. */
    static <T> T last(Class<T> type)
    {
        // Keeps overwriting `found`, so it returns the matching window that comes latest in
        // `getWindows` order, whether or not it is showing; null if none.
        T found = null;
        for (Window w : Window.getWindows())
            if (type.isInstance(w))
                found = type.cast(w);
        return found;
    }

    static <T> T find(Container c, Class<T> type)
    {
        // Depth-first search: a direct child is checked before its own subtree, and the first
        // match in that order is returned; null when nothing matches.
        for (Component k : c.getComponents())
        {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container && find((Container) k, type) != null)
                return find((Container) k, type);
        }
        return null;
    }

    /** The primary (shots) and secondary (stations) tables of the open project. */
    static void tables() throws Exception
    {
        // Needs a current project, so it runs after `mainMenu`; the files go into that project's
        // directory.
        String dir = AppContext3.getInstance().getProjectDir();
        // Four shots with X 0 to 300 and Y 0 to 50; the histogram, helper and model tests rely on
        // these exact values.
        SelectionQueueTest.save(DataStore.PRIMARY_TABLE, new String[] {"Shot", "X", "Y"},
            new double[][] {{1, 0, 0}, {2, 100, 0}, {3, 200, 0}, {4, 300, 50}}, dir);
        SelectionQueueTest.save(DataStore.SECONDARY_TABLE, new String[] {"Station", "X", "Y"}, new double[][] {{10, 50, 0}, {11, 150, 20}}, dir);
    }

    /** The listener of that class of the items of the project window's menus. */
    <T> T menuOf(Class<T> type)
    {
        // Requires `frame`; the first listener of the type found across all menu items is
        // returned.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents())
                if (item instanceof JMenuItem)
                    for (Object listener : ((JMenuItem) item).getActionListeners())
                        if (type.isInstance(listener))
                            return type.cast(listener);
        return null;
    }

    /** The pick histogram counts the first primary column into the chosen number of bins, as shares in percent or as counts. */
    @Test
    public void pickHistogramCountsThePrimaryColumnIntoBins() throws Exception
    {
        // The histogram reads the tables on opening, so `tables` runs after the project exists but
        // before the click.
        MenuBarBuilder menu = mainMenu("histogram");
        tables();
        edt(() -> menu.pickHistogramItem.doClick());
        PickHistogramWidget widget = opened(PickHistogramWidget.class);
        assertEquals("Shot", widget.stats.selector.getSelectedValue());
        // Shot values 1 to 4 over ten bins of width 0.3: 1 falls in bin 0, 2 in bin 3 (1/0.3 =
        // 3.3), 3 in bin 6 and 4 in the last bin, each value giving 25 percent.
        assertArrayEquals(new int[] {25, 0, 0, 25, 0, 0, 25, 0, 0, 25}, widget.data.counts);
        edt(() -> {
            widget.stats.countRadio.setSelected(true);
            widget.stats.histogramCombo.setSelectedItem("20");
        });
        // With 20 bins and counts instead of percentages, the maximum value 4 falls in bin 19,
        // which holds a count of 1.
        assertEquals(20, widget.data.counts.length);
        assertEquals(1, widget.data.counts[19]);
    }

    /** The delay-time model widget shows the primary and secondary tables side by
     * side; the weathering velocity widget takes the typed velocity into its hyperbola. */
    @Test
    public void modelWidgetsShowTheTablesAndTheTypedVelocity() throws Exception
    {
        MenuBarBuilder menu = mainMenu("delays");
        tables();
        edt(() -> {
            menu.delayTimeModelItem.doClick();
            menu.weatherVelocityItem.doClick();
        });
        DelayTimeModelWidget model = opened(DelayTimeModelWidget.class);
        // The left table has the four shot rows, and the right table's first column comes from the
        // station table.
        assertEquals(4, ((JTable) ((JScrollPane) model.getLeftComponent()).getViewport().getView()).getRowCount());
        assertEquals("Station", ((JTable) ((JScrollPane) model.getRightComponent()).getViewport().getView()).getColumnName(0));
        WeatherVelocity_DefineUsingSliceWidget velocity = opened(WeatherVelocity_DefineUsingSliceWidget.class);
        edt(() -> {
            velocity.velocityField.setText("1500");
            // `postActionEvent` fires the field's action as pressing Enter would, which is what
            // passes the typed text to the painter.
            velocity.velocityField.postActionEvent();
        });
        assertEquals(1500, velocity.painter.velocity, 0);
    }

    /** The widget menu opens the tomography stacks and the interactive model
     * widget; the view item opens a feature view of two selection panels. */
    @Test
    public void widgetMenuAndViewItemOpenTheirWindows() throws Exception
    {
        MenuBarBuilder menu = mainMenu("tomo");
        WidgetMenu widgets = menuOf(WidgetMenu.class);
        // The count is taken before the clicks, so the assert checks only the views that the view
        // item adds.
        int views = Controller.getInstance().views.size();
        edt(() -> {
            widgets.stacksItem.doClick();
            widgets.interactiveItem.doClick();
            menu.viewItem.doClick();
        });
        assertNotNull(opened(SolutionStacksWidget_Tomo3D.class));
        assertNotNull(opened(TomoInteractiveModelWidget_DT.class));
        // The view item adds two views, one per selection panel, and the desktop then holds three
        // frames: stacks, interactive model and feature view.
        assertEquals(views + 2, Controller.getInstance().views.size());
        assertEquals(3, frame.desktop.getAllFrames().length);
    }

    /** Action dialog B, the export dialog, shows without its content, and C and D, the
     * calculation and normalize dialogs, are never shown: each stops at its blank constraint. */
    @Test
    public void actionDialogItemsStopAtTheirBlankConstraints() throws Exception
    {
        MenuBarBuilder menu = mainMenu("actions");
        // Errors logged while the window opened are cleared, so only the dialogs' own errors are
        // collected.
        logged.clear();
        edt(() -> {
            menu.actionDialogBItem.doClick();
            menu.actionDialogCItem.doClick();
            menu.actionDialogDItem.doClick();
        });
        assertTrue(last(ExportDialog.class).isShowing());
        assertFalse(last(CalculationDialog.class).isShowing());
        assertFalse(last(NormalizeDialog.class).isShowing());
        HashSet<String> stopped = new HashSet<String>();
        // Gathers the class name of every stack frame of each `IllegalArgumentException`, showing
        // that each dialog's own code raised one.
        for (Exception e : logged)
            if (e instanceof IllegalArgumentException)
                for (StackTraceElement at : e.getStackTrace())
                    stopped.add(at.getClassName());
        // Unqualified class names, as the dialog classes are in the default package.
        assertTrue(stopped.containsAll(Arrays.asList("ExportDialog", "CalculationDialog", "NormalizeDialog")));
    }

    /** The options menu tiles and cascades the widget windows and saves the start and sort
     * modes; the two are kept under one blank key, so the sort mode picked last is the start mode. */
    @Test
    public void optionsMenuArrangesTheWindowsAndSavesTheModes() throws Exception
    {
        MenuBarBuilder menu = mainMenu("options");
        OptionsMenu options = menuOf(OptionsMenu.class);
        JInternalFrame[] windows = new JInternalFrame[2];
        edt(() -> {
            // Opens two widgets so there is something to arrange; their frames are read inside the
            // same event-thread block, after the arrangement.
            menu.pickHistogramItem.doClick();
            menu.delayTimeModelItem.doClick();
            options.firstActionItem.doClick();
            windows[0] = frame.desktop.getAllFrames()[0];
            windows[1] = frame.desktop.getAllFrames()[1];
        });
        // After tiling, the two windows sit side by side, half the desktop width apart, with equal
        // widths.
        assertEquals(frame.desktop.getWidth() / 2, Math.abs(windows[0].getX() - windows[1].getX()));
        assertEquals(windows[0].getWidth(), windows[1].getWidth());
        edt(() -> options.secondActionItem.doClick());
        // After cascading, each window is offset 25 pixels from the previous one.
        assertEquals(25, Math.abs(windows[0].getX() - windows[1].getX()));
        // The modes are kept in the user's real preference root, so the `finally` block removes
        // the key even when an assert fails, leaving no state behind for later runs.
        java.util.prefs.Preferences root = java.util.prefs.Preferences.userRoot();
        try
        {
            edt(() -> options.secondModeItem.doClick());
            // 0 is only the default used when the key is missing; the click must have stored
            // `MODE_THREE`.
            assertEquals(AppContext2.MODE_THREE, root.getInt(AppContext2.MODE_KEY, 0));
            edt(() -> options.minusTwoItem.doClick());
            // The sort item writes the same key, replacing the start mode with -2.
            assertEquals(-2, root.getInt(AppContext2.MODE_KEY, 0));
        }
        finally
        {
            root.remove(AppContext2.MODE_KEY);
        }
    }

    /** The main menu's helper prints the range of each primary column, its reset closes the
     * widget windows and forgets the start values, its exception item logs one and its open item
     * opens a second window on the project, whose menus open their widgets on its own desktop. */
    @Test
    public void mainMenuHelperResetExceptionAndOpenItems() throws Exception
    {
        MenuBarBuilder menu = mainMenu("helper");
        tables();
        MainMenu main = menuOf(MainMenu.class);
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // Output is captured in the buffer; the `finally` block restores the real `System.out`
        // even when the click throws.
        System.setOut(new java.io.PrintStream(printed, true));
        try
        {
            edt(() -> main.helperItem.doClick());
        }
        finally
        {
            System.setOut(out);
        }
        // One line each for the X and Y columns: 4 rows, minimum 0.0, maximum 300.0 and 50.0; `\R`
        // matches any line break.
        assertEquals(Arrays.asList("1 true 4 0.0 300.0", "2 true 4 0.0 50.0"), Arrays.asList(printed.toString().trim().split("\\R")));
        // A value is planted so that the reset has something to forget.
        AppContext2.getInstance().values.put("kept", 1);
        edt(() -> {
            menu.pickHistogramItem.doClick();
            main.resetItem.doClick();
        });
        assertEquals(0, frame.desktop.getAllFrames().length);
        assertTrue(AppContext2.getInstance().values.isEmpty());
        // Cleared so that exactly the one exception from the exception item is counted.
        logged.clear();
        edt(() -> main.exceptionItem.doClick());
        assertEquals(1, logged.size());
        // The first window is kept, since `frame` is reassigned to the second window below.
        ProjectFrame first = frame;
        edt(() -> main.openItem.doClick());
        assertTrue(last(ProjectFrame.class) != first && last(ProjectFrame.class).isShowing());

        // the menus of each window open their widgets on its own desktop, the active window's
        frame = last(ProjectFrame.class);
        // `menuOf` reads `frame`, so this finds the second window's menu builder.
        MenuBarBuilder secondMenu = menuOf(MenuBarBuilder.class);
        // Waits up to 5 seconds (50 × 100 ms) for the new window to become active; window
        // activation is asynchronous.
        for (int i = 0; i < 50 && !frame.isActive(); i++)
            Thread.sleep(100);
        // Each window in turn is brought to the front, waited on for up to 5 seconds, and then its
        // own menu builder is clicked.
        for (ProjectFrame window : new ProjectFrame[] {first, frame})
        {
            edt(() -> {
                window.toFront();
                window.requestFocus();
            });
            for (int i = 0; i < 50 && !window.isActive(); i++)
                Thread.sleep(100);
            edt(() -> (window == first ? menu : secondMenu).pickHistogramItem.doClick());
        }
        // One histogram per desktop shows that each click opened its widget on its own window's
        // desktop.
        assertEquals(1, first.desktop.getAllFrames().length);
        assertEquals(1, frame.desktop.getAllFrames().length);
    }

    /** Each widget item of the main menu opens its widget on the desktop; the check item flips the state. */
    @Test
    public void mainMenuOpensTheWidgetsItNames() throws Exception
    {
        MenuBarBuilder menu = mainMenu("menus");
        // All clicks run in one event-thread block; `stateCheckItem` is clicked once here and
        // toggled again later.
        edt(() -> {
            menu.solutionStacksItem.doClick();
            menu.pickHistogramItem.doClick();
            menu.delayTimeModelItem.doClick();
            menu.calibrationItem.doClick();
            menu.delayTimeModelProfileItem.doClick();
            menu.weatherVelocityItem.doClick();
            menu.stateCheckItem.doClick();
        });
        HashSet<Class<?>> opened = new HashSet<Class<?>>();
        // Collects the class of each widget shown, so duplicates and their order do not matter.
        for (JInternalFrame f : frame.desktop.getAllFrames())
            opened.add(((ComponentWindow) f).getComponent().getClass());
        assertEquals(new HashSet<Class<?>>(Arrays.asList(SolutionStacksWidget_DelayTime.class, PickHistogramWidget.class,
            DelayTimeModelWidget.class, CalibrationPanel.class, DelayTimeModelProfileWidget.class,
            WeatherVelocity_DefineUsingSliceWidget.class)), opened);
        // The first click turns the state on, and the second click below turns it off again.
        assertTrue(AppContext2.stateEnabled);
        edt(() -> menu.stateCheckItem.doClick());
        assertFalse(AppContext2.stateEnabled);
    }

    /** The input item's dialog sets the parameter kind and value; its layout stops at the
     * blank BorderLayout constraint, so it shows without its buttons. */
    @Test
    public void inputDialogSetsTheParameterKindAndValue() throws Exception
    {
        MenuBarBuilder menu = mainMenu("input");
        edt(() -> menu.inputDialogItem.doClick());
        InputDialog shown = null;
        // Only a showing `InputDialog` is taken, skipping hidden ones made by earlier clicks; the
        // last one in window order wins.
        for (Window w : Window.getWindows())
            if (w instanceof InputDialog && w.isShowing())
                shown = (InputDialog) w;
        InputDialog dialog = shown;
        // The OK button exists but is not inside the dialog, since the layout stopped before
        // adding it.
        assertFalse(SwingUtilities.isDescendingFrom(dialog.okButton, dialog));
        assertTrue(logged.get(0).getMessage().contains("constraint"));
        edt(() -> {
            // Index 2 selects the third entry, which matches `ParamType.Third` below.
            dialog.parameterPanel.selectIndex(2);
            dialog.valueField.setText("2500");
            dialog.okButton.doClick();
        });
        assertEquals(ParamType.Third, AppContext3.getInstance().getParameterType());
        assertEquals(2500, AppContext3.getInstance().getParameterValue(), 0);
        // OK both stores the kind and value and hides the dialog.
        assertFalse(dialog.isShowing());
    }

    /** The tool menu's search settings item builds the dialog on the settings and its
     * preview of the flow; its layout stops at the blank BorderLayout constraint before its OK
     * button, so it is never shown. */
    @Test
    public void settingsDialogStopsAtBlankConstraint() throws Exception
    {
        ToolMenu tools = toolMenu("search");
        // The radius is set on the shared context before the click, so the dialog shows it,
        // formatted as "250.0".
        AppContext3.getInstance().setRadius(250);
        logged.clear();
        edt(() -> tools.searchSettingsItem.doClick());
        SettingsDialog dialog = last(SettingsDialog.class);
        assertEquals("250.0", dialog.radiusField.getText());
        assertNotNull(dialog.preview);
        // The OK button is never created, because the build stops at the constraint before
        // reaching it.
        assertNull(dialog.okButton);
        assertFalse(dialog.isShowing());
        assertTrue(logged.get(0).getMessage().contains("constraint"));
    }

    /** The tool menu's grid item edits the project's survey grid (AppContext3's camera) in
     * the shape dialog, with its angle in degrees; the dialog stops at the blank constraint and is
     * never shown. The input item's form dialog stops at its constraint too: it shows, modal and
     * empty. */
    @Test
    public void gridDialogShowsTheSurveyGridAndStopsAtBlankConstraint() throws Exception
    {
        ToolMenu tools = toolMenu("grid");
        Camera camera = AppContext3.getInstance().getCamera();
        // The singleton camera is changed here, so the `finally` block restores angle 0 and
        // position 0,0 for later tests, even if the click throws.
        camera.setAngle(Math.PI / 6);
        camera.setPosition(1000, 2000);
        try
        {
            edt(() -> tools.gridItem.doClick());
        }
        finally
        {
            camera.setAngle(0);
            camera.setPosition(0, 0);
        }
        ShapeDialog dialog = last(ShapeDialog.class);
        // π/6 radians is shown in degrees to two decimals, "30.00"; the y position 2000 is shown
        // as "2000.0".
        assertEquals("30.00", dialog.angleField.getText());
        assertEquals("2000.0", dialog.yField.getText());
        assertEquals("25.00", dialog.widthField.getText());
        assertFalse(dialog.isShowing());
        assertFalse(SwingUtilities.isDescendingFrom(dialog.applyButton, dialog));
        // Posted with `invokeLater` because a modal dialog would block `invokeAndWait` until it
        // closed.
        SwingUtilities.invokeLater(() -> tools.inputItem.doClick());
        MultiInputDialog input = StartupTest.showing(MultiInputDialog.class);
        assertTrue(input.isModal());
        // The modal form has no fields and no OK button inside it, so the test closes it itself.
        assertEquals(0, input.fields.size());
        assertFalse(SwingUtilities.isDescendingFrom(input.okButton, input));
        edt(() -> input.dispose());
    }

    /** The tool menu's item picker lists the project's saved actions and saves the
     * processing flow under the one picked. Its layout stops at the blank constraint, so it shows
     * empty and not modal. */
    @Test
    public void itemPickerSavesTheFlowUnderThePickedAction() throws Exception
    {
        ToolMenu tools = toolMenu("actions");
        AppContext3 app = AppContext3.getInstance();
        File saved = new File(app.getProjectDir(), "actions/flow1");
        saved.getParentFile().mkdirs();
        // A saved action named `flow1` gives the picker one entry; its placeholder text shows that
        // the file is overwritten.
        Files.write(saved.toPath(), "old".getBytes());
        edt(() -> tools.actionPickerItem.doClick());
        ItemPickerDialog picker = last(ItemPickerDialog.class);
        assertTrue(picker.isShowing());
        edt(() -> {
            picker.listBox.setSelectedValue("flow1");
            picker.okButton.doClick();
        });
        // The list still holds only the one entry, `flow1`.
        assertEquals(1, picker.listBox.getItemCount());
        assertTrue(picker.confirmed);
        ArrayList<String> modules = new ArrayList<String>();
        for (PluginBase module : app.getHost().getModules())
            modules.add(module.getClass().getName());
        // The saved file then holds the host's module class names, one per line, in the host's
        // order, replacing "old".
        assertEquals(modules, Files.readAllLines(saved.toPath()));
    }

    /** Gain trim: the tool menu opens the tool on the project's traces. Its primary button
     * would add their header values, scaled by the scale field, to the primary table's gains, but
     * the hidden header names name no column of the traces, so it stops at the first trace. */
    @Test
    public void levelTrimStopsAtTheBlankHeaderNames() throws Exception
    {
        ToolMenu tools = toolMenu("trim");
        edt(() -> tools.levelTrimItem.doClick());
        LevelTrimTool tool = opened(LevelTrimTool.class);
        // The three traces of the SEG-Y file; trace 1's `Trace`/`Offset` header value is its
        // offset, 200.
        assertEquals(3, tool.traceSet.getTraceCount());
        assertEquals(200, tool.traceSet.getTrace(1).getValues().getDouble(tool.traceSet.getColumns().indexOf("Trace", "Offset")), 0);
        logged.clear();
        edt(() -> tool.primaryButton.doClick());
        // The click logs an `IndexOutOfBoundsException` at the first trace, and no edit is
        // recorded.
        assertTrue(logged.get(0) instanceof IndexOutOfBoundsException);
        assertEquals(0, tool.getEditLog().entries.size());
    }

    /** The tool menu opens the JavaSeis viewer, whose browse button picks a dataset of five
     * axes (4 samples, 3 traces, 2 frames, 1 volume, 1 hypercube) and two trace properties. The
     * grid and axis tables show its sizes and axes, the subset table the header values of the
     * traces of the first frame. The blank names make the grid table's key and value columns one
     * column, and the trace table's five columns one (the offsets). */
    @Test
    public void javaSeisViewerShowsTheAxesPropertiesAndTraceValues() throws Exception
    {
        // The dataset directory sits under `seismic.home`, with the properties and headers files
        // written into it directly.
        File dataset = new File(System.getProperty("seismic.home"), "cube.js");
        dataset.mkdirs();
        java.util.Properties p = new java.util.Properties();
        p.setProperty("dimensions", "5");
        // Axis d has the length shown, origin 10·d and delta 2.5; the axis table is checked
        // against these below.
        long[] lengths = {4, 3, 2, 1, 1};
        for (int i = 0; i < 5; i++)
        {
            p.setProperty("axis." + i + ".length", "" + lengths[i]);
            p.setProperty("axis." + i + ".physicalOrigin", "" + 10 * i);
            p.setProperty("axis." + i + ".physicalDelta", "2.5");
        }
        p.setProperty("headerLength", "8");
        p.setProperty("properties", "2");
        p.setProperty("property.0.label", "SOURCE");
        p.setProperty("property.1.label", "OFFSET");
        p.setProperty("property.1.format", "FLOAT");
        // OFFSET is a float at byte 4 of each 8-byte header; SOURCE is read as the int at byte 0.
        p.setProperty("property.1.offset", "4");
        try (FileOutputStream out = new FileOutputStream(new File(dataset, org.javaseis.io.Seisio.PROPERTIES_FILE)))
        {
            p.store(out, null);
        }
        // 2 frames × 3 traces × 8 bytes; ByteBuffer's default big-endian order matches the
        // `BIG_ENDIAN` row the grid table shows.
        ByteBuffer headers = ByteBuffer.allocate(2 * 3 * 8);
        for (int t = 0; t < 6; t++)
            headers.putInt(100 + t).putFloat(25.5f * t);
        Files.write(new File(dataset, org.javaseis.io.Seisio.HEADERS_FILE).toPath(), headers.array());
        ToolMenu tools = toolMenu("cube");
        edt(() -> tools.javaSeisItem.doClick());
        JavaSeisViewerWidget viewer = opened(JavaSeisViewerWidget.class);
        logged.clear();
        // Posted with `invokeLater` because the file chooser dialog is modal; the loop below polls
        // for up to 10 seconds for a showing dialog that contains a chooser.
        SwingUtilities.invokeLater(() -> viewer.fileSelector.browseButton.doClick());
        JFileChooser chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++)
        {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    chooser = find(((JDialog) w).getContentPane(), JFileChooser.class);
        }
        JFileChooser files = chooser;
        edt(() -> {
            files.setSelectedFile(dataset);
            files.approveSelection();
        });
        // An empty task queued after the approval waits until the events the selection posted have
        // run, so the viewer has loaded the dataset before the asserts.
        edt(() -> {});
        assertEquals(dataset.getPath(), viewer.fileSelector.getPath());
        assertTrue(logged.isEmpty());
        String[] sizes = {"1", "2", "3", "4", "5"};
        for (int r = 0; r < sizes.length; r++)
            assertEquals(sizes[r], viewer.gridTable.getValueAt(r, 0));
        assertEquals("BIG_ENDIAN", viewer.gridTable.getValueAt(5, 0));
        for (int d = 0; d < 5; d++)
        {
            // Rows 3, 6 and 7 of the axis table hold each axis's length, delta and origin, with
            // axis d in column d + 1.
            assertEquals("" + lengths[d], viewer.axisTable.getValueAt(3, d + 1));
            assertEquals("2.5", viewer.axisTable.getValueAt(6, d + 1));
            assertEquals("" + 10.0 * d, viewer.axisTable.getValueAt(7, d + 1));
        }
        assertEquals(2, viewer.traceTable.getRowCount());
        // The trace table has one row per property; row 1 (OFFSET) shows its byte offset, 4.
        assertEquals("4", viewer.traceTable.getValueAt(1, 0).toString());
        assertEquals(3, viewer.subsetTable.getRowCount());
        assertEquals("OFFSET", viewer.subsetTable.getColumnName(1));
        for (int t = 0; t < 3; t++)
        {
            // The subset table lists the three traces of the first frame only, so t runs 0 to 2.
            assertEquals(100.0 + t, Double.parseDouble("" + viewer.subsetTable.getValueAt(t, 0)), 0);
            assertEquals(25.5 * t, Double.parseDouble("" + viewer.subsetTable.getValueAt(t, 1)), 0);
        }
    }

    /** Gain trim: the traces' header values, scaled by the scale field (50% when empty),
     * are added to their gains and written into the primary table's row of each trace, and each
     * edit is logged. The hidden names make the reference and gain fields one column. */
    @Test
    public void levelTrimAddsScaledValuesToThePrimaryGains() throws Exception
    {
        // No window is opened; the tool is built directly on a fresh project's primary table.
        AppContext3 app = project("trimgains", true);
        DataTable2 primary = app.getPrimaryTable();
        primary.addColumn("Station", ColumnType.Int);
        primary.addColumn("", ColumnType.Double);
        for (int station : new int[] {7, 9})
            primary.setInt(primary.addRow(), 0, station);
        LevelTrimTool tool = new LevelTrimTool();
        int column = tool.traceSet.getColumns().addColumn("", "", ColumnType.Float);
        Trace trace = tool.traceSet.addTrace();
        // Trace id 9 matches the station of row 1, so only that row is written.
        trace.id = 9;
        trace.getValues().set(column, 10);
        tool.applyPrimaryGain();
        // 15 is the header value 10 plus 50 percent of 10, since the single blank-named column
        // serves as both fields; row 0 stays 0 because no trace has id 7.
        assertEquals(15, primary.getDouble(1, 1), 1e-9);
        assertEquals(0, primary.getDouble(0, 1), 1e-9);
        assertEquals(1, tool.getEditLog().entries.size());
    }
}
