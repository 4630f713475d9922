package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changeset selection of a Mercurial log as its operations see it.
 */
public interface ChangesetContext {
  /**
   * The command is updated whenever the selection changes.
   */
  void addListener(@NotNull OperationCommand command);

  /**
   * May be null; callers check before using the commit.
   */
  @Nullable
  CommitData getSelectedCommit();
}
