/*
 * Writes a Revision label followed by the entry's commit id as formatted by CommitIds.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Tooltip section for the commit's id.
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
