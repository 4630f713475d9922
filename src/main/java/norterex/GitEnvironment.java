/*
 * Reads the git.executable global setting on every call, defaulting to "git", and wraps it in a
 * new Executable.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The git executable (setting git.executable).
 */
public final class GitEnvironment {
  @NotNull
  public Executable getExecutable() {
    return new Executable(GlobalSettings.getString("git.executable", "git"));
  }
}
