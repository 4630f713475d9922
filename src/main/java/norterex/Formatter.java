package norterex;

import com.syntevo.q.gui.InfoTextBuilder;

/**
 * Adds one labelled part of a log entry to info text.
 */
interface Formatter
{
  public void format(LogEntry entry, InfoTextBuilder textBuilder);
}
