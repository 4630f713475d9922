package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * State of one repository open in a project window.
 */
class RepositoryState {

  private final File root;
  private final String typeName;

  /**
   * @param typeName shown to the user, e.g. "Mercurial"
   */
  RepositoryState(@NotNull File root, @NotNull String typeName) {
    // There is no equals override, so two states for one root are separate entries in
    // RepositorySynchronizer.
    this.root = root;
    this.typeName = typeName;
  }

  /**
   * The working tree root.
   */
  @NotNull
  public File getRoot() {
    return root;
  }

  @NotNull
  public String getTypeName() {
    return typeName;
  }

  @Override
  public String toString() {
    return typeName + " repository " + root;
  }
}
