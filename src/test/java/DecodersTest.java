/*
 * Loads each listed class by name with initialisation on, so every static initialiser runs. The
 * test fails if any class cannot be found or its initialiser throws. Errors are caught as
 * Throwable because a failing initialiser surfaces as ExceptionInInitializerError, which is not an
 * Exception. All failures are collected before the assertion, so one run names every class that
 * broke.
 */
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/** The classes whose string tables are decoded in a static initialiser load with blank strings. */
public class DecodersTest
{
    /**
     * Single spaces separate the names, so split(" ") yields one entry per class; a doubled space
     * would add an empty name that fails to load.
     */
    static final String[] CLASSES = ("ActionMenu AngleControl AngleSettingPanel AxisRangePanel ButtonCellEditor "
        + "CalibrationPanel CheckedValuePanel ChunkedFileReader ColorCellRenderer ContourGridLayer CsvTraceLoader "
        + "DampingCalculator DataTable2 DataTablePanel DatabaseConnection EncodingPreviewPanel ExportDialog ExportTask2 "
        + "FileHeader FilterOptionsPanel FloatSettingPanel FrequencyPanel GridProjection ItemSelectorPanel "
        + "LayoutHelper MenuButton ModeComboBox2 ModeDescriptionPanel ModelSolver MoveoutTrendJob NearestFinder "
        + "OptionsMenu OptionsPanel ParameterLink PlotPanel2 PlotView PointFile ProjectDialog ResultsTableModel "
        + "RowTableModel RunPanel SavedRecord SelectionPanel SelectionPanel3 SequenceReader SettingsDialog "
        + "SettingsPanel ShotSourcePanel ShotTypePanel SolverState SpectrogramRenderer SpectrogramView "
        + "StorageManager StringTable TargetSelectionPanel TaskTableModel WaveformPanel WidgetMenu").split(" ");

    @Test
    public void everyClassLoads() throws Exception
    {
        ArrayList<String> failed = new ArrayList<String>();
        for (String name : CLASSES)
        {
            try
            {
                Class.forName(name, true, getClass().getClassLoader());
            }
            catch (Throwable e)
            {
                failed.add(name + ": " + e);
            }
        }
        // The failure message is the list of class names each paired with its error.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
