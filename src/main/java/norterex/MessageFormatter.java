package norterex;

import com.syntevo.shared.gui.StyledText;

import org.jetbrains.annotations.NotNull;

/**
 * Tooltip section for the commit message; the label is always written.
 */
final class MessageFormatter implements Formatter
{
  public void format( @NotNull final RefEntry item,
                      @NotNull final StyledText renderer )
  {
    renderer.appendLabel( "Message: " );
    final String message = item.getCommit().getMessage();
    renderer.append( message );
  }
}
