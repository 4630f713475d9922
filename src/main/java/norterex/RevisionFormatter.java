package norterex;

import com.syntevo.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the revision number, cast to a local or remote type according to isLocal.
 */
final class RevisionFormatter
implements norterex.Formatter
{
  public void format(@NotNull RefEntry entry, @NotNull StyledTextBuilder textBuilder)
  {
    textBuilder.appendLabel("Revision: ");

    textBuilder.appendValue(CommitIds.format(entry.getCommit().getId()));
  }
}
