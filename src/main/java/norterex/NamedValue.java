package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One of a fixed set of values, known by its name.
 */
public class NamedValue {
  private final String name;

  protected NamedValue(@NotNull String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    // Shows the name. equals is not overridden, so values compare by identity.
    return name;
  }
}
