/*
 * Groups head refs by the id of the commit they sit on. Subclasses add them, and readers get a
 * read-only list, which is empty for a commit with none.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the lane entries (refs) laid out on each commit.
 */
public abstract class Visitor {
  private final Map<CommitId, List<HeadRef>> headsByCommit = new HashMap<>();

  protected void addHeads(@NotNull CommitInfo commit, @NotNull List<HeadRef> heads) {
    // Repeated calls for one commit append to its list, so a head added twice is listed twice.
    headsByCommit.computeIfAbsent(commit.getCommitId(), id -> new ArrayList<>()).addAll(heads);
  }

  @NotNull
  public List<HeadRef> getHeads(@NotNull CommitId commit) {
    List<HeadRef> heads = headsByCommit.get(commit);
    return heads == null ? Collections.emptyList() : Collections.unmodifiableList(heads);
  }

  public void clearHeads() {
    headsByCommit.clear();
  }
}
