package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A name used as a key: a remote name, a stash name or the name of an Hg ref.
 */
public final class RefKey {
  private final String name;

  public RefKey(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    // Compared by exact, case-sensitive name; hashCode agrees, so keys work in hash maps and sets.
    return obj instanceof RefKey && ((RefKey) obj).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
