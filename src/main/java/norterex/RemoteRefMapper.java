package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks a remote repository where its refs point now (git ls-remote).
 */
final class RemoteRefMapper {
  private final String url;
  private final Runner runner;

  RemoteRefMapper(@NotNull String url, @NotNull Runner runner) {
    this.url = url;
    this.runner = runner;
  }

  /**
   * The remote's refs below the prefix (e.g. "refs/heads/") by full name, with their commits.
   *
   * @param known the remote-tracking refs known locally (ls-remote lists the remote's own)
   */
  @NotNull
  Map<RefState, SelectionModel> map(@Nullable Set known, @NotNull String prefix, @Nullable CommandListener listener,
                                    @NotNull CancelCheck cancelCheck) {
    // With a listener, a runner with the same executable and working directory reports the command
    // to it; without one, the shared runner is used.
    final Runner ls = listener != null ? new Runner(runner.getExecutable(), runner.getWorkDir(), listener) : runner;
    final Runner.Result result = ls.runChecked("ls-remote", url, prefix + "*");
    final Map<RefState, SelectionModel> map = new HashMap<>();
    for (String line : result.getOutput()) {
      // Cancelling stops reading and returns the refs gathered so far rather than failing.
      if (cancelCheck.isCancelled()) {
        break;
      }
      // Each line is "<commit>\t<full ref name>"; a line without a tab, or with the tab first, is
      // skipped.
      final int tab = line.indexOf('\t');
      if (tab > 0) {
        map.put(RefState.of(line.substring(tab + 1)), SelectionModel.of(new CommitId(line.substring(0, tab))));
      }
    }
    return map;
  }
}
