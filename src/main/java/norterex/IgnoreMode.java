package norterex;

/**
 * Which ignore rules a working tree scan applies.
 */
public enum IgnoreMode {
  /**
   * Git's rules: .gitignore files, .git/info/exclude and core.excludesFile. Matching untracked
   * files are reported as ignored; matching untracked directories are not descended into.
   */
  DEFAULT
}
