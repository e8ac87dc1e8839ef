/*
 * Orders rows ascending by an int column and breaks ties with a second int column; a read error is
 * logged and the pair counts as equal.
 */
import java.util.Comparator;

public class IntColumnComparator  implements Comparator<Row> {
    public int column = 0;
    public int secondColumn = 0;
    @Override
    public int compare(Row a,Row b) {
        try {        	
        	int valA = a.getData().getInt(column);
        	int valB = b.getData().getInt(column);
        	if(valA > valB) return 1;
        	else if(valA < valB) return -1;
        	else
        	{
        		// Both columns default to 0, so unless secondColumn is set the tiebreak rereads
        		// the same column and returns 0.
        		valA = a.getData().getInt(secondColumn);
            	valB = b.getData().getInt(secondColumn);
            	if(valA > valB) return 1;
            	else if(valA < valB) return -1;
            	else return 0;        		
        	}         	
        } catch(Exception e) { ErrorLog.log(e); return 0; }
    }
}
