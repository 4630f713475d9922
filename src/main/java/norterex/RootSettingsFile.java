package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root settings file of a Git repository: .git/norterex.config, in Git config format, section
 * [norterex] (see subsection for dotted keys). Keys missing there fall back to the defaults set with setDefaults.
 */
final class RootSettingsFile {

  static final String FILE_NAME = "norterex.config";
  static final String SECTION = "norterex";

  /**
   * Replaced whole and never changed in place, so a reader on another thread sees one complete
   * set.
   */
  private static volatile RootSettings defaults = new RootSettings();

  private final FileBasedConfig config;
  private boolean changed;

  private RootSettingsFile(@NotNull FileBasedConfig config) {
    this.config = config;
  }

  /**
   * The defaults of every root; the given settings are copied.
   */
  static void setDefaults(@NotNull RootSettings rootDefaults) {
    // Copied so later changes by the caller do not reach the defaults.
    defaults = new RootSettings(rootDefaults);
  }

  @NotNull
  static RootSettings getDefaults() {
    // A copy, so callers cannot change the shared defaults.
    return new RootSettings(defaults);
  }

  /**
   * Reads the file of the working tree root (its .git may be a directory or a "gitdir:" file). A
   * missing file gives empty settings.
   */
  @NotNull
  static RootSettingsFile open(@NotNull File root, @NotNull FS fs) throws WrappedIOException {
    final File gitDir;
    try {
      final FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder.setFS(fs);
      builder.setWorkTree(root);
      builder.setup();
      gitDir = builder.getGitDir();
    }
    catch (IOException | IllegalArgumentException e) {
      throw new WrappedIOException("Cannot find the Git directory of " + root + ": " + e.getMessage(), e);
    }
    // A folder that is no repository is an error, not empty settings.
    if (gitDir == null || !gitDir.isDirectory()) {
      throw new WrappedIOException("Cannot find the Git directory of " + root);
    }
    final FileBasedConfig config = new FileBasedConfig(new File(gitDir, FILE_NAME), fs);
    try {
      config.load();
    }
    catch (IOException | ConfigInvalidException e) {
      // Malformed content fails here rather than being read as empty.
      throw new WrappedIOException("Cannot read " + config.getFile() + ": " + e.getMessage(), e);
    }
    return new RootSettingsFile(config);
  }

  @NotNull
  public File getFile() {
    return config.getFile();
  }

  /**
   * The value in the file, else the default, else null.
   */
  @Nullable
  public String get(@NotNull String key) {
    final String value = config.getString(SECTION, subsection(key), name(key));
    // A key the file sets always wins over the default.
    return value != null ? value : defaults.get(key);
  }

  /**
   * A key "log.showStashes" is stored as name "showStashes" in subsection "log" ([norterex "log"]),
   * since Git config names cannot hold dots; a key without dot has no subsection.
   */
  @Nullable
  static String subsection(@NotNull String key) {
    final int dot = key.lastIndexOf('.');
    // E.g. "a.b.c" gives subsection "a.b" and name "c"; ".x" has its dot at 0 and gets no
    // subsection.
    return dot > 0 ? key.substring(0, dot) : null;
  }

  @NotNull
  static String name(@NotNull String key) {
    // Without a dot lastIndexOf gives -1, so the whole key is the name.
    return key.substring(key.lastIndexOf('.') + 1);
  }

  /**
   * The keys of the section [norterex] and its subsections in the config.
   */
  @NotNull
  static RootSettings read(@NotNull org.eclipse.jgit.lib.Config config) {
    final RootSettings settings = new RootSettings();
    for (String name : config.getNames(SECTION)) {
      // Keys directly in [norterex] keep their bare name.
      settings.set(name, config.getString(SECTION, null, name));
    }
    for (String subsection : config.getSubsections(SECTION)) {
      for (String name : config.getNames(SECTION, subsection)) {
        // Gives the dotted form that subsection and name split again, so read and apply
        // round-trip.
        settings.set(subsection + "." + name, config.getString(SECTION, subsection, name));
      }
    }
    return settings;
  }

  /**
   * Writes every value of the settings into the file's section (not yet to disk).
   */
  public void apply(@NotNull RootSettings settings) {
    for (String key : settings.getKeys()) {
      final String value = settings.get(key);
      // The value is never null, as RootSettings removes keys instead of storing null. Only
      // differing values mark a change; keys absent from the settings stay in the file.
      if (!value.equals(config.getString(SECTION, subsection(key), name(key)))) {
        config.setString(SECTION, subsection(key), name(key), value);
        changed = true;
      }
    }
  }

  /**
   * @param onlyIfChanged when true, an unchanged file is not written
   */
  public void save(boolean onlyIfChanged) throws WrappedIOException {
    // save(false) writes even when nothing changed.
    if (onlyIfChanged && !changed) {
      return;
    }
    try {
      config.save();
      // Cleared only after a successful write, so after a failed save the next save(true) still
      // writes.
      changed = false;
    }
    catch (IOException e) {
      throw new WrappedIOException("Cannot write " + config.getFile() + ": " + e.getMessage(), e);
    }
  }
}
