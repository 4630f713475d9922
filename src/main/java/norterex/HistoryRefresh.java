/*
 * A Runnable that asks the history store to reload unless the log window's UI binding is closed;
 * run and execute do the same.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reloads a log window's history; GUI thread.
 */
final class HistoryRefresh implements Runnable {

  private final HistoryStore historyStore;
  private final UiBinding uiBinding;

  HistoryRefresh(@NotNull HistoryStore historyStore, @NotNull UiBinding uiBinding) {
    this.historyStore = historyStore;
    this.uiBinding = uiBinding;
  }

  @Override
  public void run() {
    execute();
  }

  public void execute() {
    if (!uiBinding.isClosed()) {
      historyStore.reload();
    }
  }
}
