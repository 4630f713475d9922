/*
 * Worker that decides what to push for the single selected repository. Selected branches take
 * priority over selected tags, and with neither selected the repository's current branch is
 * pushed. Every path returns true, including the error case where HEAD does not point to a branch.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Chooses what to push: selected branches first, then selected tags, else the current branch.
 */
class PushActionHandler extends ActionWorker {
	final RepositorySelection state;
	final PushAction owner;

	PushActionHandler( PushAction owner, ActionContext ctx, OptionsHolder holder, ActionHost host,
					   UiAction adapter, RepositorySelection state ) {
		super( ctx, holder, host, adapter );
		this.owner = owner;
		this.state = state;
	}

	@Override
	protected boolean processRepositories( Set selectedRepos, ProgressMonitor sink ) {
		if ( selectedRepos == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( sink == null ) {
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
		// Exactly one repository must be selected; the check rejects any other count.
		Checks.check( selectedRepos.size() == 1 );
		RefDescriptor repo = (RefDescriptor) selectedRepos.iterator().next();
		if ( state.hasBranches() ) {
			// This action always passes false for forced.
			PushAction.pushRefs( state.getBranches(), false, repo, owner.context, owner.options,
				owner.callback );
			return true;
		}
		if ( state.hasTags() ) {
			PushAction.pushRefs( state.getTags(), false, repo, owner.context, owner.options,
				owner.callback );
			return true;
		}
		FilterContext filterContext = owner.options.getFilterContext();
		RefState ref = repo.getRefState();
		if ( ref == null ) {
			MessageBoxes.showError( DialogTitles.branch(), "HEAD does not point to a branch.",
				"You have to create a branch for the current commit first.", false, filterContext );
			return true;
		}
		// The current branch is already a ref state, so it skips pushRefs and goes straight to
		// doPush.
		PushAction.doPush( Collections.singletonList( ref ), false, repo, owner.context, owner.options,
			owner.callback );
		return true;
	}
}
