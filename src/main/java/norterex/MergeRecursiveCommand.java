package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MergeRecursiveCommand extends GitCommand {

	public MergeRecursiveCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	/**
	 * Runs merge-recursive with the parent of commit as the base, then the two heads, head and
	 * commit.
	 */
	public int mergeRecursive(@NotNull SelectionModel commit, @NotNull SelectionModel head, @NotNull CommandListener observer) {
		List<String> args = new ArrayList<String>();
		args.add(commit.getName() + "^");
		args.add("--");
		args.add(head.getName());
		args.add(commit.getName());
		// Every exit code is returned: 1 means conflicts, 2 that the strategy failed.
		args.add(0, "merge-recursive");
		return getRunner(new OutputHandler(observer)).run(args).getExitCode();
	}
}
