package norterex;

import com.syntevo.q.gui.InfoTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Shows Pending before Closed; an entry with neither flag adds nothing.
 */
final class StateFormatter
implements Formatter
{
  public void format(@NotNull LogEntry entry, @NotNull InfoTextBuilder textBuilder)
  {
    boolean pending = entry.isPending();
    boolean closed = entry.isClosed();

    if (pending) {
      textBuilder.appendLabel("State: ");
      textBuilder.appendValue("Pending");
    }
    else if (closed) {
      textBuilder.appendLabel("State: ");
      textBuilder.appendValue("Closed");
    }
  }
}
