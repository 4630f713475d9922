/*
 * Joins a span of a commit list into one commit: canJoin checks the span, join asks for a message
 * in a dialog, and on confirm hands the subclass's rewrite operation to the options' job runner.
 * The span covers every row between the first and last selected ones, including unselected rows
 * that lie between them.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.syntevo.q.gui.GuiComponent;
import com.syntevo.q.gui.Indicator;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Joins the commits of a list from the oldest to the newest selected one into one commit, with a
 * message the user confirms.
 */
abstract class JoinCommitsHandler {
  private final OptionsHolder state;
  private final CommitListController rewriter;
  private final CommitMessageProvider messages;
  private final GuiComponent parent;

  protected JoinCommitsHandler(@NotNull OptionsHolder state, @NotNull CommitListController rewriter, @NotNull CommitMessageProvider messages,
                               @NotNull GuiComponent parent) {
    this.state = state;
    this.rewriter = rewriter;
    this.messages = messages;
    this.parent = parent;
  }

  @NotNull
  protected abstract RewriteOperation createJoinOperation(@NotNull LocalRepository repository, @NotNull ListRow startCommit, @NotNull ListRow toCommit,
                                                          @NotNull String message, @NotNull CommitListController rewriter);

  /**
   * Whether two or more commits of one repository are selected and none of the range lies below a
   * merge.
   */
  boolean canJoin(@Nullable SelectionState selection) {
    // A null selection, or a span of fewer than two rows, cannot be joined; a single selected row
    // gives a span of one.
    final List<CommitRow> range = selection != null ? getRange(selection) : null;
    if (range == null || range.size() < 2) {
      return false;
    }
    for (CommitRow row : range) {
      // Each row of the span, selected or not, must share the first row's repository and must not
      // be reported BLOCKED by the rewriter.
      if (!row.getRepository().equals(range.get(0).getRepository()) || rewriter.getRewriteBlocker(row) == Indicator.BLOCKED) {
        return false;
      }
    }
    return true;
  }

  void join(@NotNull SelectionState selection) {
    // join does nothing unless canJoin holds, so getRange below is non-null with two or more rows.
    if (!canJoin(selection)) {
      return;
    }
    final List<CommitRow> range = getRange(selection);
    final CommitRow oldest = range.get(0);
    final CommitRow newest = range.get(range.size() - 1);
    // The dialog starts with the message the provider builds from the whole span.
    final TextInputDialog dialog = new TextInputDialog(messages.getMessage(range), "Message:", "Join Commits",
                                                       "Join " + range.size() + " commits into one commit with the message:",
                                                       new FilterContext(parent.getShell())) {
      @Override
      protected void validate(@Nullable String input, @NotNull String initial) throws ValidationException {
        if (input == null || input.trim().isEmpty()) {
          throw new ValidationException("Enter a message.");
        }
      }

      @Override
      protected int getInputTextStyle() {
        return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP;
      }
    };
    dialog.setConfirm(new ConfirmCallback() {
      @Override
      protected void onConfirm() {
        // Runs only after the user confirms; the operation takes the oldest row's repository and
        // the entered text.
        state.getOptions().run(createJoinOperation(oldest.getRepository(), newest, oldest, dialog.getInput(), rewriter), new JobName("Join Commits"));
      }
    });
  }

  /**
   * The rows from the oldest to the newest selected one, oldest first; null without selection.
   */
  @Nullable
  private static List<CommitRow> getRange(@NotNull SelectionState selection) {
    final List<CommitRow> rows = selection.getRows();
    int first = -1;
    int last = -1;
    for (int i = 0; i < rows.size(); i++) {
      if (selection.getSelectedRows().contains(rows.get(i))) {
        first = first < 0 ? i : first;
        last = i;
      }
    }
    if (first < 0) {
      return null;
    }
    // Example: rows [A,B,C,D] with B and D selected give first 1 and last 3, subList [B,C,D],
    // reversed to [D,C,B]; the copy keeps the reverse from touching the selection's list.
    final List<CommitRow> range = new ArrayList<>(rows.subList(first, last + 1));
    java.util.Collections.reverse(range);
    return range;
  }
}
