package norterex;

import java.util.concurrent.atomic.AtomicBoolean;

import com.syntevo.shared.gui.UiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Brings one command's row up to date after new output, from any thread. Refreshes asked for
 * while one is pending are merged into it.
 */
final class OutputRefresher {

  private final CommandEntry command;
  private final CommandTree commands;
  private final AtomicBoolean pending = new AtomicBoolean();

  OutputRefresher(@NotNull CommandEntry command, @NotNull CommandTree commands) {
    this.command = command;
    this.commands = commands;
  }

  void refresh() {
    // Only the first caller schedules a refresh; later callers return until it starts.
    if (!pending.compareAndSet(false, true)) {
      return;
    }
    UiThread.asyncExec(() -> {
      // Cleared before the refresh, so output that arrives meanwhile schedules another refresh
      // rather than being lost.
      pending.set(false);
      // The tree may be disposed by the time the runnable runs.
      if (!commands.isDisposed()) {
        commands.refreshItem(command);
      }
    });
  }
}
