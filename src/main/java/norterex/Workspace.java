package norterex;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Completes task results of one window on the GUI thread.
 */
public final class Workspace {
  private static final Log LOG = Logs.getLog("norterex.workspace");

  private final FilterContext filterContext;

  public Workspace(@NotNull FilterContext filterContext) {
    this.filterContext = filterContext;
  }

  @NotNull
  public FilterContext getFilterContext() {
    return filterContext;
  }

  /**
   * Completes the result on the GUI thread, now if called there, else soon.
   */
  public void submit(@NotNull TaskResult result) {
    // A failing completion is logged and not rethrown, so it never reaches the caller or the GUI
    // event loop.
    final Runnable completion = () -> {
      try {
        result.complete(filterContext);
      }
      catch (RuntimeException e) {
        LOG.error("Completing " + result + " failed", e);
      }
    };
    // On the GUI thread the result is complete before submit returns. Elsewhere it completes
    // later.
    if (GuiThread.isGuiThread()) {
      completion.run();
    }
    else {
      GuiThread.asyncExec(completion);
    }
  }
}
