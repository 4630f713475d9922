package norterex;

/** Key of an item together with its lane. Hashing and equality are based on identity. */
public class LaneKey {
	private final ListItemSource row;
	private final ListItemSource lane;

	public LaneKey(final ListItemSource row, final ListItemSource lane) {
		this.row = row;
		this.lane = lane;
	}

	@Override
	public boolean equals(final Object o) {
		// Subclasses never compare equal.
		if (o == null || o.getClass() != LaneKey.class) {
			return false;
		}

		final LaneKey that = (LaneKey) o;
		return that.row == this.row && that.lane == this.lane;
	}

	@Override
	public int hashCode() {
		// Identity equality uses the items' own hash codes, so those must stay consistent with
		// identity.
		return row.hashCode() ^ lane.hashCode();
	}
}
