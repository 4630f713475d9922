/*
 * Describes what a push sends: an optional map from each ref to an explicit BranchTarget or to
 * null, plus whether tracking branches should be set up afterwards. A null map means there are no
 * explicit refs; it yields one empty ref spec and a null sorted-ref list, and callers treat that
 * as a default push. With a map, refs are sorted by name, and each one becomes a ref spec whose
 * destination is resolved from its target or from its tracking info.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public final class PushConfig {
	private final Map targetBranches;

	private final boolean configureTracking;

	public static PushConfig empty() {
		return new PushConfig( null, false );
	}

	public static PushConfig of( Map refToTargetBranchName, boolean configureTracking ) {
		return new PushConfig( refToTargetBranchName, configureTracking );
	}

	public PushConfig( Map refToTargetBranchName, boolean configureTracking ) {
		// The map is copied, so later changes to the caller's map do not reach this config.
		targetBranches = refToTargetBranchName != null ? new HashMap( refToTargetBranchName ) : null;
		this.configureTracking = configureTracking;
	}

	@Override
	public String toString() {
		return "refToTargetBranchName=" + targetBranches + ";configureTracking=" + configureTracking;
	}

	public boolean getConfigureTracking() {
		return configureTracking;
	}

	public List getSortedRefs() {
		if ( targetBranches == null ) {
			return null;
		}
		return sortedRefs();
	}

	public BranchTarget getTargetBranch( Ref ref ) {
		return (BranchTarget) targetBranches.get( ref );
	}

	@NotNull
	public List computeRefSpecs( @NotNull RefLookup lookup ) {
		if ( lookup == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( targetBranches == null ) {
			List list = Collections.singletonList( PushRefSpec.empty() );
			if ( list != null ) {
				return list;
			}
		}
		else {
			List specs = new ArrayList();
			for ( Ref ref : (List<Ref>) sortedRefs() ) {
				BranchTarget target = (BranchTarget) targetBranches.get( ref );
				String name = ref.getName();
				String targetName;
				// Without an explicit target, a ref that tracks a remote branch is pushed to that
				// branch's short name, while untracked or unknown refs are pushed to their own
				// name.
				if ( target == null ) {
					CommitEntry entry = lookup.find( RefState.of( name ) );
					if ( entry != null ) {
						RefState remote = entry.hasTracking() ? entry.getTrackedRef().getState() : null;
						if ( remote != null ) {
							targetName = remote.getShortName();
						}
						else {
							targetName = name;
						}
					}
					else {
						targetName = name;
					}
				}
				else if ( target.getTracking() ) {
					// Tracking targets are resolved through RefState.of and plain targets through
					// RefState.forName, and then the short name is taken.
					targetName = RefState.of( target.getName() ).getShortName();
				}
				else {
					targetName = RefState.forName( target.getName() ).getShortName();
				}
				try {
					specs.add( PushRefSpec.of( ref, targetName, false ) );
				}
				catch ( RebaseException e ) {
					// A spec that fails aborts the whole computation as an unchecked
					// GitRuntimeException.
					throw new GitRuntimeException( e );
				}
			}
			if ( specs != null ) {
				return specs;
			}
		}
		throw new IllegalStateException( "@NotNull method must not return null" );
	}

	private List sortedRefs() {
		ArrayList list = new ArrayList( targetBranches.keySet() );
		Collections.sort( list, new RefComparator( this ) );
		return list;
	}
}
