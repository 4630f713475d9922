package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * "hg commit" of the chosen files with the message of the commit state; untracked and missing files
 * among them are added and removed first ("hg addremove", with move detection by similarity when
 * asked). With amend the last changeset is replaced.
 */
public final class CommitOperation implements LoaderFactory<TaskContext> {
  private final Collection files;
  private final CommitState state;
  private final boolean detectMoves;
  private final boolean amend;

  public CommitOperation(@NotNull Collection files, @NotNull CommitState state, boolean detectMoves, boolean amend) {
    this.files = files;
    this.state = state;
    this.detectMoves = detectMoves;
    this.amend = amend;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    final List<String> paths = new ArrayList<>();
    final List<String> addRemove = new ArrayList<>(List.of("addremove"));
    if (detectMoves) {
      // Files at least 50 percent similar are recorded as moves.
      addRemove.addAll(List.of("--similarity", "50"));
    }
    // "--" ends the options, so a path starting with "-" is still taken as a path.
    addRemove.add("--");
    for (Object file : files) {
      final StatusResult.Entry entry = (StatusResult.Entry) file;
      paths.add(entry.getPath().getRelativePath());
      if (entry.getKind() == StatusKinds.UNTRACKED || entry.getKind() == StatusKinds.MISSING) {
        addRemove.add(entry.getPath().getRelativePath());
      }
    }
    // A null message is passed as an empty string.
    final List<String> commit = new ArrayList<>(List.of("commit", "-m", Strings.nullToEmpty(state.getMessage())));
    if (amend) {
      commit.add("--amend");
    }
    commit.add("--");
    commit.addAll(paths);
    // The bare addremove command has 2 arguments, or 4 with move detection. Only a longer one
    // names files, and only then is it run.
    return run(context, state.getChangeset().getRepository(), state, addRemove.size() > (detectMoves ? 4 : 2) ? addRemove : null, commit);
  }

  /**
   * Runs the hg commands in the repository; afterwards the stored message of a commit is dropped and
   * the window reads the repository again.
   */
  @NotNull
  static TaskResult run(@NotNull TaskContext context, @NotNull LocalRepository repository, @Nullable CommitState state, List<String>... commands) {
    final ScopedHandle session = context.open(repository);
    try {
      // Run in order, so addremove runs before commit; null entries are skipped.
      for (List<String> command : commands) {
        if (command != null) {
          session.getRunner().runChecked(command.toArray(new String[0]));
        }
      }
    }
    finally {
      session.release();
    }
    // Reached only when every command returned. If one throws, the stored message is kept.
    if (state != null) {
      state.setMessage(null);
    }
    // The refresh happens when the result runs, and only for a RepositoryContext.
    return ctx -> {
      if (context instanceof RepositoryContext) {
        ((RepositoryContext) context).refresh();
      }
    };
  }
}
