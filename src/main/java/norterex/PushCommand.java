package norterex;

import java.util.ArrayList;
import java.util.List;

public class PushCommand extends GitCommand {
	private final RepositorySource provider;

	public PushCommand(@NotNull Repository2 repository, @NotNull Runner runner, @NotNull RepositorySource provider) {
		super(repository, runner);
		this.provider = provider;
	}

	/**
	 * --porcelain and --progress give output that ProgressReader parses into the returned result.
	 */
	public PushResult push(@NotNull RemoteSpec remote, List<? extends RefConstants> refs, boolean force, @NotNull CommandListener listener, ProgressMonitor progress) throws CommandException {
		List<String> args = new ArrayList<String>();
		args.add("--porcelain");
		args.add("--progress");
		if(force) {
			args.add("--force");
		}
		// --recurse-submodules=check is passed only to git 1.7.7 and later.
		if(GitVersions.isAtLeast(context().version(), "1.7.7")) {
			// The camel-case key wins; the hyphenated key is read only as its default, which is
			// true.
			boolean recurse = Config2.getBoolean("core.push.recurseSubmodulesCheck", Config2.getBoolean("core.push.recurse-submodules-check", true));
			if(recurse) {
				args.add("--recurse-submodules=check");
			}
		}
		args.add(remote.name());
		// Remote name and then refs go after all options, as git push expects.
		args.addAll(ArgUtils.expand(refs));
		ProgressReader reader = new ProgressReader(progress);
		Result result = execute("push", args,
				Handlers.progressOf(reader),
				ArgUtils.remoteSpecs(((RepositorySourceImpl) provider).getRepository(), remote, context()), CancelCheck.NEVER);
		return reader.run(result, listener);
	}

}
