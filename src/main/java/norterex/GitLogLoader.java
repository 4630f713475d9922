package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One load request of the Git log: walks the next commits of the view model's session.
 */
final class GitLogLoader extends ContinuousLogLoader {
  private final GitLogViewModel model;

  GitLogLoader(@NotNull GitLogViewModel model, @NotNull Workspace workspace) {
    super(model, workspace);
    this.model = model;
  }

  @Override
  protected boolean doLoad(CancelCheck check) throws CancelledException {
    // True tells the loader that rows were added or the log ended, so the view is refreshed.
    return model.loadMore(check);
  }
}
