/*
 * Builds a git clone or git svn clone command line from the settings. It runs the configured git
 * executable in the destination's parent folder and throws RebaseException when that fails. On
 * success it adds the destination to the target's repository model. It returns a result that adds
 * the target to the handler if the handler lacks it.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Clones a Git repository, or an SVN repository through "git svn clone", into the destination;
 * the cloned repository is then added to the target and opened.
 */
final class GitCloneTask extends AbstractTask {
  private final CloneSettings settings;
  private final boolean bare;
  private final boolean mirror;
  private final RefState branch;
  private final File destination;
  private final GitCloneTarget target;
  private final ProjectHandler handler;
  private final CloneEnvironment environment;

  GitCloneTask(@NotNull CloneSettings settings, boolean bare, boolean mirror, RefState branch, @NotNull File destination,
               @NotNull GitCloneTarget target, @NotNull ProjectHandler handler, @NotNull RefName repository,
               @NotNull CloneEnvironment environment, @NotNull Workspace workspace) {
    super(workspace);
    this.settings = settings;
    this.bare = bare;
    this.mirror = mirror;
    this.branch = branch;
    // Made absolute so that getParentFile, used for mkdirs and as the working folder, is not null
    // for a relative name such as "repo".
    this.destination = destination.getAbsoluteFile();
    this.target = target;
    this.handler = handler;
    this.environment = environment;
  }

  @Override
  protected TaskResult execute(@NotNull ProgressMonitor progressMonitor, @NotNull CancelCheck cancelCheck,
                               @NotNull FilterContext filterContext) {
    // A remote URL takes precedence; otherwise the local source's path is cloned.
    final String source = settings.getRemoteUrl() != null ? settings.getRemoteUrl() : settings.getLocalSource().getPath();
    final List<String> args = new ArrayList<>();
    // For SVN only --stdlayout can be added; the bare, mirror and branch settings apply to plain
    // clones alone.
    if (settings.isSvn()) {
      args.add("svn");
      args.add("clone");
      if (settings.isSvnMapping()) {
        args.add("--stdlayout");
      }
    }
    else {
      args.add("clone");
      // Mirror wins over bare: with both set, only --mirror is passed.
      if (mirror) {
        args.add("--mirror");
      }
      else if (bare) {
        args.add("--bare");
      }
      if (branch != null) {
        args.add("--branch=" + branch.getShortName());
      }
    }
    // Source and destination come last, after all options.
    args.add(source);
    args.add(destination.getPath());
    progressMonitor.setMessage("Cloning " + source + " to " + PathUtils.getInstance().shorten(destination.getPath()) + "; this might take a while.");
    // Creates the parent so the process can start in it; git creates the destination folder
    // itself.
    destination.getParentFile().mkdirs();
    final Runner.Result result = environment.getGitEnvironment().getExecutable().runner(destination.getParentFile()).run(args);
    if (!result.isSuccess()) {
      throw new RebaseException("Cloning " + source + " failed: " + result.getMessage());
    }
    final RepositoryModel model = target.getModel();
    // The model is updated inside the task. Adding the target to the handler is deferred to the
    // returned result.
    model.setRepositories(RepositoryEntries.add(model.getRepositories(), destination));
    return context -> {
      // The contains check keeps the target from being added twice.
      if (!handler.getEntries().contains(target)) {
        handler.add(target);
      }
    };
  }
}
