/*
 * Wraps git reset in three ways: resetting paths back to HEAD, moving to a revision in a given
 * mode under a StateGuard, and undoing the last commit with a soft reset to HEAD^.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ResetCommand extends GitCommand {

	private final RepositorySource provider;
	private final WorkTreeSource workTreeSource;

	public ResetCommand(@NotNull LocalRepository repository, @NotNull Runner runner, @NotNull RepositorySource provider, @NotNull WorkTreeSource workTreeSource) {
		super(repository, runner);
		this.provider = provider;
		this.workTreeSource = workTreeSource;
	}

	public void resetFiles(List<?> files, @NotNull CommandListener listener, ProgressMonitor progress) {
		List<String> args = new ArrayList<String>();
		args.add("-q");
		args.add("HEAD");
		// Runs git reset -q HEAD on the given paths. This resets their index entries to HEAD and
		// leaves the working tree as it is.
		execute("reset", pathsOf(files), args, listener, progress, 1);
	}

	public void resetToCommit(boolean ignoreIndex, @NotNull CommandListener listener, @NotNull Revision targetRevision, @NotNull ResetMode resetMode, ProgressMonitor progress) throws RebaseException {
		List<String> args = new ArrayList<String>();
		// Example: ResetMode.HARD and revision abc give --hard abc --. The trailing -- marks abc
		// as a revision, not a path.
		args.add("--" + resetMode.getMode());
		args.add(targetRevision.name());
		args.add("--");
		WorkTree workTree = workTreeSource.workTree();
		// ignoreIndex selects beginIndex over begin. The finally ends the guard even when reset
		// throws.
		StateGuard guard = ignoreIndex ?
				StateGuard.beginIndex(getRepository(), provider, workTree) :
				StateGuard.begin(getRepository(), provider, workTree);
		try {
			execute("reset", args, new OutputHandler(listener, ProgressLabel.create(progress, "Checking out files:")));
		} finally {
			guard.end(listener, progress);
		}
	}

	public void undoCommit(CommandListener listener) {
		List<String> args = new ArrayList<String>(2);
		args.add("--soft");
		args.add("HEAD^");
		args.add("--");
		// A soft reset moves only HEAD back one commit and keeps the index and working tree.
		execute("reset", args, listener);
	}
}
