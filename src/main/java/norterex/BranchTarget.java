/*
 * Immutable push destination made of a branch name and a flag that decides how the name is
 * resolved when ref specs are built. Equality needs both fields to match, and the hash uses only
 * the name, which stays consistent with equals.
 */
package norterex;

public final class BranchTarget {
	private final String name;
	private final boolean tracking;

	public static BranchTarget of( String name ) {
		return new BranchTarget( name, false );
	}

	public static BranchTarget ofTracking( String name ) {
		return new BranchTarget( name, true );
	}

	private BranchTarget( String name, boolean tracking ) {
		this.name = name;
		this.tracking = tracking;
	}

	public boolean equals( Object obj ) {
		if ( obj == null || obj.getClass() != getClass() ) {
			return false;
		}
		BranchTarget target = (BranchTarget) obj;
		return name.equals( target.getName() ) && tracking == target.getTracking();
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String getName() {
		return name;
	}

	public boolean getTracking() {
		return tracking;
	}
}
