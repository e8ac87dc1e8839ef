/*
 * Maps field names to formulas and applies one of them to a table of traces, writing the result
 * into each chosen trace's own values.
 */
import java.util.HashMap;
import java.util.function.ToDoubleFunction;

/** Formulas for header fields, by field name; evaluate() fills a field of every trace from its formula. */
public class SymbolTable
{
    protected HashMap<String, ToDoubleFunction<Trace>> formulas = new HashMap<String, ToDoubleFunction<Trace>>();

    /** Sets the field (in the first section that has it) of each trace that is not deleted, or of
     * all traces with all set; a field without a formula is left as it is. */
    public void evaluate(DataTable traces, String fieldName, boolean all)
    {
        ToDoubleFunction<Trace> formula = formulas.get(fieldName);
        if (formula == null)
            return;
        // A field name absent from the table's columns does nothing.
        int col = traces.getColumns().names.indexOf(fieldName);
        if (col < 0)
            return;
        for (int i = 0; i < traces.getTraceCount(); i++)
        {
            Trace trace = traces.getTrace(i);
            if (all || !trace.deleted)
                trace.getValues().set(col, formula.applyAsDouble(trace));
        }
    }
}
