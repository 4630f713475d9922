/*
 * Log action that pushes every commit up to the selected entry, per repository touched. perform
 * collects one commit per repository. A background task then rechecks that each commit is still
 * outgoing, asks for a remote per repository, builds the push specs, asks for two confirmations
 * and queues one push batch. A stale commit ends the task with a warning, while a cancelled remote
 * choice or confirmation ends it without pushing. The action registers itself as a listener on its
 * context.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class PushUpToCommitAction extends AbstractLogAction<LogActionContext>
{
	final CommitLabelFormat labelFormat;

	public PushUpToCommitAction(@NotNull LogActionContext context, @NotNull ActionDescriptor descriptor, @NotNull CommitLabelFormat labelFormat)
	{
		super(context, descriptor);
		this.labelFormat = labelFormat;
		context.addListener(this);
	}

	@Override
	protected boolean isEnabled(@NotNull LogActionContext context)
	{
		LogSelection selection = context.getSelection();
		if (selection == null)
		{
			return false;
		}
		// Enabled only with a selection that has a selected entry, which perform then relies on.
		return selection.getSelectedEntry() != null;
	}

	@Override
	protected void perform(@NotNull LogActionContext context)
	{
		LogSelection selection = Checks.notNull(context.getSelection());
		final LogEntry selectedEntry = Checks.notNull(selection.getSelectedEntry());
		final Map<LogRepository, CommitId> commits = collectCommitsUpTo(selection.getEntries(), selectedEntry);
		view.getCommandRunner().run(new LoaderFactory<TaskContext>()
		{
			@Override
			public TaskResult execute(@NotNull TaskContext manager, @NotNull ProgressMonitor progress, @NotNull CancelCheck cancelState, @NotNull FilterContext uiContext)
			{
				for (LogRepository repository : commits.keySet())
				{
					final CommitId commitId = commits.get(repository);
					// The first commit that is no longer outgoing stops the whole push, so no
					// repository is pushed.
					if (!isPushable(repository, commitId, manager, cancelState))
					{
						return new TaskResult()
						{
							@Override
							public void complete(@NotNull FilterContext uiContext)
							{
								MessageDialogs.showWarning(view.getShell(), "Commit " + commitId.getName() + " is not pushable anymore.",
										"Probably you have invoked Push on outdated information. This may occur when invoking quickly after modifying the repository when the Refresh is still progressing.",
										false, uiContext);
							}
						};
					}
				}
				Map<LogRepository, RemoteEntry> remotes = PushRemoteSelector.select(new HashSet<>(commits.keySet()), view.getShell(), uiContext);
				if (remotes == null)
				{
					// Null means the remote choice was cancelled, so the task ends without
					// pushing.
					return null;
				}
				Map<LogRepository, PushSpec> pushSpecs = createPushSpecs(commits, remotes);
				if (!AbstractLogAction.confirmRepositories(commits.keySet(), view.getShell(), uiContext))
				{
					return null;
				}
				if (!MessageDialogs.confirm(view.getShell(), "Do you want to push changes up to " + CommitLabels.format(selectedEntry.getCommit(), labelFormat) + "?",
						"All commits up to the selected commit will be pushed to the corresponding repositories.", "Push",
						false, uiContext))
				{
					return null;
				}
				for (LogRepository repository : new HashSet<>(remotes.keySet()))
				{
					remotes.put(repository, remotes.get(repository));
				}
				PushBatch batch = new PushBatch();
				for (LogRepository repository : pushSpecs.keySet())
				{
					// Repositories without a chosen remote have no spec, so they are left out of
					// the batch.
					batch.add(new PushItem(repository, remotes.get(repository), pushSpecs.get(repository), false));
				}
				view.getCommandRunner().run(batch, createCommandInfo("Push"));
				return null;
			}
		}, new JobName("Push"));
	}

	/**
	 * Pushes each repository's commit to the branch tracked by its current branch, or to the current branch itself.
	 */
	@NotNull
	private Map<LogRepository, PushSpec> createPushSpecs(Map<LogRepository, CommitId> commits, Map<LogRepository, RemoteEntry> remotes)
	{
		Map<LogRepository, PushSpec> pushSpecs = new HashMap<>();
		for (LogRepository repository : commits.keySet())
		{
			if (remotes.get(repository) == null)
			{
				continue;
			}
			RevisionRef revision = new RevisionRef(SelectionModel.of(commits.get(repository)));
			RefState currentBranch = repository.getCurrentBranch();
			RemoteRef remoteRef;
			if (currentBranch != null)
			{
				RefRepository branches = repository.getBranchContainer();
				RefTarget tracking = branches != null ? branches.getTarget(currentBranch) : null;
				// Example: a current branch main that tracks origin/main pushes to that tracked
				// branch's short name; with no tracking state, the current branch's own short name
				// is used.
				remoteRef = RemoteRef.create(Checks.notNull(tracking != null && tracking.getState() != null ? tracking.getState() : currentBranch).getShortName());
			}
			else
			{
				// No current branch means no named target, so the spec maps the revision to null.
				remoteRef = null;
			}
			pushSpecs.put(repository, new PushSpec(Collections.singletonMap(revision, remoteRef), false));
		}
		return pushSpecs;
	}

	/**
	 * Walks the entries from the oldest up to the selected one; later entries of the same repository win.
	 */
	private Map<LogRepository, CommitId> collectCommitsUpTo(@NotNull List<LogEntry> entries, @NotNull LogEntry selectedEntry)
	{
		Map<LogRepository, CommitId> commits = new HashMap<>();
		// Example: for entries [C3 in A, C2 in B, C1 in A] with C2 selected, index 2 puts A to C1,
		// index 1 puts B to C2, then the loop stops, so C3 is left out. If the selected entry is
		// absent, every entry is taken.
		for (int i = entries.size() - 1; i >= 0; i--)
		{
			LogEntry entry = entries.get(i);
			commits.put((LogRepository) entry.getRepository(), entry.getCommitId());
			if (entry == selectedEntry)
			{
				break;
			}
		}
		return commits;
	}

	private static JobName createCommandInfo(String title)
	{
		return new JobName(title);
	}

	/**
	 * Tells whether the commit is still among the outgoing commits of the repository's current branch.
	 */
	static boolean isPushable(LogRepository repository, CommitId commitId, TaskContext manager, @NotNull CancelCheck cancelState)
	{
		ScopedHandle session = manager.open(repository.getRepository());
		try
		{
			RefState branch = session.getRepo().getCurrentBranch();
			if (branch == null)
			{
				// Without a current branch, outgoing commits are computed for HEAD.
				branch = RefState.HEAD;
			}
			OutgoingCommitsQuery query = OutgoingCommitsQuery.run(branch, session, false, true, cancelState);
			if (query == null)
			{
				// A query that yields nothing counts as not pushable.
				return false;
			}
			OutgoingCommits outgoing = query.getResult();
			if (outgoing == null)
			{
				return false;
			}
			Iterator iterator = outgoing.getCommitIds().iterator();
			while (iterator.hasNext())
			{
				// Commits are compared by name, not by object identity.
				if (((CommitId) iterator.next()).getName().equals(commitId.getName()))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			// Released even when the query throws or the method returns early.
			session.release();
		}
	}
}
