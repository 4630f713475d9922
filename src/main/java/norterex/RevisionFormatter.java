package norterex;

import com.syntevo.q.gui.InfoTextBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the revision number, cast to a local or remote type according to isLocal.
 */
final class RevisionFormatter
implements norterex.Formatter
{
  public void format(@NotNull LogEntry entry, @NotNull InfoTextBuilder textBuilder)
  {
    textBuilder.appendLabel("Revision: ");

    Revision revision = entry.getRevision();

    if (revision.isLocal()) {
      textBuilder.appendValue(String.valueOf(((LocalRevision)revision).getNumber()));
    }
    else {
      textBuilder.appendValue(String.valueOf(((RemoteRevision)revision).getNumber()));
    }
  }
}
