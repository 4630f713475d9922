package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a commit picker dialog opens: the repository it lists and the commit it selects first.
 */
public interface CommitSelectionContext {
  @NotNull
  LocalRepository getRepository();

  /**
   * The commit selected when the list opens; null leaves nothing selected.
   */
  @Nullable
  CommitRef getFocusedCommit();
}
