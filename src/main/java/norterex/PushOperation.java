/*
 * Runs a push for one repository and logs its results. execute takes the SVN path for SVN sources
 * and the Git path otherwise; both read their refs from a PushConfig and, when asked, update
 * tracking branches afterwards. The Git path turns the config into ref specs and, before a forced
 * push, may check that the remote has not moved. It then pushes and reports rejections and
 * updates. The SVN path splits the refs into branches and single commits, maps each commit to its
 * branch with a distance, and pushes them.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushOperation {
	private static final Log LOG = Logs.getLog( "norterex.command.push" );

	private final PushSource repo;
	private final PushConfig config;
	private final boolean force;

	/**
	 * Logs rejected refs as errors, then pushed refs with their update text, then the result's
	 * messages, with each ref group sorted by name. Rejections fail the operation only when
	 * explicit refs were requested.
	 */
	public static void reportResults( PushResult result, TaskParams params, boolean explicitRefs )
		throws RebaseException {
		Set rejectedRefs = result.getRejectedRefs();
		for ( Ref ref : (List<Ref>) CollectionUtils.sorted( rejectedRefs, new RefComparator( null ) ) ) {
			params.logError( describeRef( ref ) + " rejected (non-fast-forward)" );
		}
		Map updates = result.getUpdates();
		for ( Ref ref : (List<Ref>) CollectionUtils.sorted( updates.keySet(), new RefComparator( null ) ) ) {
			params.logLine( describeRef( ref ) + " pushed: " + (String) updates.get( ref ) );
		}
		for ( String msg : (List<String>) result.getMessages() ) {
			params.logLine( msg );
		}
		if ( rejectedRefs.size() > 0 && explicitRefs ) {
			throw new RebaseException( "Not all refs have been pushed." );
		}
	}

	public PushOperation( @NotNull PushSource repo, @NotNull PushConfig config, boolean force ) {
		if ( repo == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( config == null ) {
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
		this.repo = repo;
		this.config = config;
		this.force = force;
	}

	public void execute( ScopedHandle handle, TaskParams params, ProgressMonitor progress, CancelCheck cancelCheck )
		throws RebaseException {
		if ( repo.isSvn() ) {
			pushToSvn( handle, params, progress, cancelCheck );
			return;
		}
		pushRefs( handle, params, progress );
	}

	private void pushRefs( ScopedHandle handle, TaskParams params, ProgressMonitor progress ) throws RebaseException {
		RemoteEntry remote = repo.getRemoteInfo();
		List refSpecs = config.computeRefSpecs( RefLookup.of( handle.getRepo(), handle.getRemotes() ) );
		CommandListener listener = handle.getListener();
		// Skips the divergence check only when every source is a branch state (local or remote); any
		// other source, such as a tag or revision, triggers it before a forced push.
		if ( force && !allSourcesAreBranches( refSpecs ) ) {
			verifyRefsNotDiverged( refSpecs, remote, handle, listener );
		}
		reportResults( handle.getPushCommand().push( remote, refSpecs, force, listener, progress ), params,
			config.getSortedRefs() != null );
		if ( config.getConfigureTracking() ) {
			updateTrackingBranches( config, repo.getRemoteName(), handle, params );
		}
	}

	private void verifyRefsNotDiverged( @NotNull List refSpecs, @NotNull RemoteEntry remote,
										@NotNull ScopedHandle handle, @NotNull CommandListener listener )
		throws RebaseException {
		if ( refSpecs == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( remote == null ) {
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
		if ( handle == null ) {
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
		}
		if ( listener == null ) {
			throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
		}
		// Maps the remote's refs under refs/heads/ to commits, using the remote URL and the
		// handle's runner, with no cancellation.
		Map remoteCommits = new RemoteRefMapper( remote.getEntry().getUrl(), handle.getRunner() ).map( remote.getRefs(),
			"refs/heads/", listener, CancelCheck.NONE );
		for ( PushRefSpec spec : (List<PushRefSpec>) refSpecs ) {
			Ref ref = spec.getDestination();
			// Only destinations that are ref states can be compared; other destinations are not
			// checked.
			if ( !( ref instanceof RefState ) ) {
				continue;
			}
			RefState remoteRef = (RefState) ref;
			// The local counterpart is the remote-tracking ref under the remote's name; for
			// example, destination main on remote origin gives origin's tracking ref for main.
			RefState localRef = RefState.forRemote( new RefKey( remote.getName() ), remoteRef.getShortName() );
			SelectionModel localCommit = handle.getRepo().resolve( localRef );
			SelectionModel remoteCommit = (SelectionModel) remoteCommits.get( remoteRef );
			// Any mismatch stops the whole push before anything is sent, and describeCommit prints
			// <unknown> for a missing commit.
			if ( !Compare.equal( localCommit, remoteCommit ) ) {
				throw new RebaseException( "Can't push because local and remote refs has diverged.",
					"Your local '" + localRef.getFullName() + "' " + "refers to commit "
						+ describeCommit( localCommit ) + ", but the remote '" + remoteRef.getShortName() + "' " + "refers to commit "
						+ describeCommit( remoteCommit ) + "." + "\n\nThis means, that the branch in the remote repository has "
						+ "changed since your last fetch and pushing your commits would overwrite commits in the remote "
						+ "repository which you have never seen. If you actually want to overwrite these commits, pull them first, "
						+ "then force-push again." );
			}
		}
	}

	private void pushToSvn( ScopedHandle handle, TaskParams params, ProgressMonitor progress, CancelCheck cancelCheck )
		throws RebaseException {
		progress.setMessage( "Pushing back new commits to SVN repository." );
		List sortedRefs = config.getSortedRefs();
		List branches;
		Map distances;
		// Without explicit refs, both branches and distances stay null and are passed to the SVN
		// push as null.
		if ( sortedRefs == null ) {
			branches = null;
			distances = null;
		}
		else {
			branches = new ArrayList();
			Set commits = new HashSet();
			for ( Ref ref : (List<Ref>) sortedRefs ) {
				// Revision refs name single commits, which are pushed through the branch that
				// reaches them, found by findBranchesForCommits.
				if ( ref instanceof RevisionRef ) {
					RevisionRef revision = (RevisionRef) ref;
					commits.add( revision.getCommit() );
					continue;
				}
				Checks.check( ref instanceof RefState );
				branches.add( (RefState) ref );
			}
			distances = null;
			if ( commits.size() > 0 ) {
				distances = findBranchesForCommits( commits, handle );
			}
			// Branches found for selected commits are added only if not already listed, so a
			// branch named both directly and through a commit appears once.
			if ( distances != null ) {
				for ( RefState ref : (Set<RefState>) distances.keySet() ) {
					if ( !branches.contains( ref ) ) {
						branches.add( ref );
					}
				}
			}
			// With nothing to push the operation ends quietly, and tracking branches are not
			// updated.
			if ( branches.isEmpty() ) {
				LOG.debug( "No branches selected for pushing." );
				return;
			}
		}
		RefLabel baseRef = repo.getRemoteConfig().getLabel();
		// In the distance map, a null value marks a selected commit that sits at its branch tip.
		handle.getSvnPush().push( baseRef, branches, distances, force, handle.getListener(), progress, cancelCheck );
		// As on the Git path, tracking branches are updated after the push and only when asked for.
		if ( config.getConfigureTracking() ) {
			updateTrackingBranches( config, repo.getRemoteName(), handle, params );
		}
	}

	/**
	 * True when every spec's source is a branch state; an empty spec list also gives true, so no
	 * divergence check runs for it.
	 */
	private static boolean allSourcesAreBranches( List refSpecs ) {
		for ( PushRefSpec spec : (List<PushRefSpec>) refSpecs ) {
			Ref ref = spec.getSource();
			if ( !( ref instanceof RefState ) || !( (RefState) ref ).isBranch() ) {
				return false;
			}
		}
		return true;
	}

	private static String describeCommit( @Nullable SelectionModel commit ) {
		return commit != null ? commit.toString() : "<unknown>";
	}

	/**
	 * Finds the owning branch of each selected commit and how many parent steps it lies below that
	 * branch's tip. Each ref returned by the finder starts at distance 0 on its own commit, HEAD
	 * is added last, and a walk from all these commits passes ownership down to parents. For
	 * example, a commit two parents below main maps main to 2, and a commit at a tip maps its
	 * branch to null.
	 */
	private static Map findBranchesForCommits( Set commits, ScopedHandle handle ) throws RebaseException {
		Repo gitRepo = handle.getRepo();
		ReachableRefFinder finder;
		try {
			finder = ReachableRefFinder.of( handle.getRemotes(), null, ReachFilter.ALL );
		}
		catch ( RepoException e ) {
			throw new RebaseException( e );
		}
		Set reachable = new HashSet();
		for ( CommitEntry entry : (Set<CommitEntry>) finder.find( false ) ) {
			reachable.add( entry.getState() );
		}
		Map commitToRef = new HashMap();
		Map commitDistances = new HashMap();
		for ( RefState ref : (Set<RefState>) reachable ) {
			SelectionModel commit = gitRepo.resolve( ref );
			// Two refs on the same commit are an error only when that commit is selected;
			// otherwise the later ref replaces the earlier one.
			if ( commitToRef.containsKey( commit ) && commits.contains( commit ) ) {
				throw new RebaseException(
					"It's not possible to push commit '" + commit + "' as it belongs to multiple branches." );
			}
			commitToRef.put( commit, ref );
			commitDistances.put( commit, new Integer( 0 ) );
		}
		SelectionModel head = gitRepo.getHead();
		// HEAD replaces any branch already recorded for its commit.
		commitToRef.put( head, RefState.HEAD );
		commitDistances.put( head, new Integer( 0 ) );
		// The walker uses this copy as its pending set, which leaves the caller's commit set
		// intact for the conflict check and the result loop.
		HashSet selected = new HashSet( commits );
		handle.getWalker().walk( new ArrayList( commitToRef.keySet() ), true,
			new BranchAssignmentWalker( selected, commitToRef, commitDistances, commits ), null, CancelCheck.NONE );
		Map result = new HashMap();
		for ( SelectionModel commit : (Set<SelectionModel>) commits ) {
			RefState ref = (RefState) commitToRef.get( commit );
			// A selected commit that the walk never reached has no owner and cannot be pushed.
			if ( ref == null ) {
				throw new RebaseException( "Can't push commit '" + commit + "'.",
					"You are trying to push a commit which is not reachable from any Git-ref. "
							+ "This may happen when the view was outdated at the time of pushing." );
			}
			Integer distance = (Integer) Checks.notNull( commitDistances.get( commit ) );
			result.put( ref, distance.intValue() > 0 ? distance : null );
		}
		return result;
	}

	/**
	 * Sets up tracking for each explicitly targeted ref state in the config after a push. Refs
	 * without a target, refs that are not ref states, and a config without a ref map are skipped.
	 */
	private static void updateTrackingBranches( @NotNull PushConfig config, String remoteName,
												@NotNull ScopedHandle handle, @NotNull TaskParams params ) throws RebaseException {
		if ( config == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( handle == null ) {
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
		}
		if ( params == null ) {
			throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
		}
		List list = config.getSortedRefs();
		if ( list == null ) {
			return;
		}
		for ( Object obj : list ) {
			if ( !( obj instanceof RefState ) ) {
				continue;
			}
			RefState ref = (RefState) obj;
			BranchTarget target = config.getTargetBranch( ref );
			if ( target == null ) {
				continue;
			}
			String targetName = target.getName();
			// The remote is looked up again for every ref; when it is unknown, the tracking ref is
			// built from the names alone, without checking the remote's refs.
			RemoteEntry remote = RefLookup.of( handle.getRepo(), handle.getRemotes() ).findRemote( remoteName );
			RefState trackingRef;
			if ( remote != null ) {
				BranchStore branchStore = handle.getBranchStore();
				Set refs = remote.getRefs();
				RefState value = RefState.forRemote( new RefKey( remoteName ), targetName );
				// The target branch no longer exists on the remote, so the local tracking ref is
				// deleted; the refs that follow are still configured.
				if ( !refs.contains( value ) ) {
					try {
						branchStore.remove( RefState.forName( ref.getShortName() ), params );
						continue;
					}
					catch ( RepoException e2 ) {
						throw new RebaseException( e2 );
					}
				}
				trackingRef = value;
			}
			else {
				trackingRef = RefState.forRemote( new RefKey( remoteName ), targetName );
			}
			RefLookup.updateTrackingRef( ref, trackingRef, handle.getListener(), handle );
		}
	}

	/**
	 * Formats a ref for the push log: HEAD as the word HEAD, remote refs by quoted full name,
	 * branches by quoted short name, and refs that are not states by plain name. Any other ref
	 * state throws GitRuntimeException.
	 */
	private static String describeRef( Ref ref ) {
		if ( !( ref instanceof RefState ) ) {
			return ref.getName();
		}
		RefState state = (RefState) ref;
		if ( state.isHead() ) {
			return "HEAD";
		}
		if ( state.isRemote() ) {
			return "'" + state.getFullName() + "'";
		}
		if ( state.isBranch() ) {
			return "'" + state.getShortName() + "'";
		}
		throw new GitRuntimeException();
	}
}
