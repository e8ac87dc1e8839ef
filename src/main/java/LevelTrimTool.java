/**
 * Raises or lowers a stored gain for every trace by a share of that trace's reference value,
 * writing the result into a grid table and an edit log. applyPrimaryGain and applySecondaryGain
 * run the same steps and differ only in gain field key, axis and table. Each resets a context
 * value to 0.0, looks up the reference and gain columns and reads a percentage from scaleInput.
 * Then, for each trace whose reference lies strictly between -3000 and 3000, it stores the old
 * gain plus the reference times that percentage over 100. With gain 2.0, reference 6.0 and 50
 * percent, the new gain is 2.0 + 6.0 × 0.5 = 5.0. Errors are logged, not thrown.
 */
public class LevelTrimTool extends AppConfig
    implements ConfigurableWidget 
{

    @Override
    public String getTitle()
    {
        return keys[6];
    }
   
    @Override
    public String getDescription()
    {
        return keys[2];
    }

    @Override
    public String getCategory()
    {
        return keys[1];
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    public LevelTrimTool()
    {
        // The context default and value for keys[0] are both set to 0.0 here and again at the
        // start of each apply method.
        super(3000);

        try {

            AppContext3 ctx = AppContext3.getInstance();

            ctx.setDefault(keys[0],0.0);

            ctx.setValue(keys[0],0.0);

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void applyPrimaryGain()
    {
        // The stop flag is sampled once on entry. If it is already set, the loop still updates the
        // first trace and then stops; a flag raised during the loop is not seen.
        final boolean forceInterrupt = Flags2.stopRequested;

        try {

            // An empty trace set returns before the context is touched.
            if (traceSet.getTraceCount() < 1) {
                return;
            }

            AppContext3 ctx = AppContext3.getInstance();

            ctx.setDefault(keys[0],0.0);

            ctx.setValue(keys[0],0.0);

            int refFieldIndex = traceSet.getColumns().indexOf(keys[4],keys[3]);

            int gainFieldIndex = traceSet.getColumns().indexOf(keys[5],keys[0]);

            AxisMapper gridAxis = ctx.getPrimaryAxis();

            DataTable2 dataTable = ctx.getPrimaryTable();

            // The index found for keys[0] is passed as the row coordinate of setValue, while each
            // trace's axis position gives the column.
            int dataRow = dataTable.columnIndex(keys[0]);

            double x = FieldParser.readDouble(scaleInput,50.0,5.0,100.0);

            // The value read is treated as a percentage: 50 gives a scalar of 0.5.
            double scalar = 0.01 * x;

            for (int i = 0; i < traceSet.getTraceCount(); ++i) {

                Trace trace = traceSet.getTrace(i);

                int dataCol = gridAxis.get(trace.id);

                double dBData = trace.getValues().getDouble(refFieldIndex);

                double oldGain = trace.getValues().getDouble(gainFieldIndex);

                try {

                    // Both bounds are exclusive, so a reference of exactly 3000 or -3000 leaves
                    // that trace unchanged and unlogged.
                    if ((dBData > -3000) && (dBData < 3000)) {

                        double newGain = oldGain + dBData * scalar;

                        dataTable.setValue(dataCol,dataRow,newGain);

                        getEditLog().record(keys[5],keys[0],trace.id,newGain);
                    }

                } catch(Exception e1) {
                    throw e1;
                }

                if (forceInterrupt) {
                    break;
                }
            }

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void applySecondaryGain()
    {
        final boolean forceInterrupt = Flags2.stopRequested;

        try {

            if (traceSet.getTraceCount() < 1) {
                return;
            }

            AppContext3 ctx = AppContext3.getInstance();

            ctx.setDefault(keys[0],0.0);

            ctx.setValue(keys[0],0.0);

            int refFieldIndex = traceSet.getColumns().indexOf(keys[4],keys[3]);

            // Same steps as applyPrimaryGain, but the gain field keys[7], the secondary axis and
            // the secondary table are used, and edits are logged under keys[7].
            int gainFieldIndex = traceSet.getColumns().indexOf(keys[7],keys[0]);

            AxisMapper gridAxis = ctx.getSecondaryAxis();

            DataTable2 dataTable = ctx.getSecondaryTable();

            int dataRow = dataTable.columnIndex(keys[0]);

            double x = FieldParser.readDouble(scaleInput,50.0,5.0,100.0);

            double scalar = 0.01 * x;

            for (int i = 0; i < traceSet.getTraceCount(); ++i) {

                Trace trace = traceSet.getTrace(i);

                int dataCol = gridAxis.get(trace.id);

                double dBData = trace.getValues().getDouble(refFieldIndex);

                double oldGain = trace.getValues().getDouble(gainFieldIndex);

                try {

                    if ((dBData > -3000) && (dBData < 3000)) {

                        double newGain = oldGain + dBData * scalar;

                        dataTable.setValue(dataCol,dataRow,newGain);

                        getEditLog().record(keys[7],keys[0],trace.id,newGain);
                    }

                } catch(Exception e1) {
                    throw e1;
                }

                if (forceInterrupt) {
                    break;
                }
            }

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String keys[] = AppText.a(
        "0\\ACS[UWIU\\1VZDLG1>A01;O"
      , "14IU>H.QRZ.?ZW_%bS^z]u[uA]{A@X][bQ\\s\\"
      , "0=F0;2VLSP:^K"
      , "19GTKT }%#ZH"
      , "1\"#?@;Y0Z/4,]T&V&:?R9!?86V"
      , "1cL28'T:O{Z^aD@@Y@@E]XhETVgOi<"
      , "0e]1I/*F@&96"
      , "4)?Y'|!N5i01e/DDK:~ENyqJ]kNQox@"
    );
}
