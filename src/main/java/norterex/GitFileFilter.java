package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which files of the working tree an operation takes into account.
 */
public interface GitFileFilter {
  /** Takes every file. */
  GitFileFilter ALL = new GitFileFilter() {
    @Override
    public boolean accept(@NotNull RefConstants path) {
      // The filter holds no state, so one shared instance serves every caller.
      return true;
    }
  };

  boolean accept(@NotNull RefConstants path);
}
