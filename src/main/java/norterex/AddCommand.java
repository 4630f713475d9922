/*
 * Splits the requested paths by GitPaths.isIndexed and runs git add on those it accepts, then git
 * rm on the others when removeUnindexed is set. Each git command runs only when its list is
 * non-empty, and add always runs before rm.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddCommand extends GitCommand {

	public AddCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	public void add(List<?> elements, boolean force, boolean removeUnindexed, @NotNull CommandListener listener, ProgressMonitor progress) {
		List<File> indexed = new ArrayList<File>();
		List<File> remove = new ArrayList<File>();
		List<File> paths = pathsOf(elements);
		for(File path : paths) {
			// A path this check rejects is dropped without any git call unless removeUnindexed is
			// true.
			if(!GitPaths.isIndexed(path, getRoot())) {
				if(removeUnindexed) {
					remove.add(path);
				}
			} else {
				indexed.add(path);
			}
		}
		if(indexed.size() > 0) {
			List<String> args = new ArrayList<String>();
			if(force) {
				args.add("--force");
			} else {
				// Without force, --update stages only files git already tracks.
				args.add("--update");
			}
			execute("add", indexed, args, listener, progress);
		}
		if(remove.size() > 0) {
			execute("rm", remove, null, listener, progress);
		}
	}
}
