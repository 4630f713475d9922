package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MergeRecursiveCommand extends GitCommand {

	public MergeRecursiveCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	/**
	 * Runs merge-recursive with the parent of "to" as the base, then the two heads "from" and
	 * "to".
	 */
	public int mergeRecursive(@NotNull SelectionModel to, @NotNull SelectionModel from, @NotNull CommandListener observer) {
		List<String> args = new ArrayList<String>();
		args.add(to.getName() + "^");
		args.add("--");
		args.add(from.getName());
		args.add(to.getName());
		// Every exit code is returned: 1 means conflicts, 2 that the strategy failed.
		args.add(0, "merge-recursive");
		return getRunner(new OutputHandler(observer)).run(args).getExitCode();
	}
}
