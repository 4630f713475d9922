/*
 * Detects an ongoing rebase or merge in a Git working copy from marker entries in its .git
 * directory. of checks rebase-merge, then rebase-apply, then MERGE_HEAD, and records the first
 * match as a ConflictTarget. A null repository, a Mercurial repository or no marker gives an
 * instance whose target is null.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Whether a Git repository is in the middle of a rebase or merge, read from its git directory.
 */
public final class ConflictInfo {
  @Nullable
  private final ConflictTarget target;

  private ConflictInfo(@Nullable ConflictTarget target) {
    this.target = target;
  }

  @NotNull
  public static ConflictInfo of(@Nullable RefDescriptor repository) {
    if (repository == null || repository.getRepository().isHg()) {
      return new ConflictInfo(null);
    }
    // Only a .git directory directly under the working directory is examined; when .git is not a
    // directory, none of the checks below match.
    final File gitDir = new File(repository.getDirectory(), ".git");
    // Both rebase kinds are checked before MERGE_HEAD, so when rebase markers exist the rebase is
    // reported.
    if (new File(gitDir, "rebase-merge").isDirectory()) {
      return new ConflictInfo(new ConflictTarget(repository, MergeKind.FIRST, headName(new File(gitDir, "rebase-merge"))));
    }
    if (new File(gitDir, "rebase-apply").isDirectory()) {
      return new ConflictInfo(new ConflictTarget(repository, MergeKind.SECOND, headName(new File(gitDir, "rebase-apply"))));
    }
    if (new File(gitDir, "MERGE_HEAD").isFile()) {
      // For a merge the branch comes from the current ref state, with "HEAD" when there is none.
      return new ConflictInfo(new ConflictTarget(repository, MergeKind.MERGE, repository.getRefState() != null
                                                                               ? repository.getRefState().getName() : "HEAD"));
    }
    return new ConflictInfo(null);
  }

  /**
   * The repository in a rebase or merge; null when there is none.
   */
  @Nullable
  public ConflictTarget getTarget() {
    return target;
  }

  private static String headName(File stateDir) {
    try {
      // The trimmed head-name content goes through RefState.of, and the resulting name is
      // reported.
      final String name = new String(Files.readAllBytes(new File(stateDir, "head-name").toPath()), StandardCharsets.UTF_8).trim();
      return RefState.of(name).getName();
    }
    catch (IOException e) {
      // A missing or unreadable head-name falls back to "HEAD" instead of failing.
      return "HEAD";
    }
  }
}
