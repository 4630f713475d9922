package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts shown to the user. The program ships in English only, so a text is returned as given.
 */
public final class Texts {
  private Texts() {
  }

  @NotNull
  public static String get(@NotNull String text) {
    // Returns the same instance; no copy or lookup is made.
    return text;
  }
}
