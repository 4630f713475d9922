package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a new, empty Git or Mercurial repository in a directory (git init, hg init).
 */
final class RepositoryInit {
  private final VcsType vcsType;
  private final File directory;

  RepositoryInit(@NotNull VcsType vcsType, @NotNull File directory) {
    this.vcsType = vcsType;
    this.directory = directory;
  }

  /**
   * @param arguments further arguments of the init command
   * @throws RebaseException if the command fails
   */
  void run(@NotNull List<String> arguments) {
    // Every type other than HG runs git.
    final Runner runner = vcsType == VcsType.HG ? Runner.hg(directory, CommandListener.NONE) : Runner.git(directory, CommandListener.NONE);
    final List<String> args = new ArrayList<>();
    args.add("init");
    // Further arguments follow "init", e.g. ["--bare"] gives "init --bare", run in the directory.
    args.addAll(arguments);
    // The documented RebaseException comes from here.
    runner.runChecked(args.toArray(new String[0]));
  }
}
