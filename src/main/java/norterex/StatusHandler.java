/*
 * Forwards status messages to a page until dispose clears the page reference; after that, or once
 * the page is closed, show does nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The status line of a page for one repository; quiet once disposed.
 */
public final class StatusHandler {

  private final SelectionKey key;
  private PageBase page;

  private StatusHandler(@NotNull SelectionKey key, @NotNull PageBase page) {
    this.key = key;
    this.page = page;
  }

  @NotNull
  public static StatusHandler create(@NotNull SelectionKey key, @NotNull PageBase page) {
    return new StatusHandler(key, page);
  }

  public void show(@NotNull String message) {
    // The null check covers a disposed handler; isClosed covers a page closed before dispose was
    // called.
    if (page != null && !page.isClosed()) {
      page.setStatus(message);
    }
  }

  @NotNull
  public SelectionKey getKey() {
    return key;
  }

  public void dispose() {
    page = null;
  }
}
