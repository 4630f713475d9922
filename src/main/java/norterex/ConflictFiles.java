package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Files of a working copy that an action works on, by their paths relative to its root.
 */
public final class ConflictFiles {
  private final Repository2 repository;
  private final List<String> items;

  ConflictFiles(@NotNull Repository2 repository, @NotNull List<String> items) {
    this.repository = repository;
    this.items = items;
  }

  @NotNull
  public Repository2 getRepository() {
    return repository;
  }

  @NotNull
  public List<String> getItems() {
    return items;
  }
}
