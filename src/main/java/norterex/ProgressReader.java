/*
 * Turns a push run's result into a PushResult. Stderr lines go to the optional monitor as
 * messages. Stdout ref lines are sorted into rejected refs, branch updates with their summary, or
 * messages for other refs. A failed run throws only when no ref line was recognised, so partial
 * results survive.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads what `git push --porcelain --progress` wrote: the progress lines go to the monitor, the ref
 * lines ("flag TAB from:to TAB summary") make the result.
 */
final class ProgressReader {
  @Nullable
  private final ProgressMonitor progress;

  ProgressReader(@Nullable ProgressMonitor progress) {
    this.progress = progress;
  }

  /**
   * @throws RebaseException when git failed without reporting any ref
   */
  @NotNull
  PushResult run(@NotNull Runner.Result result) {
    if (progress != null) {
      for (String line : result.getErrors()) {
        progress.setMessage(line);
      }
    }
    final Map<Ref, String> updates = new HashMap<>();
    final Set<Ref> rejected = new HashSet<>();
    final List<String> messages = new ArrayList<>();
    boolean anyRef = false;
    for (String line : result.getOutput()) {
      final String[] parts = line.split("\t");
      // Lines with fewer than three fields, a flag longer than one character or no colon are not
      // ref reports and are skipped.
      if (parts.length < 3 || parts[0].length() != 1 || parts[1].indexOf(':') < 0) {
        continue;
      }
      anyRef = true;
      final char flag = parts[0].charAt(0);
      // Only the destination after the first colon is kept; for "refs/heads/a:refs/heads/b" that
      // is "refs/heads/b".
      final RefState to = RefState.of(parts[1].substring(parts[1].indexOf(':') + 1));
      // A '!' flag marks a rejection whatever kind of ref it is.
      if (flag == '!') {
        rejected.add(to);
      }
      else if (to.isBranch()) {
        updates.put(to, parts[2]);
      }
      else {
        messages.add(to.getName() + " pushed: " + parts[2]);
      }
    }
    if (!anyRef && !result.isSuccess()) {
      throw new RebaseException("git push failed: " + result.getMessage());
    }
    return new PushResult() {
      @Override
      public Map getUpdates() {
        return updates;
      }

      @Override
      public Set getRejectedRefs() {
        return rejected;
      }

      @Override
      public List getMessages() {
        return messages;
      }
    };
  }
}
