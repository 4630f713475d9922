package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * State of an open Git repository: its root and the roots of its checked-out submodules.
 */
final class GitRepositoryState extends RepositoryState {

  private static final Log LOG = Logs.getLog("norterex.repository");

  private final Roots roots;

  GitRepositoryState(@NotNull File root) {
    super(root, "Git");
    // Submodule roots are found once here; submodules checked out later are not seen.
    this.roots = new Roots(findRoots(root));
  }

  /**
   * The repository root first, then the submodule roots.
   */
  @NotNull
  public Roots getRoots() {
    return roots;
  }

  /**
   * Submodules come from .gitmodules; only those checked out (with a .git inside) count.
   */
  @NotNull
  private static List<File> findRoots(@NotNull File root) {
    final List<File> files = new ArrayList<>();
    files.add(root);
    final File modulesFile = new File(root, ".gitmodules");
    // Without .gitmodules there are no submodules, only the root.
    if (!modulesFile.isFile()) {
      return files;
    }
    final FileBasedConfig modules = new FileBasedConfig(modulesFile, FS.DETECTED);
    try {
      modules.load();
    }
    catch (IOException | ConfigInvalidException e) {
      LOG.warn("Could not read " + modulesFile + ": " + e.getMessage());
      return files;
    }
    for (String name : modules.getSubsections("submodule")) {
      final String path = modules.getString("submodule", name, "path");
      // A submodule entry without a path is skipped.
      if (path == null) {
        continue;
      }
      // The path is taken relative to the repository root.
      final File subRoot = new File(root, path);
      // exists() accepts .git as a folder or as a file, as submodules may have either.
      if (new File(subRoot, ".git").exists()) {
        files.add(subRoot);
      }
    }
    return files;
  }

  /**
   * The working tree roots that belong to one repository.
   */
  static final class Roots {
    private final List<File> files;

    Roots(@NotNull List<File> files) {
      // Copied and read-only, so later changes to the given list don't show.
      this.files = Collections.unmodifiableList(new ArrayList<>(files));
    }

    @NotNull
    public List<File> getFiles() {
      return files;
    }
  }
}
