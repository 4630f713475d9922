/*
 * Collects refs to push, each with an optional BranchTarget, and turns them into a PushConfig.
 * Adding the same ref again replaces its earlier target.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public final class PushSpecBuilder {
	private final Map refs = new HashMap();

	public void addHead() {
		// A null target lets computeRefSpecs derive the destination from tracking info.
		refs.put( RefState.HEAD, null );
	}

	public void addRef( @NotNull RefState ref ) {
		if ( ref == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		Checks.check( ref.isTag() || ref.isBranch() );
		refs.put( ref, null );
	}

	public void addRefWithTarget( @NotNull RefState ref, @NotNull BranchTarget target ) {
		if ( ref == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( target == null ) {
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
		// Only branches may carry an explicit target through this path.
		Checks.check( ref.isBranch() );
		refs.put( ref, target );
	}

	public PushConfig build( boolean configureTracking ) {
		// The config copies this map, and the map is never null, so pushes built here always count
		// as having explicit refs.
		return PushConfig.of( refs, configureTracking );
	}
}
