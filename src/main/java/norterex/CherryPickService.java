package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cherry-picks a commit of the log onto the current branch, committing it with its author.
 */
final class CherryPickService {
  private CherryPickService() {
  }

  static void perform(@NotNull CommitTarget target, @NotNull RepositoryContext repository, @NotNull OptionsHolder options) {
    new ParentPresenter(target, repository, options).start(true);
  }

  /**
   * The action's label for the branch the commit would be picked onto.
   */
  @NotNull
  static String getLabel(@Nullable RefState currentRef) {
    // Example: "Cherry-Pick to 'main'"; with no current ref the label is plain "Cherry-Pick".
    return currentRef != null ? "Cherry-Pick to '" + currentRef.getName() + "'" : "Cherry-Pick";
  }
}
