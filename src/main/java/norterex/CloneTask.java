/*
 * Runs a clone as a background task. execute reports progress, opens a job handle on the node,
 * clones the repository's URL into the target directory with the configured proxy and credentials,
 * and closes the handle with the outcome. On success it appends the directory to the target's
 * repository model and returns a CloneCompletion, which later adds the target to the handler and
 * clears the file tree selection. A failed clone rethrows, so the model update is not reached.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

/**
 * Clones a repository into a target directory, then registers that directory in the clone
 * target's repository model.
 */
public final class CloneTask
extends AbstractTask
{
  private final Repository   repository;
  private final File         targetDirectory;
  final         HgCloneTarget target;
  final         ProjectHandler  handler;
  final         HgRepositoryNode    node;
  private final Settings     settings;


  public CloneTask(Repository repository,
                   File targetDirectory,
                   HgCloneTarget target,
                   ProjectHandler handler,
                   HgRepositoryNode node,
                   Settings settings)
  {
    // The task is bound to the workspace of the node it reports to.
    super(node.getWorkspace());

    this.repository = repository;
    this.targetDirectory = targetDirectory;
    this.target = target;
    this.handler = handler;
    this.node = node;
    this.settings = settings;
  }


  @Override
  protected TaskResult execute(@NotNull ProgressMonitor progressMonitor,
                               @NotNull CancelCheck cancelCheck,
                               @NotNull FilterContext filterContext)
  throws RebaseException
  {
    String repositoryUrl = repository.getName(true);

    PathUtils pathUtils = PathUtils.getInstance();

    String message = "Cloning "
                   + repositoryUrl
                   + " to "
                   + pathUtils.shorten(
                   targetDirectory.getAbsolutePath())
                   + "; this might take a while.";

    progressMonitor.setMessage(message);

    // Started before the try so the finally block can end it whether cloning succeeds or throws;
    // errorMessage stays null on success.
    TaskHandle handle = node.startTask(new JobName("Clone"));

    boolean executed = false;
    String errorMessage = null;

    try {
      RepositoryCloner repositoryCloner = new RepositoryCloner(settings.getHttpProxy(), settings
                                                                 .getCredentials());
      repositoryCloner.cloneTo(repositoryUrl,
                               targetDirectory,
                               handle.getMonitor().getCancelCheck(),
                               cancelCheck);
      executed = true;
    }
    catch (RebaseException rex) {
      executed = false;
      errorMessage = rex.getMessage();
      throw rex;
    }
    finally {
      // Runs on success and failure alike; executed and errorMessage tell the handle which outcome
      // to report.
      handle.end(errorMessage, executed);
    }

    RepositoryModel model = target.getModel();

    // Register the freshly cloned directory in the repository model
    model.setRepositories(RepositoryEntries.add(model.getRepositories(), targetDirectory));

    // The completion runs afterwards and receives this task to reach its target and handler.
    return new CloneCompletion(this);
  }
}
