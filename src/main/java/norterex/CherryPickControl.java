package norterex;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Replays commits onto a detached HEAD, one by one, and records which new commit each old one
 * became.
 */
final class CherryPickControl {
  private final Repo repo;
  private final Map<String, String> rewrites = new LinkedHashMap<>();
  private String head;

  CherryPickControl(@NotNull Repo repo, @NotNull String head) {
    this.repo = repo;
    this.head = head;
  }

  /**
   * Puts the commit on HEAD, unchanged (same id) when HEAD is its parent.
   */
  @NotNull
  SelectionModel pick(@NotNull SelectionModel commit) {
    final CommitInfo info = repo.getCommit(commit);
    // A single-parent commit whose parent is HEAD is reused by moving HEAD onto it, so it keeps
    // its id. Merges and other commits are cherry-picked.
    if (info.getParents().size() == 1 && info.getParents().get(0).getName().equals(head)) {
      repo.run(null, Arrays.asList("reset", "-q", "--hard", commit.getName()));
    }
    else {
      // These flags make git keep a commit whose changes are empty or already present, instead of
      // stopping on it.
      repo.run(null, Arrays.asList("cherry-pick", "--allow-empty", "--keep-redundant-commits", commit.getName()));
    }
    return moved(commit, false);
  }

  /**
   * Adds the commit's changes to HEAD, which gets the message and keeps its author.
   */
  @NotNull
  SelectionModel squash(@NotNull SelectionModel commit, @NotNull String message) {
    repo.run(null, Arrays.asList("cherry-pick", "--no-commit", commit.getName()));
    // Notes are not copied on amend; getRewrites supplies the mapping for copying them once.
    // --no-verify skips the commit hooks.
    repo.run(null, Arrays.asList("-c", "notes.rewrite.amend=false", "commit", "-q", "--amend", "--allow-empty", "--no-verify", "-m", message));
    return moved(commit, true);
  }

  @NotNull
  String getHead() {
    return head;
  }

  /**
   * "old new" lines for the commits that were rewritten, as git notes copy --stdin reads them.
   */
  @NotNull
  String getRewrites() {
    final StringBuilder lines = new StringBuilder();
    rewrites.forEach((old, now) -> {
      // Commits that pick reused unchanged map to themselves, so they are left out.
      if (!old.equals(now)) {
        lines.append(old).append(' ').append(now).append('\n');
      }
    });
    return lines.toString();
  }

  private SelectionModel moved(SelectionModel commit, boolean squashed) {
    final String previous = head;
    // The new commit's id is read back from git.
    head = repo.query("rev-parse", "HEAD").getOutput().get(0).trim();
    if (squashed) {
      // Commits that had become the squashed-into commit now point to the amended one. Example:
      // a->X, then squashing b into X gives Y, so the map becomes a->Y and b->Y.
      rewrites.replaceAll((old, now) -> now.equals(previous) ? head : now);
    }
    rewrites.put(commit.getName(), head);
    return SelectionModel.of(new CommitId(head));
  }
}
