package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Files of a working copy that an action works on, by their paths relative to its root.
 */
public final class ConflictFiles {
  private final LocalRepository repository;
  private final List<String> items;

  ConflictFiles(@NotNull LocalRepository repository, @NotNull List<String> items) {
    this.repository = repository;
    // The list is kept as given, not copied; items are paths relative to the root, such as
    // "src/A.java".
    this.items = items;
  }

  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }

  @NotNull
  public List<String> getItems() {
    return items;
  }
}
