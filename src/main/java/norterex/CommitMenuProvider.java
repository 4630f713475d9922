package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The context menu of the blame: Show Changes and Open Log for one entry, Copy SHA and Copy
 * Details for all selected.
 */
final class CommitMenuProvider {
  private final AnnotateFrame frame;

  CommitMenuProvider(@NotNull AnnotateFrame frame, @NotNull FilterContext context) {
    this.frame = frame;
  }

  @NotNull
  List<MenuAction> createActions(@NotNull List<LineHistoryItem> items) {
    final List<MenuAction> actions = new ArrayList<>();
    // Show Changes and Open Log need exactly one entry. The copy actions are added for any number
    // of entries, including none.
    if (items.size() == 1) {
      actions.add(frame.createShowChangesAction(items.get(0)));
      actions.add(frame.createOpenLogAction(items.get(0)));
    }
    actions.add(frame.createCopyShaAction(items));
    actions.add(frame.createCopyDetailsAction(items));
    return actions;
  }
}
