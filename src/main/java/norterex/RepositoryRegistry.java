package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository roots the program knows, each with its configuration. Thread-safe.
 */
final class RepositoryRegistry {

  /**
   * Keyed by absolute file, so relative and absolute forms of one root share an entry. Insertion
   * order is kept for getRepositoryRoots.
   */
  private final Map<File, Entry> entries = new LinkedHashMap<>();
  // shared history data of the repositories that log windows show, with their number of users
  private final Map<SelectionKey, RepoServices> services = new HashMap<>();
  private final Map<SelectionKey, Integer> users = new HashMap<>();

  /**
   * The entry of the root, created on first request.
   */
  @NotNull
  public synchronized Entry get(@NotNull File root) {
    return entries.computeIfAbsent(root.getAbsoluteFile(), Entry::new);
  }

  /**
   * The shared history services of the repository; each call counts as a user until {@link #release}.
   */
  @NotNull
  public synchronized RepoServices getServices(@NotNull SelectionKey key) {
    // Counts before creating, so every call, the first one included, must be paired with one
    // release.
    users.merge(key, 1, Integer::sum);
    return services.computeIfAbsent(key, k -> new RepoServices());
  }

  public synchronized void release(@NotNull SelectionKey key) {
    final Integer count = users.get(key);
    // Releasing the last user, or a key without users, drops the services. Any later getServices
    // creates new ones.
    if (count == null || count <= 1) {
      users.remove(key);
      services.remove(key);
    }
    else {
      users.put(key, count - 1);
    }
  }

  /**
   * The known roots and those with history services.
   */
  @NotNull
  public synchronized Set<File> getRepositoryRoots() {
    // Roots that have history services but no entry are added after the known roots, and each root
    // appears once.
    final Set<File> roots = new LinkedHashSet<>(entries.keySet());
    for (SelectionKey key : services.keySet()) {
      roots.add(key.getRoot());
    }
    return roots;
  }

  /**
   * One known repository root.
   */
  static final class Entry {
    private final File root;
    private final Config config = new Config();

    Entry(@NotNull File root) {
      this.root = root;
    }

    @NotNull
    public File getRoot() {
      return root;
    }

    @NotNull
    public Config getConfig() {
      return config;
    }
  }

  /**
   * Configuration kept for a root by the program itself.
   */
  static final class Config {
    /**
     * Volatile because it is set and read without the registry's lock.
     */
    private volatile RootSettings rootSettings;

    /**
     * Root settings still held here instead of in the root's .git/norterex.config; null when there
     * are none.
     */
    @Nullable
    public RootSettings getRootSettings() {
      return rootSettings;
    }

    public void setRootSettings(@Nullable RootSettings rootSettings) {
      this.rootSettings = rootSettings;
    }
  }
}
