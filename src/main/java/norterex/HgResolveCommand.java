/*
 * Builds a single hg resolve --mark call covering every selected conflict file and runs it; a
 * failed result becomes a RebaseException carrying the runner's message.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Marks files with merge conflicts as resolved ({@code hg resolve --mark}).
 */
public final class HgResolveCommand {
  private final ConflictFiles selection;

  public HgResolveCommand(@NotNull ConflictFiles selection) {
    this.selection = selection;
  }

  @NotNull
  LocalRepository getRepository() {
    return selection.getRepository();
  }

  /**
   * @throws RebaseException if hg refuses
   */
  void run(@NotNull Runner runner) {
    final List<String> args = new ArrayList<>();
    args.add("resolve");
    args.add("--mark");
    args.add("--config");
    // Sets ui.relative-paths for this call only, overriding the user's own configuration.
    args.add("ui.relative-paths=false");
    for (String path : selection.getItems()) {
      // The path: prefix makes hg take each name as a literal path rather than a glob or other
      // pattern, so a[1].txt matches exactly that file.
      args.add("path:" + path);
    }
    final Runner.Result result = runner.run(args);
    if (!result.isSuccess()) {
      throw new RebaseException("hg resolve failed: " + result.getMessage());
    }
  }
}
