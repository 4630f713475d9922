package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's main window as dialogs name it.
 */
public final class MainWindow {
  private MainWindow() {
  }

  /**
   * The title of the program's dialogs.
   */
  @NotNull
  public static String get() {
    return "NorteRex/Hg";
  }
}
