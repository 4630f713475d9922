package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copies id, author, date and message of the commits of line history entries.
 */
final class CopyDetailsAction extends CopyShaAction {
  CopyDetailsAction(@NotNull AnnotateFrame frame, @NotNull String label, @NotNull List<LineHistoryItem> items) {
    super(frame, label, items);
  }

  @NotNull
  @Override
  String getText(@NotNull AnnotatedRevision revision) {
    return frame.frameHost.getCommitInfoService().getDetails(revision, frame.dateFormat);
  }
}
