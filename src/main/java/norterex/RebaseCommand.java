package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseCommand extends GitCommand {

	private final ScopedHandle session;

	public RebaseCommand(@NotNull ScopedHandle session) {
		super(session.getRepository(), session.getRunner());
		this.session = session;
	}

	/**
	 * With no upstream, the branch is rebased onto onto; otherwise --onto onto is followed by
	 * upstream. A branch, if any, is appended.
	 */
	public void rebase(@Nullable Revision branch, @Nullable SelectionModel upstream, @NotNull Revision onto, boolean keepMerges, @NotNull CommandListener listener, ProgressMonitor progress) throws RebaseException {
		List<String> args = new ArrayList<String>();
		if(keepMerges) {
			// Keeping merges and --merge are alternatives; exactly one of them is passed. Current git
			// keeps merges with --rebase-merges (it has no --preserve-merges).
			args.add("--rebase-merges");
		} else {
			args.add("--merge");
		}
		// Example with upstream set and merges not kept: --merge --onto <onto> <upstream>
		// <branch>. Without upstream it is --merge <onto> <branch>, and the branch is dropped when
		// null.
		String ontoName = RefState.toName(onto);
		if(upstream == null) {
			args.add(ontoName);
		} else {
			args.add("--onto");
			args.add(ontoName);
			args.add(upstream.getName());
		}
		if(branch != null) {
			args.add(RefState.toName(branch));
		}

		// The guard starts before git changes anything. By their arguments, the split calls give
		// the rebase output the span up to 9 of 10 and the guard's end the rest.
		StateGuard guard = StateGuard.begin(getRepository(), session, session.workTree());
		execute("rebase", args, new RebaseProgressParser(listener, ProgressSplitter.split(progress, 0, 9, 10)));
		guard.end(listener, ProgressSplitter.split(progress, 9, 10, 10));
	}

	public void rebaseWithTodo(@NotNull RefState base, @NotNull RefState head, @NotNull CommandListener listener) throws RebaseException {
		// Progress goes only to the listener through ProgressFactory, with no monitor, since this
		// method takes none.
		TodoProgress progress = new TodoProgress(ProgressFactory.create(session, listener, ProgressMonitor.NONE));
		TodoRebaser rebaser = new TodoRebaser(session, progress);
		try {
			rebaser.run(RefState.toName(base), RefState.toName(head));
		} catch(TodoException e) {
			throw new RebaseException(e);
		}
	}

	public void continueRebase(@NotNull CommandListener listener) throws RebaseException {
		List<String> args = new ArrayList<String>();
		args.add("--continue");
		StateGuard guard = StateGuard.begin(getRepository(), session, session.workTree());
		execute("rebase", args, listener);
		guard.end(listener, ProgressMonitor.NONE);
	}

	public void skipRebase(@NotNull CommandListener listener) throws RebaseException {
		List<String> args = new ArrayList<String>();
		args.add("--skip");
		StateGuard guard = StateGuard.begin(getRepository(), session, session.workTree());
		execute("rebase", args, listener);
		guard.end(listener, ProgressMonitor.NONE);
	}

	/**
	 * Unlike continue and skip, abort begins and ends no StateGuard.
	 */
	public void abortRebase(@NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		args.add("--abort");
		execute("rebase", args, listener);
	}
}
