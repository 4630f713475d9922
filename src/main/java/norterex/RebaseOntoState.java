package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The target a rebase of a Git repository moves its commits onto, and whether that rebase is under
 * way; kept in the repository's root settings ("rebase.onto", "rebase.active"), so that it outlives a
 * rebase stopped on a conflict.
 */
public final class RebaseOntoState {
  static final String ONTO = "rebase.onto";
  static final String ACTIVE = "rebase.active";

  private final Repo repo;
  private final RootSettingsFile settings;

  private RebaseOntoState(@NotNull Repo repo, @NotNull RootSettingsFile settings) {
    this.repo = repo;
    this.settings = settings;
  }

  @NotNull
  public static RebaseOntoState of(@NotNull Repo repo, @NotNull RootSettingsFile settings) {
    return new RebaseOntoState(repo, settings);
  }

  /**
   * @param onto the full name of the target ref; null clears an earlier one
   */
  public void setOnto(@Nullable RefState onto) {
    // A cleared target is stored as an empty value, not removed, so readers must treat an empty
    // value as unset.
    store(ONTO, onto != null ? onto.getFullName() : "");
  }

  public void setActive(boolean active) {
    // Stored as the text "true" or "false".
    store(ACTIVE, String.valueOf(active));
  }

  /**
   * Each call applies and saves one key, so changing both target and flag writes the settings file
   * twice.
   */
  private void store(@NotNull String key, @NotNull String value) {
    final RootSettings values = new RootSettings();
    values.set(key, value);
    settings.apply(values);
    // Saved as part of every change, so the state is on disk while a rebase is stopped.
    settings.save(true);
    CommandLog.info("Rebase state of " + repo.getGitDir() + ": " + key + " = " + value);
  }
}
