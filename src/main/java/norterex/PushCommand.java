/*
 * Builds and runs git push in porcelain mode with progress output, then passes the run result to a
 * ProgressReader built on the caller's monitor, which turns it into the returned PushResult.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PushCommand extends GitCommand {
	private final RepositorySource provider;

	public PushCommand(@NotNull LocalRepository repository, @NotNull Runner runner, @NotNull RepositorySource provider) {
		super(repository, runner);
		this.provider = provider;
	}

	public PushResult push(@NotNull RemoteEntry remote, List<PushRefSpec> refs, boolean force, CommandListener listener, ProgressMonitor progress) throws RebaseException {
		List<String> args = new ArrayList<String>();
		args.add("--porcelain");
		args.add("--progress");
		if(force) {
			args.add("--force");
		}
		// The submodule check is added only when git reports version 1.7.7 or later. The
		// camel-case setting is read first, then the hyphenated key, then the default of true.
		if(GitVersions.isAtLeast(GitVersions.of(getRunner(null)), "1.7.7")) {
			boolean recurse = GlobalSettings.getBoolean("core.push.recurseSubmodulesCheck", GlobalSettings.getBoolean("core.push.recurse-submodules-check", true));
			if(recurse) {
				args.add("--recurse-submodules=check");
			}
		}
		args.add(remote.getName());
		args.addAll(ArgUtils.expand(refs));
		ProgressReader reader = new ProgressReader(progress);
		// The subcommand is inserted at the front after everything else is in place, so the final
		// order is push, options, remote name, expanded refspecs.
		args.add(0, "push");
		Runner.Result result = getRunner(listener).run(args);
		return reader.run(result);
	}

}
