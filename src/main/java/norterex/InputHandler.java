package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a command its standard input.
 */
public abstract class InputHandler {
  private final CommandListener listener;

  protected InputHandler(@NotNull CommandListener listener) {
    this.listener = listener;
  }

  /**
   * Where the command reports.
   */
  @NotNull
  public CommandListener getListener() {
    return listener;
  }

  /**
   * The stream the command reads as its standard input.
   */
  @NotNull
  public abstract InputStream getStream();
}
