/*
 * UI action that pushes tags or local branches of one repository to its remotes. Whether it is
 * enabled is decided through isEnabled, canStartPush and isPushAvailable. Running it creates a
 * PushActionHandler, which picks the refs and calls back into the static pushRefs or doPush.
 * doPush filters the refs and warns when nothing is pushable or no remote exists; otherwise it
 * starts a PushJob, whose PushJobCallback shows the outcome.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Push action for the selected branches, tags or the current branch of one repository.
 */
public final class PushAction extends AbstractRefNotifier<ActionContext> {
	final PushContext context;
	final BaseAction callback;

	/**
	 * Entry point for selected entries: it reduces each CommitEntry to its ref state and passes
	 * the list on to doPush with the same arguments.
	 */
	public static void pushRefs( List list, boolean forced, @NotNull RefDescriptor repo,
								 @NotNull PushContext context, @NotNull OptionsHolder holder, @NotNull BaseAction callback ) {
		if ( list == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( repo == null ) {
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
		}
		if ( context == null ) {
			throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
		}
		if ( holder == null ) {
			throw new IllegalArgumentException( "Argument 4 for @NotNull parameter must not be null" );
		}
		if ( callback == null ) {
			throw new IllegalArgumentException( "Argument 5 for @NotNull parameter must not be null" );
		}
		List refs = new ArrayList();
		for ( CommitEntry entry : (List<CommitEntry>) list ) {
			refs.add( entry.getState() );
		}
		doPush( refs, forced, repo, context, holder, callback );
	}

	public PushAction( @NotNull ActionContext ctx, @NotNull PushContext context, @NotNull OptionsHolder options,
					   @NotNull BaseAction callback ) {
		super( ctx, options );
		if ( ctx == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( context == null ) {
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		}
		if ( options == null ) {
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
		}
		if ( callback == null ) {
			throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
		}
		this.context = context;
		this.callback = callback;
		ctx.register( this );
	}

	@Override
	protected boolean isEnabled( Selectable ctx ) {
		return canStartPush( (ActionContext) ctx );
	}

	@Override
	protected void run( Object ctx ) {
		performAction( (ActionContext) ctx );
	}

	protected boolean isPushAvailable( @NotNull ActionContext ctx ) {
		if ( ctx == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		RepositorySelection selection = ctx.getRepositorySelection();
		// Selected branches that are flagged block the push before the selected ref is even looked
		// at.
		if ( selection.hasBranches() && selection.isAnyFlagged() ) {
			return false;
		}
		// With only tags selected, or with branches that are not flagged, the action is enabled
		// exactly when a ref is selected.
		return ctx.getSelectedRef() != null;
	}

	protected void performAction( @NotNull ActionContext ctx ) {
		if ( ctx == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		RepositorySelection selection = ctx.getRepositorySelection();
		// The action passes itself twice: once as the owner, which supplies context, options and
		// callback, and once as the UI adapter.
		new PushActionHandler( this, ctx, options, context, this, selection ).run();
	}

	protected boolean canStartPush( @NotNull ActionContext ctx ) {
		if ( ctx == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		RepositorySelection selection = ctx.getRepositorySelection();
		// With no branches or tags selected, push is allowed when the selected target resolves
		// to at least one ref.
		if ( !selection.hasBranches() && !selection.hasTags() ) {
			RefDescriptor target = ctx.getSelectedRef();
			// Besides a selected ref, the repository must list at least one ref, so an empty ref
			// list disables the action.
			return target != null && !ctx.getRepositoryContext().getRefs().getRefs().isEmpty();
		}
		return isPushAvailable( ctx );
	}

	static void doPush( List selectedRefs, boolean forced, @NotNull RefDescriptor repo,
						@NotNull PushContext context, @NotNull OptionsHolder holder, @NotNull BaseAction callback ) {
		if ( selectedRefs == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		if ( repo == null ) {
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
		}
		if ( context == null ) {
			throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
		}
		if ( holder == null ) {
			throw new IllegalArgumentException( "Argument 4 for @NotNull parameter must not be null" );
		}
		if ( callback == null ) {
			throw new IllegalArgumentException( "Argument 5 for @NotNull parameter must not be null" );
		}
		// Works on a copy, so the caller's list is left untouched while refs that cannot be pushed
		// are removed.
		List list = new ArrayList( selectedRefs );
		Iterator it = list.iterator();
		while ( it.hasNext() ) {
			RefState ref = (RefState) it.next();
			// Keeps tags and local branches and drops everything else; for example, [local main,
			// origin/main, tag v1] becomes [main, v1].
			if ( !ref.isTag() && !ref.isLocal() ) {
				it.remove();
			}
		}
		FilterContext filterContext = holder.getFilterContext();
		// An empty result ends here with a warning and does not call the callback.
		if ( list.isEmpty() ) {
			MessageBoxes.showWarning( DialogTitles.push(), "No tags or local branches to push.",
				"You can only push tags or local branches.", false, filterContext );
			return;
		}
		// The forced flag is used only when collecting remotes; the push job itself does not
		// receive it.
		List remotes = RemoteUtils.collectRemotes( repo.getLookup(), true, forced );
		if ( remotes.isEmpty() ) {
			MessageBoxes.showWarning( DialogTitles.push(), "No remote repository has been found.",
				"You first need to add a remote repository to push to.", false, filterContext );
			callback.execute();
			return;
		}
		// Push options come from the context for this repository, and the PushJobCallback passed
		// to start shows the job's outcome once its onDone runs.
		PushJob job = new PushJob( remotes, list, repo, context.createOptions( repo.getRepository() ), filterContext );
		job.start( new PushJobCallback( job, holder ) );
	}
}
