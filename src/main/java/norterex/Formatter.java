/*
 * Writes one labelled section about a ref entry into styled text.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

interface Formatter
{
  public void format(RefEntry entry, StyledTextBuilder textBuilder);
}
