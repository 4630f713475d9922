/*
 * Maps branch and tag names to changeset ids. set replaces both maps and then runs every
 * registered listener, which read the new maps through the getters.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Branches and tags for the branches view: name to the changeset id it points at.
 */
public final class RefListModel {

  /**
   * Copy-on-write, so a listener may register another during notification without breaking the
   * loop.
   */
  private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
  /**
   * Empty until the first set call.
   */
  private Map<String, String> branches = Collections.emptyMap();
  private Map<String, String> tags = Collections.emptyMap();

  public void set(@NotNull Map<String, RevisionInfo> newBranches, @NotNull Map<String, RevisionInfo> newTags) {
    branches = toIds(newBranches);
    tags = toIds(newTags);
    for (Runnable listener : listeners) {
      listener.run();
    }
  }

  private static Map<String, String> toIds(Map<String, RevisionInfo> refs) {
    final Map<String, String> ids = new LinkedHashMap<>();
    // Keeps the source map's order. The result is unmodifiable, so the getters can return the
    // model's own maps.
    refs.forEach((name, revision) -> ids.put(name, revision.getChangeset()));
    return Collections.unmodifiableMap(ids);
  }

  @NotNull
  public Map<String, String> getBranches() {
    return branches;
  }

  @NotNull
  public Map<String, String> getTags() {
    return tags;
  }

  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }
}
