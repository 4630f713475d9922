package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A display label, e.g. the name a remote is configured under.
 */
public final class RefLabel {
  private final String text;

  public RefLabel(@NotNull String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    // Shown as is; RefLabel has no equals, so labels compare by identity.
    return text;
  }
}
