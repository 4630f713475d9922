package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * One loaded state of the log roots: valid once the refs of the repository are loaded.
 */
public final class LogRootState {
  /**
   * The newer key wins; the older key is the fallback; both default to true.
   */
  private static final String SHOW_STASHES = "log.showStashes";

  private final RepositoryView view;

  public LogRootState(@Nullable RepositoryView view) {
    this.view = view;
  }

  public boolean isValid() {
    // Invalid while no view exists, that is before the first refs load.
    return view != null;
  }

  @Nullable
  public RepositoryView getView() {
    return view;
  }

  /**
   * The display settings of this state.
   */
  public LogRootState getSettings() {
    // Returns itself: the state serves as its own display settings.
    return this;
  }

  public boolean showStashes() {
    return GlobalSettings.getBoolean(SHOW_STASHES, GlobalSettings.getBoolean("log.show-stashes", true));
  }
}
