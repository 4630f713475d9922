package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs a log shows, and the extra ref groups ("svn-attic", "remote-tags") by name.
 */
public final class RefCollection {
  private final List<RefLink> refs;

  public RefCollection(@NotNull List<RefLink> refs) {
    // Copied, so later changes to the caller's list do not show here.
    this.refs = new ArrayList<>(refs);
  }

  /**
   * @return a new, modifiable list of the refs
   */
  @NotNull
  public List<RefLink> getRefs() {
    return new ArrayList<>(refs);
  }

  /**
   * @param group "svn-attic" (refs/svn-attic/...) or "remote-tags" (refs/remote-tags/...)
   */
  @NotNull
  public List<RefLink> getRefs(@NotNull String group) {
    List<RefLink> result = new ArrayList<>();
    for (RefLink link : refs) {
      // The trailing slash keeps a group from matching a longer name: "remote-tags" does not match
      // refs/remote-tagsX/.
      if (link.getState().getFullName().startsWith("refs/" + group + "/")) {
        result.add(link);
      }
    }
    return result;
  }
}
