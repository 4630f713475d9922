/*
 * Bundles the repository access and preferences that the branch browser needs with the task queue,
 * workspace, environment and theme kept by BaseContext. BranchBrowserModel reads the model for
 * each tree node, and reads the preferences to build its data source.
 */
package norterex;

public final class BranchBrowserContext extends BaseContext
{
  private final RepositoryAccess model;
  private final Preferences preferences;

  public BranchBrowserContext( final RepositoryAccess model,
                               final Preferences preferences,
                               final TaskQueue queue,
                               final Workspace workspace,
                               final Environment environment,
                               final Theme theme )
  {
    super( queue, workspace, environment, theme );
    this.model = model;
    this.preferences = preferences;
  }

  public RepositoryAccess getModel()
  {
    return model;
  }

  public Preferences getPreferences()
  {
    return preferences;
  }
}
