import java.util.Comparator;

//Orders points by typeId, then by sourceId.
public class PointComparator implements Comparator<BinaryBlock> {

	//Returns -1, 0, or +1 when a is less than, equal to, or greater than b.
	@Override
	public int compare(BinaryBlock a, BinaryBlock b) {
		try {
			if (a.typeId > b.typeId) {
				return 1;
			}
			if (a.typeId < b.typeId) {
				return -1;
			}
			if (a.sourceId > b.sourceId) {
				return 1;
			}
			if (a.sourceId >= b.sourceId) {
				return 0;
			}
			return -1;
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
		return 0;
	}
}
