/*
 * Orders rows ascending by a long column, falling back to secondColumn on ties; read errors are
 * logged and the pair counts as equal.
 */
import java.util.Comparator;

public class LongColumnComparator implements Comparator<Row> {
	public int column=0;
	public int secondColumn=0;
	@Override
	public int compare(Row a,Row b) {
		try{
			long valA=a.getData().getLong(column);
			long valB=b.getData().getLong(column);
			// Relational tests, not subtraction, so values far apart cannot overflow the result.
			if(valA>valB)return 1;
			else if (valA<valB) return -1;
			else {
				valA=a.getData().getLong(secondColumn);
				valB=b.getData().getLong(secondColumn);
				if(valA>valB) return 1;
				else if( (valA < valB)) return -1;
				else return 0;
			}
		}catch(Exception e){ErrorLog.log(e);return 0;}
	}
}
