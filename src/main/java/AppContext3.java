/*
 * Holds the single open-project context that the tools share. A project name picks a folder under
 * AppContext2.dataDir(), and the project file, table store, trace files, model folders and solver
 * all come from that folder. Traces flow from getTraceFiles, which loads and caches the readers
 * named in the project file, through readTraces, which numbers traces across files, to readRows
 * and its shot, group and bin helpers, which filter by trace-table columns. Table edits shift rows
 * in place, save through the DataStore and then notify table listeners. Call setProjectPath first:
 * most methods build paths from projectPath and fail or log without it.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

/** The open project: its tables, stores, folders and models. */
public class AppContext3
{
    /**
     * Created when the class loads; every caller shares this one instance.
     */
    private static AppContext3 instance = new AppContext3();

    public static AppContext3 getInstance()
    {
        return instance;
    }

    // project and start
    protected ParamType parameterType = ParamType.First;
    protected double parameterValue = 5000;

    /** The parameter kind and value InputDialog sets. */
    public ParamType getParameterType()
    {
        return parameterType;
    }

    public void setParameterType(ParamType parameterType)
    {
        this.parameterType = parameterType;
    }

    public double getParameterValue()
    {
        return parameterValue;
    }

    public void setParameterValue(double parameterValue)
    {
        this.parameterValue = parameterValue;
    }

    /** The open project's data set as its project file describes it: whether it is active. */
    public SeismicDataSet getSource()
    {
        SeismicDataSet set = new SeismicDataSet();
        // Reads the project file afresh on each call; if the file is missing or unreadable, the
        // error is logged and a set without the project's values is returned.
        try (FileInputStream in = new FileInputStream(getProjectDir() + ProjectWriter.PROJECT_FILE))
        {
            Properties p = new Properties();
            p.load(in);
            // A missing enabled key counts as true.
            set.enabled = Boolean.parseBoolean(p.getProperty("enabled", "true"));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return set;
    }

    protected ActionStore actions = new ActionStore();

    public ActionStore getActions()
    {
        return actions;
    }

    /** The named values the tools set, with their defaults. */
    protected java.util.HashMap<String, Double> values = new java.util.HashMap<String, Double>();
    /**
     * Values and defaults are stored by name; nothing in this class reads them back.
     */
    protected java.util.HashMap<String, Double> defaults = new java.util.HashMap<String, Double>();

    public void setDefault(String name, double value)
    {
        defaults.put(name, value);
    }

    public void setValue(String name, double value)
    {
        values.put(name, value);
    }

    /** The search settings SettingsDialog edits (angles in radians), kept in the program's settings. */
    public boolean isEnabled()
    {
        // Each search getter reads Settings3 under a search.* key with its own default, so this
        // class keeps no copy of these values.
        return Settings3.get("search.enabled", false);
    }

    public void setEnabled(boolean enabled)
    {
        Settings3.put("search.enabled", enabled);
    }

    public boolean isClamp()
    {
        return Settings3.get("search.clamp", false);
    }

    public void setClamp(boolean clamp)
    {
        Settings3.put("search.clamp", clamp);
    }

    public double getRadius()
    {
        return Settings3.get("search.radius", 0.0);
    }

    public void setRadius(double radius)
    {
        Settings3.put("search.radius", radius);
    }

    /**
     * Tolerance defaults to 100 and the end angle to PI/4 (about 0.785 radians); the other search
     * values default to false or 0.
     */
    public double getTolerance()
    {
        return Settings3.get("search.tolerance", 100.0);
    }

    public void setTolerance(double tolerance)
    {
        Settings3.put("search.tolerance", tolerance);
    }

    public boolean isAngleEnabled()
    {
        return Settings3.get("search.angleEnabled", false);
    }

    public void setAngleEnabled(boolean angleEnabled)
    {
        Settings3.put("search.angleEnabled", angleEnabled);
    }

    public double getStartAngle()
    {
        return Settings3.get("search.startAngle", 0.0);
    }

    public void setStartAngle(double startAngle)
    {
        Settings3.put("search.startAngle", startAngle);
    }

    public double getEndAngle()
    {
        return Settings3.get("search.endAngle", Math.PI / 4);
    }

    public void setEndAngle(double endAngle)
    {
        Settings3.put("search.endAngle", endAngle);
    }

    public void save()
    {
        // Writes all of the program's settings, not only the search values.
        AppContext2.getInstance().saveSettings();
    }

    public static int counter;
    public static int guardToggle;
    public boolean optionEnabled;
    protected String projectPath;

    /** Makes the project of that name (a folder under AppContext2.dataDir()) the open one. */
    public void setProjectPath(String projectPath)
    {
        this.projectPath = projectPath;
        // Drops the solver, so the next getSolver builds one under the new project's folder.
        solver = null;
        // Copies the name into AppContext2 so both contexts name the same project.
        AppContext2.getInstance().projectPath = projectPath;
    }

    public String getProjectPath()
    {
        return projectPath;
    }

    /** The open project's folder, ending with a separator. */
    public String getProjectDir()
    {
        // For example, a project p gives dataDir() + p + separator; this method does not check
        // projectPath, but isReady and getDataStore do.
        return AppContext2.dataDir() + projectPath + java.io.File.separator;
    }

    public String getOutputDirectory()
    {
        return getProjectDir();
    }

    /** True while a project whose folder exists is open. */
    public boolean isReady()
    {
        // Both a name and an existing folder are needed; a name whose folder was deleted counts as
        // not ready.
        return projectPath != null && FileUtil.directoryExists(getProjectDir());
    }

    // tables and stores
    protected Cache<GeometryRecord> primaryCache = new Cache<GeometryRecord>();
    protected Cache<GeometryRecord> secondaryCache = new Cache<GeometryRecord>();
    protected ItemStore itemStore = new ItemStore();

    /** The geometry lines of the primary and of the secondary table. */
    public Cache<GeometryRecord> getPrimaryCache()
    {
        return primaryCache;
    }

    public Cache<GeometryRecord> getSecondaryCache()
    {
        return secondaryCache;
    }

    /** The project's named items. */
    public ItemStore getItemStore()
    {
        return itemStore;
    }

    /** Removes the feature's row of the primary table from the store. */
    public void deleteRow(DataTable feature, int rowIndex) throws Exception
    {
        // Hands the row to removeRow, which saves the table and then notifies listeners.
        removeRow(getPrimaryTable(), rowIndex);
    }

    /** Removes the feature's row of the secondary table from the store. */
    public void deleteColumn(DataTable feature, int columnIndex) throws Exception
    {
        removeRow(getSecondaryTable(), columnIndex);
    }

    /** Puts a new row at the map position (x, y) after that row of the primary table. */
    public void addRowAt(int rowIndex, double x, double y) throws Exception
    {
        // The new row lands at rowIndex + 1; see insertRow.
        insertRow(getPrimaryTable(), rowIndex, x, y);
    }

    /** Puts a new row at the map position (x, y) after that row of the secondary table. */
    public void addColumnAt(int columnIndex, double x, double y) throws Exception
    {
        insertRow(getSecondaryTable(), columnIndex, x, y);
    }

    protected void removeRow(DataTable2 table, int row) throws Exception
    {
        // Calls moveRow for each row after the removed one and then drops the final row; for
        // example, removing row 2 of 5 runs moveRow(3) and moveRow(4), then removeRowsFrom(4).
        for (int r = row + 1; r < table.getRowCount(); r++)
            table.moveRow(r);
        table.removeRowsFrom(table.getRowCount() - 1);
        // Saved before listeners are told, so a listener that reads the store again sees the
        // change.
        getDataStore().saveTable(table);
        fireDataChanged();
    }

    protected void insertRow(DataTable2 table, int row, double x, double y) throws Exception
    {
        // The loop starts at the index addRow returns and runs down to row + 2, freeing row + 1;
        // for example, inserting after row 1 of 4 adds row 4, then runs moveRow(4) and moveRow(3).
        for (int r = table.addRow(); r > row + 1; r--)
            table.moveRow(r);
        // Coordinates are written only when the table has both X and Y columns; otherwise the new
        // row keeps whatever addRow gave it.
        if (table.hasColumn(ChartData.X) && table.hasColumn(ChartData.Y))
        {
            table.setValue(row + 1, table.columnIndex(ChartData.X), x);
            table.setValue(row + 1, table.columnIndex(ChartData.Y), y);
        }
        getDataStore().saveTable(table);
        fireDataChanged();
    }

    protected ChangeNotifier tableNotifier = new ChangeNotifier();
    protected boolean modified;

    /** Marks whether the project has changes not yet saved. */
    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /** The table store of the open project, in its folder. */
    public DataStore getDataStore()
    {
        // Throws instead of logging, so callers without an open project stop at once; a failure in
        // DataStore.forPath is rethrown the same way, wrapped.
        if (projectPath == null)
            throw new IllegalStateException("no project is open");
        try
        {
            return DataStore.forPath(getProjectDir());
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public DataTable2 getPrimaryTable() throws Exception
    {
        // Opens the table through the store on each call; nothing is cached here.
        return getDataStore().open(DataStore.PRIMARY_TABLE);
    }

    public DataTable2 getSecondaryTable() throws Exception
    {
        return getDataStore().open(DataStore.SECONDARY_TABLE);
    }

    /** The row of each key (the first column) of the primary table. */
    public AxisMapper getPrimaryAxis() throws Exception
    {
        return new AxisMapper(getPrimaryTable());
    }

    public AxisMapper getSecondaryAxis() throws Exception
    {
        return new AxisMapper(getSecondaryTable());
    }

    /** Tells the listeners of the project's tables that a column (arg) of a table (source) changed. */
    public ChangeNotifier getTableNotifier()
    {
        return tableNotifier;
    }

    public void fireDataChanged()
    {
        // Sends this context as the source and null as the argument, so no single column is named.
        tableNotifier.notifyListeners(this, null);
    }

    // traces
    public static int debugCounter;

    /** Called first by the trace viewer's refresh methods; the code says nothing of what it checks. */
    public static void verify()
    {
    }

    /** The trace-table columns that key shots, gathers and bins: hidden strings in the code,
     * blank here. */
    public static final String SHOT_COLUMN = "", GROUP_COLUMN = "", BIN_X_COLUMN = "", BIN_Y_COLUMN = "";
    /**
     * The folder the cached readers were loaded for; null forces a reload on the next call (see
     * endReload).
     */
    protected String traceDir;
    protected ArrayList<DumpReader> traceFiles = new ArrayList<DumpReader>();
    /**
     * Set by beginReload and setReadOnly; the row checks from prepareAdd and prepareEdit read it.
     */
    protected boolean readOnly;

    /** The open project's SEG-Y files in order (its file list), read with its header layout. */
    public ArrayList<DumpReader> getTraceFiles()
    {
        String dir = getProjectDir();
        // While the same project stays open, the cached readers are reused; a new project folder,
        // or a null traceDir, rebuilds the list.
        if (dir.equals(traceDir))
            return traceFiles;
        traceDir = dir;
        traceFiles = new ArrayList<DumpReader>();
        // A read failure is logged and leaves the list holding only the readers added before it.
        try (FileInputStream in = new FileInputStream(new File(dir, ProjectWriter.PROJECT_FILE)))
        {
            Properties p = new Properties();
            p.load(in);
            ColumnSchema schema = new ColumnSchema();
            if (FileUtil.exists(dir + ProjectWriter.COLUMNS_FILE))
                schema.load(dir + ProjectWriter.COLUMNS_FILE);
            // The file paths come from the FILES_KEY value split on the platform path separator,
            // and their order fixes the global trace numbering.
            for (String path : p.getProperty(ProjectWriter.FILES_KEY, "").split(File.pathSeparator))
            {
                DumpReader reader = new DumpReader();
                // A path that does not exist leaves the reader unopened, and only readers that
                // report isValid are kept, so the traces of later files move down in the
                // numbering.
                if (FileUtil.exists(path))
                    reader.open(path);
                // Every file gets the same schema: the columns file when present, otherwise a
                // fresh ColumnSchema.
                reader.setSchema(schema);
                if (reader.isValid())
                    traceFiles.add(reader);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        return traceFiles;
    }

    /** Appends the project's traces first to first + count - 1 (numbered through its files in
     * order) to traces, with their samples when withSamples is set. */
    public void readTraces(DataTable traces, long first, int count, boolean withSamples)
    {
        long base = 0;
        for (DumpReader reader : getTraceFiles())
        {
            // Clips the wanted range to this file's global span [base, base + count); for example,
            // first 90 and count 20 with a 100-trace file at base 0 gives 90 to 100, and the next
            // file gives 100 to 110.
            long from = Math.max(first, base), to = Math.min(first + count, base + reader.getTraceCount());
            if (from < to)
            {
                int[] indices = new int[(int) (to - from)];
                for (int i = 0; i < indices.length; i++)
                    indices[i] = (int) (from - base) + i;
                // The read appends after the traces already present, so start marks where this
                // file's traces begin.
                int start = traces.getTraceCount();
                reader.read(traces, indices, indices.length, true, withSamples);
                for (int t = start; t < traces.getTraceCount(); t++)
                    traces.getTrace(t).id += base;
            }
            // base moves on even when the file had no trace in range, keeping later files' numbers
            // right.
            base += reader.getTraceCount();
        }
    }

    /** Appends the traces of the trace-table rows whose values in the columns lie within
     * [min, max], column by column. */
    protected void readRows(DataTable traces, String[] columns, double[] min, double[] max, boolean withSamples)
        throws Exception
    {
        DataTable2 table = getDataStore().getTable();
        int[] index = new int[columns.length];
        // Each column's index is looked up once, not once per row.
        for (int c = 0; c < columns.length; c++)
            index[c] = table.columnIndex(columns[c]);
        for (int row = 0; row < table.getRowCount(); row++)
        {
            boolean inside = true;
            // Bounds are inclusive, and testing stops at the first column that is out of range.
            for (int c = 0; c < columns.length && inside; c++)
                inside = table.getDouble(row, index[c]) >= min[c] && table.getDouble(row, index[c]) <= max[c];
            if (inside)
                readTraces(traces, row, 1, withSamples);
        }
    }

    public void readShot(DataTable traces, int shot, boolean withSamples) throws Exception
    {
        // min and max are both shot, so only rows whose value equals it are read.
        readRows(traces, new String[] {SHOT_COLUMN}, new double[] {shot}, new double[] {shot}, withSamples);
    }

    /** The traces whose gather number lies within range of group. */
    public void readGroup(DataTable traces, int group, int range, boolean withSamples) throws Exception
    {
        // For example, group 10 with range 2 reads gathers 8 to 12.
        readRows(traces, new String[] {GROUP_COLUMN}, new double[] {group - range}, new double[] {group + range},
            withSamples);
    }

    /** The traces whose bin lies within range of (x, y). */
    public void readBin(DataTable traces, int x, int y, int range, boolean withSamples) throws Exception
    {
        // Reads a square of 2 * range + 1 bins on each side; range 0 reads a single bin.
        readRows(traces, new String[] {BIN_X_COLUMN, BIN_Y_COLUMN}, new double[] {x - range, y - range},
            new double[] {x + range, y + range}, withSamples);
    }

    /** True when the trace table holds bin numbers. */
    public boolean isBinned() throws Exception
    {
        DataTable2 table = getDataStore().getTable();
        return table.hasColumn(BIN_X_COLUMN) && table.hasColumn(BIN_Y_COLUMN);
    }

    /** The shots of the trace table, one row each. */
    public DataTable2 getShotTable() throws Exception
    {
        // Reads the whole trace table on each call.
        DataTable2 table = getDataStore().getTable();
        ColumnTable shots = new ColumnTable();
        int shotColumn = shots.addColumn(SHOT_COLUMN, ColumnType.Int);
        int column = table.columnIndex(SHOT_COLUMN);
        // A TreeSet drops duplicates and sorts, so each shot appears once, in ascending order.
        TreeSet<Integer> seen = new TreeSet<Integer>();
        // If the shot column is missing (index below 0), the loop never runs and the table comes
        // back empty.
        for (int row = 0; row < table.getRowCount() && column >= 0; row++)
            seen.add(table.getInt(row, column));
        for (int shot : seen)
            shots.setInt(shots.addRow(), shotColumn, shot);
        return shots;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /** The project's SEG-Y files as items of work. */
    public ArrayList<WorkItem> getWorkItems()
    {
        ArrayList<WorkItem> items = new ArrayList<WorkItem>();
        for (DumpReader file : getTraceFiles())
            items.add(new WorkItem(file));
        return items;
    }

    /** The open project's data folder. */
    public String getDataPath()
    {
        return getProjectDir();
    }

    /** Marks the project's traces as being reloaded: read only until endReload. */
    public void beginReload()
    {
        // Blocks the row checks until endReload.
        readOnly = true;
    }

    /** Ends a reload: the trace files are read afresh on next use. */
    public void endReload()
    {
        // Clearing traceDir makes the next getTraceFiles read the project file again, picking up
        // the reloaded files.
        traceDir = null;
        readOnly = false;
    }

    /** The project's folder for temporary work files. */
    public String getWorkDir()
    {
        // Creates the folder if it is missing, on every call.
        return FileUtil.makeDir(getProjectDir(), "work");
    }

    // plots and maps
    /** Whether the feature views follow the branch of the feature (SelectionPanel3's check box). */
    public boolean updateBranchOption;

    /** The full-waveform model added last, whose depth slices SelectionPanel2 maps; or null. */
    public DataSeries getDataSeries()
    {
        // Only addFwiModel adds to fwiModels, and it takes a DataSeries, so this cast holds.
        return fwiModels.isEmpty() ? null : (DataSeries) fwiModels.get(fwiModels.size() - 1);
    }

    /** With mark the traces are marked as chosen; with asFeature they become the Controller's feature. */
    public void applySelection(DataTable traces, boolean mark, boolean asFeature)
    {
        // The mark test sits in the loop condition, so without mark no trace is touched.
        for (int i = 0; mark && i < traces.getTraceCount(); i++)
            traces.getTrace(i).selection.selected = true;
        if (asFeature)
            Controller.getInstance().setFeature(traces);
    }

    /** Applies the selection (see applySelection) and shows the traces in the open feature views. */
    public void updateView(DataTable traces, boolean mark, boolean asFeature)
    {
        // applySelection runs first, so the marks and the new feature are in place when
        // showFeature runs.
        applySelection(traces, mark, asFeature);
        Controller.getInstance().showFeature(traces);
    }

    public static int instanceCount;
    public static int creationCount;
    protected Camera camera = new Camera();
    protected AppFlags polygon = new AppFlags();

    /** The survey grid of the project. */
    public Camera getCamera()
    {
        return camera;
    }

    protected GridProjection projection = new GridProjection();

    /** The line the stations of a 2-D survey lie on. */
    public SimState simState()
    {
        // Returns the GridProjection field typed as a SimState.
        return projection;
    }

    /** The project polygon, drawn on the maps. */
    public AppFlags getFlags()
    {
        return polygon;
    }

    // processing and jobs
    public static int flowFlag;
    protected boolean newModel;
    protected ColumnPlot plot = new ColumnPlot();

    /** True when traces are laid out along the 2-D line (simState), false for the survey grid (camera). */
    public boolean useNewModel()
    {
        // False by default, and nothing in this class sets it.
        return newModel;
    }

    public ColumnPlot getPlot()
    {
        return plot;
    }

    /**
     * Null until prepareAdd or prepareEdit runs, and the getters return null before that.
     */
    protected RowCheck addCheck;
    protected RowCheck editCheck;

    /** Fills the gather with the traces of a batch result; their ids count on from first, and
     * without withSamples they keep only their headers. */
    public void loadResult(DataTable results, DataTable values, int first, boolean withSamples)
    {
        // copyTo fills results from values, and the ids are then renumbered; for example, first
        // 100 gives ids 100, 101, 102 and so on.
        values.copyTo(results);
        for (int i = 0; i < results.getTraceCount(); i++)
        {
            results.getTrace(i).id = first + i;
            if (!withSamples)
                results.getTrace(i).getBuffer().write(new float[0], 0);
        }
    }

    /** Readies the check of a new row: a row may be added while the project is not read only. */
    public void prepareAdd()
    {
        // The lambda reads readOnly when it is called, not when it is made, so a later beginReload
        // blocks adds through a check made earlier; negative rows are always refused.
        addCheck = row -> !readOnly && row >= 0;
    }

    /** Readies the check of an edit: a row may be edited while the project is not read only. */
    public void prepareEdit()
    {
        editCheck = row -> !readOnly && row >= 0;
    }

    public void setEventType(EventType eventType)
    {
        this.eventType = eventType;
    }

    /** Runs the semblance scan with its progress shown; when it ends, posts
     * ProfileSemblanceRecomputed with the result. */
    public void submit(ProcessingRequest request)
    {
        // Wraps the request so JobRunner can report progress; the job succeeds when request.run
        // returns true.
        BackgroundJob job = new BackgroundJob()
        {
            @Override
            public boolean run(ProgressListener listener)
            {
                return request.run(listener);
            }
        };
        // Modal and not cancellable, so the user waits until the scan ends.
        job.modal = true;
        job.cancellable = false;
        // The event is posted only on success, carrying the request and its result.
        if (JobRunner.run(job).succeeded())
            EventBus.post(AppEvent.ProfileSemblanceRecomputed, request, request.result);
    }

    public RowCheck getAddCheck()
    {
        return addCheck;
    }

    public RowCheck getEditCheck()
    {
        return editCheck;
    }

    public static int passCount;
    public static int passCounter;
    public static int updateCount;
    public static int flag;
    public boolean autoUpdate;
    protected Host host = new Host();
    protected SymbolTable symbolTable = new SymbolTable();
    protected Session session = new Session();
    protected EventType eventType = EventType.Peak;
    protected boolean serial;
    protected boolean largeScale;
    protected boolean simpleMode;

    /** The program's processing flow. */
    public Host getHost()
    {
        return host;
    }

    public SymbolTable getSymbolTable()
    {
        return symbolTable;
    }

    public Session getSession()
    {
        return session;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    public boolean isSerial()
    {
        return serial;
    }

    public boolean isLargeScale()
    {
        return largeScale;
    }

    public boolean isSimpleMode()
    {
        return simpleMode;
    }

    // models and calibration
    protected double baseVelocity = 5000;
    protected Log log = new Log("project");
    protected boolean compact;
    protected ModelSolver solver;
    protected SourceManager sourceManager = new SourceManager();
    protected boolean detailedMode;
    protected ArrayList<EikonalModel> eikonalModels = new ArrayList<EikonalModel>();
    protected ArrayList<EikonalModel> fwiModels = new ArrayList<EikonalModel>();
    protected ArrayList<SourceParams> sourceParams = new ArrayList<SourceParams>();

    public static long lastActivity;

    /** Notes that the user is at work (the time of the last action). */
    public static void notifyActivity()
    {
        // Kept in a static field that every caller shares.
        lastActivity = System.currentTimeMillis();
    }

    /** What the about box of a model tool shows: the open project. */
    public String getAppInfo()
    {
        return getProjectPath();
    }

    protected Workspace workspace = new Workspace();

    public Workspace getWorkspace()
    {
        return workspace;
    }

    public double getBaseVelocity()
    {
        return baseVelocity;
    }

    /** The project's log of calibrations and other model work. */
    public Log log()
    {
        return log;
    }

    public SourceManager getSourceManager()
    {
        return sourceManager;
    }

    /** Whether the project asks for the finer (slower) fits. */
    public boolean isDetailedMode()
    {
        return detailedMode;
    }

    /** The project's bucket solver, made on first use under the project's folder. */
    public ModelSolver getSolver() throws Exception
    {
        // Built on first use and kept until setProjectPath clears it; its path is the project
        // folder plus "solver", with no separator added.
        if (solver == null)
            solver = new ModelSolver(getProjectDir() + "solver", this);
        return solver;
    }

    protected String modelsFolder(String kind)
    {
        // For example, kind "fwi" gives getProjectDir() + "fwi" + separator.
        return getProjectDir() + kind + java.io.File.separator;
    }

    /** The folders of the project's models, each ending with a separator. */
    public String getLayeredModelsFolder()
    {
        return modelsFolder("layered");
    }

    public String getEikonalModelsFolder()
    {
        return modelsFolder("eikonal");
    }

    public String getFwiModelsFolder()
    {
        return modelsFolder("fwi");
    }

    public String getLayersFolder()
    {
        return modelsFolder("layers");
    }

    /** The names of the horizon (well layer) folders of the project. */
    public ArrayList<String> getWellLayers()
    {
        ArrayList<String> names = new ArrayList<String>();
        // A missing folder makes list() return null and leaves the result empty; plain files are
        // skipped and the names are sorted.
        String[] list = new java.io.File(getLayersFolder()).list();
        if (list != null)
            for (String name : list)
                if (new java.io.File(getLayersFolder(), name).isDirectory())
                    names.add(name);
        java.util.Collections.sort(names);
        return names;
    }

    public void addEikonalModel(EikonalModel model)
    {
        eikonalModels.add(model);
    }

    public void addFwiModel(DataSeries model)
    {
        fwiModels.add(model);
    }

    public void addSourceParams(SourceParams params)
    {
        sourceParams.add(params);
    }

    /** The map layers of the models of that type made so far: outlines, or source lines. */
    public ArrayList<Drawable> getModelLayers(ModelType type)
    {
        ArrayList<Drawable> layers = new ArrayList<Drawable>();
        // Layered maps the source parameters, Eikonal3D and FWI3D map model outlines, and any
        // other type gives an empty list.
        if (type == ModelType.Layered)
            layers.addAll(sourceParams);
        for (EikonalModel m : type == ModelType.Eikonal3D ? eikonalModels : type == ModelType.FWI3D ? fwiModels : new ArrayList<EikonalModel>())
            layers.add(m.getOutline());
        return layers;
    }

    /** The eikonal model added last, or null. */
    /** The project's velocity model tables: of the volume and of the surface. */
    public DataTable2 getVolumeModel() throws Exception
    {
        // Both model tables are opened by fixed name from the project's store.
        return getDataStore().open("VolumeModel");
    }

    public DataTable2 getSurfaceModel() throws Exception
    {
        return getDataStore().open("SurfaceModel");
    }

    /** Whether the project is a compact survey (the solver then takes a larger threshold). */
    public boolean isCompact()
    {
        return compact;
    }

    /** Fills the column of the primary (row) table with v, adding it where missing. */
    public void setInitialRowValue(String column, double v) throws Exception
    {
        fillTableColumn(getPrimaryTable(), column, v);
    }

    /** Fills the column of the secondary (column) table with v, adding it where missing. */
    public void setInitialColumnValue(String column, double v) throws Exception
    {
        fillTableColumn(getSecondaryTable(), column, v);
    }

    protected void fillTableColumn(DataTable2 table, String column, double v) throws Exception
    {
        // A null table is ignored.
        if (table == null)
            return;
        // Reuses an existing column or adds a Double one, then overwrites every row with v.
        int c = table.hasColumn(column) ? table.columnIndex(column) : table.addColumn(column, ColumnType.Double);
        table.fillColumn(c, v);
    }

    public EikonalModel getModel()
    {
        return eikonalModels.isEmpty() ? null : eikonalModels.get(eikonalModels.size() - 1);
    }


    // grids
    public static int mode;
    public static int flagCount;
    public static int flags;
    protected GridSet gridSet = new GridSet();

    public GridSet getGridSet()
    {
        return gridSet;
    }

    protected MapDrawer mapDrawer = new MapDrawer();
    /**
     * Null until setMapView is called, so callers must allow for null.
     */
    protected AxisPanel mapView;

    public MapDrawer getMapDrawer()
    {
        return mapDrawer;
    }

    /** The map of the project that the moveout curves are drawn on; none until a window shows one. */
    public AxisPanel getMapView()
    {
        return mapView;
    }

    public void setMapView(AxisPanel mapView)
    {
        this.mapView = mapView;
    }

    /** True when the open project's coordinates are in feet: the unit chosen when it was imported. */
    public boolean usesFeet()
    {
        try (FileInputStream in = new FileInputStream(getProjectDir() + ProjectWriter.PROJECT_FILE))
        {
            Properties p = new Properties();
            p.load(in);
            // Compares the stored unit code with LengthUnit.Feet's ordinal, so reordering
            // LengthUnit changes the answer for existing projects; a missing code reads as 0.
            return Integer.parseInt(p.getProperty("unitCode", "0")) == LengthUnit.Feet.ordinal();
        }
        catch (Exception e)
        {
            // A missing or unreadable project file, or a unit code that does not parse, is logged
            // and reported as not feet.
            ErrorLog.log(e);
        }
        return false;
    }

    // export
    public static int checkCounter;
    public static int activeCount;

    /** The program's preferences. */
    public Settings3 getSettings()
    {
        // Delegates to AppContext2, so both contexts share one Settings3.
        return AppContext2.getInstance().getSettings();
    }

    /** True when the open project's store holds the table. */
    public boolean isAvailable(String table)
    {
        try
        {
            // isReady is checked first so that getDataStore is never reached without an open
            // project; any exception is logged and gives false.
            return isReady() && getDataStore().getTableNames().contains(table);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return false;
        }
    }
}
