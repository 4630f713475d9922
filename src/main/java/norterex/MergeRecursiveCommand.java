package norterex;

import java.util.ArrayList;
import java.util.List;

public class MergeRecursiveCommand extends GitCommand {

	public MergeRecursiveCommand(@NotNull Repository2 repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	/**
	 * Runs merge-recursive with the parent of "to" as the base, then the two heads "from" and
	 * "to".
	 */
	public int mergeRecursive(@NotNull SelectionModel to, @NotNull SelectionModel from, @NotNull CommandListener observer) {
		List<String> args = new ArrayList<String>();
		args.add(to.name() + "^");
		args.add("--");
		args.add(from.name());
		args.add(to.name());
		// An empty array of accepted exit codes is passed along with null listener and cancel
		// arguments.
		return execute("merge-recursive", args, new OutputHandler(observer), null, new int[0], null);
	}
}
