/*
 * Background task that checks whether a repository can be reached, using the proxy and credentials
 * from the settings, and then reports the repository to a listener through ConnectivityResult. The
 * listener is called from the result's complete step, not from execute.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConnectivityTask
extends RemoteRepositoryTask
{
  final         RepositoryListener listener;
  private final Settings           settings;


  public ConnectivityTask(@NotNull Repository repository,
                          @NotNull RepositoryListener listener,
                          @NotNull Settings settings,
                          @NotNull Workspace workspace)
  {
    super(repository, workspace);

    this.listener = listener;
    this.settings = settings;
  }


  @NotNull
  @Override
  protected TaskResult execute(Repository currentRepository,
                               ProgressMonitor progressMonitor,
                               CancelCheck cancelCheck)
  {
    progressMonitor.setMessage("Checking connectivity by Mercurial");

    MercurialConnectivity connectivity = new MercurialConnectivity(settings.getHttpProxy(), settings.getCredentials());

    // CancelCheck.NONE is passed, so the task's own cancel check cannot interrupt this check.
    connectivity.check(currentRepository, ConnectionMode.DEFAULT, CancelCheck.NONE);

    // The repository passed in by the base class, not a field of this task, is what gets checked
    // and reported.
    return new ConnectivityResult(this, currentRepository);
  }
}
