/*
 * Adds a State line only when one applies: Pending for secondary entries, otherwise Closed for
 * closed branch refs; other entries get nothing.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class StateFormatter
implements Formatter
{
  public void format(@NotNull RefEntry entry, @NotNull StyledTextBuilder textBuilder)
  {
    boolean pending = entry.isSecondary();
    boolean closed = entry.getRef() instanceof BranchRef && ((BranchRef) entry.getRef()).isClosed();

    // Pending takes precedence, so a secondary entry on a closed branch shows Pending.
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
