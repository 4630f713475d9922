/*
 * Subclasses supply processRepositories; run() reads the selected repositories from the context
 * and hands them over with a progress monitor that drops everything, so no progress is ever shown.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an action on the repositories its context selects, on the calling (GUI) thread.
 */
public abstract class ActionWorker {
  protected final ActionContext context;
  protected final OptionsHolder holder;
  protected final ActionHost host;
  protected final UiAction adapter;

  protected ActionWorker(@NotNull ActionContext context, @NotNull OptionsHolder holder, @NotNull ActionHost host,
                         @NotNull UiAction adapter) {
    this.context = context;
    this.holder = holder;
    this.host = host;
    this.adapter = adapter;
  }

  /**
   * @return whether the request was handled
   */
  protected abstract boolean processRepositories(Set selectedRepos, ProgressMonitor sink);

  /**
   * Returns false without calling processRepositories when the context selects nothing; otherwise
   * it returns what processRepositories returns.
   */
  public boolean run() {
    final Set repositories = context.getDescriptors();
    if (repositories.isEmpty()) {
      return false;
    }
    // Both monitor methods are empty, so messages and done/total counts reported by the subclass
    // go nowhere.
    return processRepositories(repositories, new ProgressMonitor() {
      @Override
      public void setMessage(@NotNull String message) {
      }

      @Override
      public void setProgress(int done, int total) {
      }
    });
  }
}
