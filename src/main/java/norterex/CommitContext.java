/*
 * Holder for one commit's context: path, head, commit, parent list, optional base and options. The
 * constructor checks that the base is one of the parent ids whenever parents exist. getParentIds
 * derives that id list by reading each parent as a ParentRef, and toString shows the path's name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommitContext {
  private final RefConstants path;
  private final SelectionModel head;
  private final List parents;
  private final SelectionModel base;
  private final SelectionModel commit;
  private final CommitOptions options;

  public CommitContext(@NotNull RefConstants path, @NotNull SelectionModel head, @NotNull SelectionModel commit, @NotNull List parents, SelectionModel base, @NotNull CommitOptions options) {
    this.commit = commit;
    this.path = path;
    this.head = head;
    this.parents = parents;
    this.base = base;
    this.options = options;
    // An empty parent list accepts any base, including null; otherwise base must equal one of the
    // parent ids. Example: parents with ids A and B accept base A and fail the check for base C.
    Checks.check(parents.isEmpty() || getParentIds().contains(base));
  }

  public String toString() {
    return path.getName();
  }

  public @NotNull RefConstants getPath() {
    return path;
  }

  public @NotNull SelectionModel getHead() {
    return head;
  }

  public @NotNull SelectionModel getCommit() {
    return commit;
  }

  public @NotNull List getParents() {
    // Callers get a read-only view, but the list passed to the constructor remains the backing
    // storage.
    return Collections.unmodifiableList(parents);
  }

  public SelectionModel getBase() {
    return base;
  }

  public @NotNull CommitOptions getOptions() {
    return options;
  }

  public List getParentIds() {
    List ids = new ArrayList();
    // Each element must be a ParentRef, otherwise the cast throws ClassCastException.
    for (ParentRef pi : (List<ParentRef>) parents) {
      ids.add(pi.getId());
    }
    return ids;
  }
}
