package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which files of a status a file selection shows.
 */
public enum FileFilters {
  ALL;

  public boolean accept(@NotNull StatusKinds kind) {
    // ALL takes every kind of status.
    return true;
  }
}
