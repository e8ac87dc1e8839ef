/*
 * Orders rows ascending by the double held in one column; if reading either value throws, the
 * error is logged and the pair counts as equal.
 */
import java.util.Comparator;

public class DoubleColumnComparator implements Comparator<Row> {
    public int column = 0;
    @Override
    public int compare(Row a,Row b) {
        try {        	
        	double valA = a.getData().getDouble(column);
        	double valB = b.getData().getDouble(column);
        	if(valA > valB) return 1;
        	else if(valA < valB) return -1;
        	else return 0;
        } catch(Exception e) { ErrorLog.log(e); return 0; }
    }
}
