package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the log's selection to its page.
 */
class LogSelectionListener {

  final HgLogPage page;

  LogSelectionListener(@NotNull HgLogPage page) {
    this.page = page;
  }

  /**
   * @param selectedAll whether all rows are selected (forces a redraw)
   */
  public void selectionChanged(@NotNull List selection, boolean selectedAll) {
    // Passes the page and the list on unchanged to a static method of HgLogPage.
    HgLogPage.selectionChanged(page, selection, selectedAll);
  }
}
