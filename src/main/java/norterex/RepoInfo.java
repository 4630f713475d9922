package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository as a window names it: root directory, name and kind ("Mercurial").
 */
public final class RepoInfo {

  private final File root;
  private final String typeName;

  public RepoInfo(@NotNull File root, @NotNull String typeName) {
    this.root = root;
    this.typeName = typeName;
  }

  @NotNull
  public File getRoot() {
    return root;
  }

  @NotNull
  public String getName() {
    // The last segment of the root, e.g. "app" for /work/app.
    return root.getName();
  }

  @NotNull
  public String getTypeName() {
    return typeName;
  }

  @Override
  public String toString() {
    // E.g. "app (Mercurial)".
    return getName() + " (" + typeName + ")";
  }

  /**
   * READY while an interrupted graft waits in the repository (.hg/graftstate).
   */
  @NotNull
  public WorkState getWorkState() {
    // Only the presence of the file counts; its content is not read.
    return new File(root, ".hg/graftstate").isFile() ? WorkState.READY : WorkState.NONE;
  }

  /**
   * Whether the working copy has no changes of tracked files.
   */
  public boolean isClean() {
    // Runs hg on every call; "-mard" lists modified, added, removed and missing files, so
    // untracked files don't count.
    return Runner.hg(root, CommandListener.NONE).runChecked("status", "-mard").getOutput().isEmpty();
  }
}
