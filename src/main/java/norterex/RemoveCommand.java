package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RemoveCommand extends GitCommand {

	public RemoveCommand(@NotNull LocalRepository repository, @NotNull Runner runner) {
		super(repository, runner);
	}

	/**
	 * Directories are rejected before git runs. cached adds --cached, which removes from the index
	 * only, and force adds --force.
	 */
	public void removeFiles(List<?> files, boolean cached, boolean force, @NotNull CommandListener listener, ProgressMonitor progress) throws RebaseException {
		List<File> paths = pathsOf(files);
		for(File path : paths) {
			if(path.isDirectory()) {
				throw new RebaseException("Don't use doRemove with a directory!");
			}
		}
		List<String> args = new ArrayList<String>();
		if(force) {
			args.add("--force");
		}
		if(cached) {
			args.add("--cached");
		}
		execute("rm", paths, args, listener, progress);
	}

	public void removeFile(RefConstants fileName, boolean cached, @NotNull CommandListener listener, ProgressMonitor progress) {
		List<String> args = new ArrayList<String>();
		// -r is always passed, so directories are removed with their contents.
		args.add("-r"); // TODO (only folders?)
		// cached adds --cached, which keeps the working-tree copy.
		if(cached) {
			args.add("--cached");
		}
		execute("rm", Collections.singletonList(toFile(fileName)), args, listener, progress);
	}
}
