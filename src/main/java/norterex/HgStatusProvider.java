package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file status of a Mercurial working tree, read from "hg status" output. Mercurial has no
 * index; a pending add or remove (recorded in the dirstate) shows as the index state, everything
 * else as the working-tree state.
 */
public final class HgStatusProvider implements StatusProvider {
  private final List<FileStatus> files;

  private HgStatusProvider(@NotNull List<FileStatus> files) {
    // Read-only view. getEntries hands out new lists and never this one.
    this.files = Collections.unmodifiableList(files);
  }

  /**
   * @param lines "hg status" output lines, each a status letter, a blank and the path relative to
   *              the repository root ('U' for a file with unresolved merge conflicts, as "hg resolve
   *              -l" lists it); unknown letters are skipped
   */
  @NotNull
  public static HgStatusProvider parse(@NotNull LocalRepository repository, @NotNull List<String> lines) {
    final List<FileStatus> files = new ArrayList<>();
    for (String line : lines) {
      // A line needs a letter, a blank and at least one path character; for example "M a" is the
      // shortest line kept. Blank or malformed lines are skipped.
      if (line.length() < 3 || line.charAt(1) != ' ') {
        continue;
      }
      // The path starts after the letter and the blank.
      final FileStatus status = toStatus(repository, line.charAt(0), RefConstants.of(line.substring(2)));
      if (status != null) {
        files.add(status);
      }
    }
    return new HgStatusProvider(files);
  }

  @Nullable
  private static FileStatus toStatus(@NotNull LocalRepository repository, char code, @NotNull RefConstants path) {
    final RepositoryFile file = new RepositoryFile(repository, path);
    switch (code) {
      case 'M':
        // A null index state means the dirstate records no pending add or remove.
        return new FileStatus(file, null, RefNameSets.MODIFIED, null, null);
      case 'A':
        // A pending add or remove goes to the index side, and the working tree counts as
        // unchanged.
        return new FileStatus(file, RefTypeSets.ADDED, RefNameSets.UNCHANGED, null, null);
      case 'R':
        return new FileStatus(file, RefTypeSets.REMOVED, RefNameSets.UNCHANGED, null, null);
      case '!':
        return new FileStatus(file, null, RefNameSets.MISSING, null, null);
      case '?':
        return new FileStatus(file, null, RefNameSets.UNTRACKED, null, null);
      case 'I':
        return new FileStatus(file, null, RefNameSets.IGNORED, null, null);
      case 'C':
        return new FileStatus(file, null, RefNameSets.UNCHANGED, null, null);
      case 'U':
        // An unresolved file is marked on both sides: unmerged in the index and conflicting in the
        // tree.
        return new FileStatus(file, RefTypeSets.UNMERGED, RefNameSets.CONFLICTING, null, null);
      default:
        return null;
    }
  }

  @NotNull
  @Override
  public List getEntries(@NotNull StatusPredicate predicate) {
    // A new list on each call, holding only the files whose index and working-tree states match
    // the predicate.
    final List<FileStatus> result = new ArrayList<>();
    for (FileStatus file : files) {
      if (predicate.matches(file.getIndexStatus(), file.getWorkingTreeStatus())) {
        result.add(file);
      }
    }
    return result;
  }
}
