package norterex;

import com.syntevo.common.gui.GuiThread;

import org.jetbrains.annotations.NotNull;

/**
 * Binds work from other threads to a page: it runs on the GUI thread only while the page is open.
 */
public final class UiBinding implements UiAccess {

  private final PageBase page;
  private final FilterContext filterContext;

  public UiBinding(@NotNull PageBase page, @NotNull FilterContext filterContext) {
    this.page = page;
    this.filterContext = filterContext;
  }

  @NotNull
  @Override
  public FilterContext getFilterContext() {
    return filterContext;
  }

  @Override
  public void asyncExec(@NotNull Runnable runnable) {
    // The closed check runs on the GUI thread when the work runs. Work posted before the page
    // closed is dropped if it closed meanwhile.
    GuiThread.asyncExec(() -> {
      if (!page.isClosed()) {
        runnable.run();
      }
    });
  }

  public boolean isClosed() {
    return page.isClosed();
  }
}
