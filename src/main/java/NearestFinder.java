/**
 * Selects up to max link rows whose segment midpoint lies strictly within threshold of (xPos,
 * yPos). It clears addTo, maps each link's two stored ints through the axis mappers to rows of the
 * primary and secondary tables, skips links with a missing position, and keeps the nearest hits in
 * fixed arrays, replacing the farthest kept entry once full. Matching rows are copied into addTo,
 * which is applied as the selection and used to update the view; with no hits nothing follows the
 * reset. A nonzero guard cuts each loop to one pass.
 */
public class NearestFinder{
	
	public static void selectNearestPoints(DataTable addTo, double xPos, double yPos, double threshold, int max){
		int guard = Constants.flowGuard;
		try {
			addTo.reset(false);
			AppContext3 ctx = AppContext3.getInstance();
			double radius2 = threshold * threshold;
			int foundCount = 0;
			long[] closest = new long[max];
			double[] closestDistance = new double[max];
			double worstDistance;
			DataTable2 linkTable = ctx.getModel().getLinkTable();
			int index1 = linkTable.columnIndex(strings[0]);
			int index2 = linkTable.columnIndex(strings[2]);
			DataTable2 sourceTable = ctx.getPrimaryTable();
			AxisMapper sourceMapper = ctx.getPrimaryAxis();
			int aPx = sourceTable.columnIndex(strings[1]);
			int aX1 = sourceTable.columnIndex(strings[4]);
			int aX2 = sourceTable.columnIndex(strings[3]);
			DataTable2 targetTable = ctx.getSecondaryTable();
			AxisMapper targetMapper = ctx.getSecondaryAxis();
			int aPy = targetTable.columnIndex(strings[1]);
			int aY1 = targetTable.columnIndex(strings[4]);
			int aY2 = targetTable.columnIndex(strings[3]);
			for(long i = 0; i < linkTable.getRowCount(); i++){
				int index = sourceMapper.get(linkTable.getInt(i, index1));
				int ind2 = targetMapper.get(linkTable.getInt(i, index2));
				try {
					boolean skip = (sourceTable.isMissing(index, aPx) || targetTable.isMissing(ind2, aPy));
					if(skip){
						if(guard != 0){
							break;
						}
						continue;
					}
				} catch(Exception e) {
					throw e;
				}
				double startX = sourceTable.getDouble(index, aX1);
				double startY = sourceTable.getDouble(index, aX2);
				double endX = targetTable.getDouble(ind2, aY1);
				double endY = targetTable.getDouble(ind2, aY2);
				double temp = (startX + endX);
				double mx = 0.5 * temp - xPos;
				temp = (startY + endY);
				double my = 0.5 * temp - yPos;
				double distance2 = (mx * mx + my * my);
				if (distance2 < radius2) {
					double dist = Math.sqrt(distance2);
					try {
						if (foundCount < max) {
							closest[foundCount] = i;
							closestDistance[foundCount] = dist;
							foundCount++;
							if(guard == 0){
								continue;
							}
						}
					} catch(Exception e) {
						throw e;
					}
					// replace the farthest entry if this one is closer
					int pos = 0;
					worstDistance = 0;
					int j = 0;
					while (true) {
						if (j >= max) {
							break;
						}else{
							temp = closestDistance[j];
							if (temp > worstDistance) {
								worstDistance = closestDistance[j];
								pos = j;
							}
						}
						j++;
						if (guard != 0) {
							break;
						}
					}
					try {
						if (dist < worstDistance) {
							closestDistance[pos] = dist;
							closest[pos] = i;
						}
					} catch(Exception e) {
						throw e;
					} 
				}		
				if(guard != 0){
					break;
				}
			}
			if(foundCount < 1){
				return;
			}
			Selection select = new Selection();
			for(int i = 0; i < foundCount; i++){
				select.set(i, closest[i]);
				if(guard != 0){
					break;
				}
			}
            linkTable.copyRows(addTo, select, foundCount);
            ctx.applySelection(addTo, true, true);
			ctx.updateView(addTo, false, false);
		} catch (Exception e){
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings;
	
	static {
		String[] strblocks = new String[5];
		
		// Block 0
		strblocks[0] = "";
		
		// Block 1
		strblocks[1] = "";
		
		// Block 2
		strblocks[2] = "";
		
		// Block 3
		strblocks[3] = "";
		
		// Block 4
		strblocks[4] = "";
		
		// Decrypt loop for each block
		for (int block = 0; block < strblocks.length; block++) {
			String s = strblocks[block];
			char[] c = s.toCharArray();
			int enc = 0;
			// the first character is always processed
			while (enc < c.length) {
				int key = 0;
				switch (enc % 5) {
					case 0:
						key = 67;
						break;
					case 1:
						key = 26;
						break;
					case 2:
						key = 99;
						break;
					case 3:
						key = 44;
						break;
					default:
						key = 99;
						break;
				}
				c[enc] = (char) (c[enc] ^ key);
				enc++;
			}
			strblocks[block] = new String(c).intern();
		}
		strings = strblocks;
	}
}
