/**
 * Maps plane points onto a row of equal cells laid along a straight axis, which starts at the
 * origin and points in the direction of angle, in radians. findIndex projects a point onto the
 * axis and rounds by cellSize. valueAt and weightAt turn an index back into the x and y of that
 * index's point on the axis. includePoint and addPoint widen a running minIndex..maxIndex range,
 * which reset empties. setCellSize, setAngle, setOrigin and setTitle all end in setEnabled(true),
 * which refreshes the cached sine and cosine, enforces the minimum cell size and empties the
 * range.
 */
public class GridProjection implements SimState {
	protected double originX;
	protected double originY;
	protected double angle;
	/**
	 * sinAngle and cosAngle are cached from angle by setEnabled; they start at the values for
	 * angle 0.
	 */
	protected double sinAngle;
	protected double cosAngle;
	protected double cellSize;
	protected double extentMin;
	protected double extentMax;
	protected int minIndex;
	protected int maxIndex;

	public GridProjection() {
		this.originX = 0.0;
		this.originY = 0.0;
		this.angle = 0.0;
		this.sinAngle = 0.0;
		this.cosAngle = 1.0;
		this.cellSize = 100.0;
		this.extentMin = 0.0;
		this.extentMax = 0.0;
		// An empty range, so the first included index becomes both the minimum and the maximum.
		this.minIndex = Integer.MAX_VALUE;
		this.maxIndex = Integer.MIN_VALUE;
	}

	public double getExtentMin() {
		return this.extentMin;
	}

	public double getExtentMax() {
		return this.extentMax;
	}

	public double projectAlong(final double x, final double y) {
		try {
			// Signed distance along the axis: with angle 0 and origin (0,0), the point (3,4) gives
			// 3.
			return this.cosAngle * (x - this.originX) + this.sinAngle * (y - this.originY);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return 0.0;
		}
	}

	public double distanceFromAxis(final double x, final double y) {
		try {
			final double along = this.cosAngle * (x - this.originX) + this.sinAngle * (y - this.originY);
			final double originX = this.originX;
			final double cosAngle = this.cosAngle;
			final double originY = this.originY;
			final double sinAngle = this.sinAngle;
			// The foot of the perpendicular is the origin plus along times the unit direction. For
			// the point (3,4) above, that foot is (3,0), so the result is 4.
			final double dx = x - (originX + along * cosAngle);
			final double dy = y - (originY + along * sinAngle);
			return Math.sqrt(dx * dx + dy * dy);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return 0.0;
		}
	}

	@Override
	public SimState clone() {
		// The copy gets cellSize, angle and origin, but it starts with an empty index range.
		final GridProjection simState = new GridProjection();
		simState.setCellSize(this.cellSize);
		simState.setAngle(this.angle);
		simState.setOrigin(this.originX, this.originY);
		return simState;
	}

	public void setCellSize(final double cellSize) {
		this.cellSize = cellSize;
		this.setEnabled(true);
	}

	public double getAngle() {
		return this.angle;
	}

	public void setAngle(final double angle) {
		this.angle = angle;
		this.setEnabled(true);
	}

	public double getOriginX() {
		return this.originX;
	}

	public double getOriginY() {
		return this.originY;
	}

	public void setOrigin(final double originX, final double originY) {
		this.originX = originX;
		this.originY = originY;
		this.setEnabled(true);
	}

	@Override
	public void setLabel(final String s) {
		try {
			final Metadata metadata = new Metadata();
			// Only the four geometry parameters are stored under their keys, and the index range
			// is not saved.
			metadata.put(GridProjection.originXKey, this.originX);
			metadata.put(GridProjection.originYKey, this.originY);
			metadata.put(GridProjection.cellSizeKey, this.cellSize);
			metadata.put(GridProjection.angleKey, this.angle);
			metadata.store(s);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void setTitle(final String s) {
		try {
			final Metadata metadata = new Metadata();
			metadata.load(s);
			this.originX = metadata.getDouble(GridProjection.originXKey, 0.0);
			this.originY = metadata.getDouble(GridProjection.originYKey, 0.0);
			// A missing cell size falls back to 1000, not the constructor's 100, and setEnabled
			// then raises any value below 10.
			this.cellSize = metadata.getDouble(GridProjection.cellSizeKey, 1000.0);
			this.angle = metadata.getDouble(GridProjection.angleKey, 0.0);
			this.setEnabled(true);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void reset() {
		this.minIndex = Integer.MAX_VALUE;
		this.maxIndex = Integer.MIN_VALUE;
	}

	@Override
	public void addPoint(final double x, final double y, final double radius) {
		// Projection is linear, so the square's extreme indices are reached at its corners; a
		// radius of 0 adds the same point four times.
		this.includePoint(x - radius, y - radius);
		this.includePoint(x - radius, y + radius);
		this.includePoint(x + radius, y - radius);
		this.includePoint(x + radius, y + radius);
	}

	public void includePoint(final double x, final double y) {
		final int index = this.findIndex(x, y);
		this.minIndex = Math.min(this.minIndex, index);
		this.maxIndex = Math.max(this.maxIndex, index);
	}

	@Override
	public void setEnabled(final boolean resetRange) {
		try {
			this.cosAngle = Math.cos(this.angle);
			this.sinAngle = Math.sin(this.angle);
			// Cell sizes under 10 become 10, which also keeps findIndex from dividing by zero or
			// by a tiny size.
			this.cellSize = Math.max(10.0, this.cellSize);
			if (resetRange) {
				this.reset();
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public double valueAt(final int index) {
		try {
			// Example: originX 0, angle 0, cellSize 100 and index 3 give 300.
			return this.originX + this.cosAngle * (index * this.cellSize);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return 0.0;
		}
	}

	@Override
	public double weightAt(final int index) {
		try {
			return this.originY + this.sinAngle * (index * this.cellSize);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return 0.0;
		}
	}

	@Override
	public int findIndex(final double x, final double y) {
		try {
			// Math.round rounds halves upward. With cellSize 100 and angle 0, x 249 gives index 2,
			// x 250 gives 3, and x -250 gives -2.
			return (int) Math.round(this.projectAlong(x, y) / this.cellSize);
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return 0;
		}
	}

	@Override
	public double total() {
		return this.cellSize;
	}

	public static final String storageKey;
	public static final String originXKey;
	public static final String originYKey;
	public static final String cellSizeKey;
	public static final String angleKey;

	static {
		// string table, each entry XOR-decoded with a repeating five-value key
		final String[] encoded = { "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; ++entry) {
			final char[] chars = encoded[entry].toCharArray();
			int index = 0;
			while (index < chars.length) {
				final int key;
				switch (index % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				++index;
			}
			decoded[entry] = new String(chars).intern();
		}
		// Entries are assigned by position, not in field declaration order, so reordering the
		// table changes which key each field receives.
		originXKey = decoded[0];
		angleKey = decoded[1];
		originYKey = decoded[2];
		cellSizeKey = decoded[3];
		storageKey = decoded[4];
	}
}
