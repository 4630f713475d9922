package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddCommand extends GitCommand {

	public AddCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	/**
	 * Indexed paths are staged with add; unindexed ones are either removed with rm or, if
	 * removeUnindexed is false, left alone.
	 */
	public void add(List<?> elements, boolean byForce, boolean removeUnindexed, @NotNull CommandListener listener, ProgressMonitor progress) {
		List<File> ignore = new ArrayList<File>();
		List<File> remove = new ArrayList<File>();
		List<File> paths = pathsOf(elements);
		for(File path : paths) {
			if(!GitPaths.isIndexed(path, getRoot())) {
				if(removeUnindexed) {
					remove.add(path);
				}
			} else {
				ignore.add(path);
			}
		}
		if(ignore.size() > 0) {
			List<String> args = new ArrayList<String>();
			if(byForce) {
				args.add("--force");
			} else {
				// Without byForce, --update stages only files git already tracks.
				args.add("--update");
			}
			execute("add", ignore, args, listener, progress);
		}
		if(remove.size() > 0) {
			execute("rm", remove, null, listener, progress);
		}
	}
}
