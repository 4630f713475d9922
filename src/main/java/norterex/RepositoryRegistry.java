package norterex;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository roots the program knows, each with its configuration. Thread-safe.
 */
final class RepositoryRegistry {

  private final Map<File, Entry> entries = new LinkedHashMap<>();

  /**
   * The entry of the root, created on first request.
   */
  @NotNull
  public synchronized Entry get(@NotNull File root) {
    return entries.computeIfAbsent(root.getAbsoluteFile(), Entry::new);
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
