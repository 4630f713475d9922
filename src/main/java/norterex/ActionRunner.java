package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds, in the background, the files of a working copy that an Hg action can work on: those with
 * unresolved merge conflicts, while the working copy is in one of the accepted states. The result
 * comes back on the GUI thread.
 */
public abstract class ActionRunner {
  private final SetFilter files;
  private final RefSetFilter states;
  private final LocalRepository repository;

  protected ActionRunner(@NotNull SetFilter files, @NotNull RefSetFilter states, @NotNull LocalRepository repository) {
    this.files = files;
    this.states = states;
    this.repository = repository;
  }

  protected abstract void onResult(@NotNull ValidationResult result);

  @NotNull
  ValidationResult validate() {
    final List<String> paths = new ArrayList<>();
    // hg is only asked when the working state is accepted and conflict files are wanted; otherwise
    // the list stays empty.
    if (states.accepts(new WorkingState(repository)) && files.accepts(FileKind.CONFLICT)) {
      // ui.relative-paths=false gives paths relative to the repository root, independent of the
      // current directory.
      final Runner.Result result = Runner.hg(repository.getRoot(), CommandListener.NONE).run("resolve", "--list", "--config", "ui.relative-paths=false");
      for (String line : result.getOutput()) {
        // Only unresolved entries count. "U src/a.txt" gives "src/a.txt", and resolved "R " lines
        // are skipped.
        if (line.startsWith("U ")) {
          paths.add(line.substring(2));
        }
      }
    }
    return new ValidationResult(new ConflictFiles(repository, paths));
  }
}
