/*
 * Join handler used by ModifyCommitsView. The base JoinCommitsHandler receives the options,
 * controller, message provider and parent component, and this class only builds the operation.
 * createJoinOperation rejects null arguments and turns the two rows into a RangeCherryPick from
 * startCommit's ID to toCommit's ID with the given message.
 */
package norterex;

import com.syntevo.q.gui.GuiComponent;
import org.jetbrains.annotations.NotNull;

class RangeCherryPickFactory extends JoinCommitsHandler {
    final ModifyCommitsView owner;

    RangeCherryPickFactory(ModifyCommitsView owner, OptionsHolder state, CommitListController rewriter, CommitMessageProvider messages, GuiComponent parentComponent) {
      super(state, rewriter, messages, parentComponent);
      this.owner = owner;
    }

    @Override
    protected RewriteOperation createJoinOperation(@NotNull LocalRepository repository, @NotNull ListRow startCommit, @NotNull ListRow toCommit, @NotNull String message, @NotNull CommitListController rewriter) {
      if (repository == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (startCommit == null) {
        throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (toCommit == null) {
        throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (message == null) {
        throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (rewriter == null) {
        throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
        // RangeCherryPick walks first parents from the start row's commit, so toCommit must be a
        // non-merge-separated ancestor of startCommit.
        return new RangeCherryPick(repository, startCommit.getCommitId(), toCommit.getCommitId(), message, rewriter);
      }
    }
  }
