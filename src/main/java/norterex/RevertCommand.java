/*
 * Runs git revert for one selected commit, optionally without committing or against a chosen
 * parent.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RevertCommand extends GitCommand {

	public RevertCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	public void revert(SelectionModel selection, @Nullable Integer parentIndex, boolean commit, @NotNull CommandListener listener) {
		List<String> args = new ArrayList<String>();
		if(!commit) {
			args.add("--no-commit");
		}
		// Example: parentIndex 1 and commit false give --no-commit --mainline 1 <name>. git needs
		// --mainline to revert a merge commit.
		if(parentIndex != null) {
			args.add("--mainline");
			args.add(String.valueOf(parentIndex.intValue()));
		}
		args.add(selection.getName());
		execute("revert", args, listener);
	}

}
