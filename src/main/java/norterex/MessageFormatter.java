/*
 * Writes the "Message:" tooltip section from the commit message; unlike the date section, it
 * writes its label unconditionally.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

import org.jetbrains.annotations.NotNull;

final class MessageFormatter implements Formatter
{
  public void format( @NotNull final RefEntry item,
                      @NotNull final StyledTextBuilder renderer )
  {
    renderer.appendLabel( "Message: " );
    final String message = item.getCommit().getMessage();
    renderer.append( message );
  }
}
