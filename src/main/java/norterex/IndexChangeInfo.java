package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Says why an index entry is changed; the change is logged with it.
 */
public final class IndexChangeInfo {
  private final String description;

  public IndexChangeInfo(@NotNull String description) {
    this.description = description;
  }

  @Override
  public String toString() {
    // The description alone, as it appears in the index log line.
    return description;
  }
}
