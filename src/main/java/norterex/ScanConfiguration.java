package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a working tree scan: the Git executable whose configuration applies and the
 * ignore, symbolic link and case rules.
 */
public final class ScanConfiguration {
  /**
   * All four settings are fixed at construction; other rules need a new configuration.
   */
  private final String gitExecutable;
  private final IgnoreMode ignoreMode;
  private final SymlinkMode symlinkMode;
  private final CaseMode caseMode;

  /**
   * No argument is checked here; only the annotations say none may be null.
   */
  public ScanConfiguration(@NotNull String gitExecutable, @NotNull IgnoreMode ignoreMode, @NotNull SymlinkMode symlinkMode, @NotNull CaseMode caseMode) {
    this.gitExecutable = gitExecutable;
    this.ignoreMode = ignoreMode;
    this.symlinkMode = symlinkMode;
    this.caseMode = caseMode;
  }

  @NotNull
  public String getGitExecutable() {
    return gitExecutable;
  }

  @NotNull
  public IgnoreMode getIgnoreMode() {
    return ignoreMode;
  }

  @NotNull
  public SymlinkMode getSymlinkMode() {
    return symlinkMode;
  }

  @NotNull
  public CaseMode getCaseMode() {
    return caseMode;
  }
}
