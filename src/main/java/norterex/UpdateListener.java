/*
 * Callbacks through which UpdateManager reports fetch start, successful upgrade, and failures with
 * user-facing text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface UpdateListener {
  void onFetchStarted(@NotNull String version, int build);

  void onUpgraded(@NotNull String version, int newBuild);

  void onFailure(@NotNull UpdateResult err, @NotNull String message, @NotNull String howToContinue);
}
