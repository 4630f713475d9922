package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Commits the merge in the working copy ("hg commit" of all files) with the commit state's message.
 */
public final class MergeCommitOperation implements LoaderFactory<TaskContext> {
  private final CommitState state;

  public MergeCommitOperation(@NotNull Changeset changeset, @NotNull CommitState state) {
    this.state = state;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    // The message is passed as a single argument, so spaces and newlines need no quoting. A null
    // message becomes an empty one.
    return CommitOperation.run(context, state.getChangeset().getRepository(), state, List.of("commit", "-m", Strings.nullToEmpty(state.getMessage())));
  }
}
