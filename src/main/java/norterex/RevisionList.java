/*
 * Shows the revisions of the shared frame state in a read-only combo box and keeps both selections
 * in step. Picking an entry passes its index to the state, and each state change selects the
 * state's index in the combo again. refresh rebuilds every entry, while refresh(revision) rewrites
 * only the one entry that matches that revision's position in the state's items.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The revisions of the file, newest first; the one chosen is shown.
 */
final class RevisionList {
  private final AnnotateFrame frame;
  private final Combo combo;

  RevisionList(@NotNull Composite parent, @NotNull AnnotateFrame frame) {
    this.frame = frame;
    combo = new Combo(parent, SWT.READ_ONLY);
    combo.addListener(SWT.Selection, event -> frame.state.selectIndex(combo.getSelectionIndex()));
    frame.state.addListener(() -> combo.select(frame.state.getSelectedIndex()));
  }

  @NotNull
  Combo getControl() {
    return combo;
  }

  @SuppressWarnings("unchecked")
  @NotNull
  List<AnnotatedRevision> getItems() {
    return (List)frame.state.getItems();
  }

  void refresh() {
    combo.removeAll();
    for (AnnotatedRevision revision : getItems()) {
      combo.add(getText(revision));
    }
    combo.select(frame.state.getSelectedIndex());
  }

  void refresh(@NotNull AnnotatedRevision revision) {
    // The revision must be in the state's items, because indexOf gives -1 for a revision that is
    // not there.
    combo.setItem(getItems().indexOf(revision), getText(revision));
  }

  @NotNull
  private String getText(@NotNull AnnotatedRevision revision) {
    // Only the first line of the trimmed message is used, for example "  Fix lanes\nMore" gives
    // "Fix lanes", and an empty message gives an empty tail.
    return frame.textProvider.getIdText(revision) + "  " + frame.textProvider.getDateText(revision.getDate()) + "  "
      + revision.getAuthor() + "  " + revision.getInfo().getMessage().trim().split("\n", 2)[0];
  }
}
