/*
 * Builds and opens a modal, resizable SWT dialog that lists each branch ref in the repository
 * cache except the current one, with the given ref preselected when it is in the list. start
 * returns as soon as the shell is open. Pressing Merge with a row selected stores that entry,
 * closes the shell and runs the callback, which can then read getChosen, getRepositoryCache and
 * isDefaultMergeTarget. Cancel only closes the dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.syntevo.common.gui.WindowProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The "Merge" dialog of the branches sidebar: lists the branches that can be merged into the current
 * one, the selected ref chosen first. Does not block; the callback is told the chosen branch.
 */
final class MergeSession {
  private final RefState selected;
  private final boolean defaultMergeTarget;
  private final RepositoryCache repositoryCache;
  private final FilterContext filterContext;
  /**
   * Parallel to the list widget's items: item i shows entries.get(i), which lets the Merge handler
   * map the selection index back to an entry.
   */
  private final List<CommitEntry> entries = new ArrayList<>();
  /**
   * Null until Merge is pressed with a selection; it stays null after Cancel or after the window
   * is closed.
   */
  private CommitEntry chosen;

  /**
   * @param defaultMergeTarget whether the merge may create a commit (false merges into the working tree only)
   */
  MergeSession(@NotNull RefState selected, boolean defaultMergeTarget, @Nullable SettingsStore settings, @NotNull LocalRepository tree,
               @Nullable WindowProvider parentWindow, @NotNull RepositoryCache repositoryCache, @NotNull FilterContext filterContext) {
    this.selected = selected;
    this.defaultMergeTarget = defaultMergeTarget;
    this.repositoryCache = repositoryCache;
    // A parent window provider that has a window takes precedence over the given context, so the
    // dialog is parented to that window's shell.
    this.filterContext = parentWindow != null && parentWindow.getWindow() != null ? new FilterContext(parentWindow.getWindow()) : filterContext;
  }

  /**
   * The chosen branch, once the dialog was confirmed.
   */
  @Nullable
  CommitEntry getChosen() {
    return chosen;
  }

  @NotNull
  RepositoryCache getRepositoryCache() {
    return repositoryCache;
  }

  boolean isDefaultMergeTarget() {
    return defaultMergeTarget;
  }

  void start(@NotNull MergeCallback callback) {
    final Shell parent = filterContext.getShell();
    final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText(MergeTexts.getTitle());
    shell.setLayout(new GridLayout(1, false));
    new Label(shell, SWT.NONE).setText("Select the branch to merge into the current branch:");
    final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
    final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
    listData.widthHint = 360;
    listData.heightHint = 200;
    list.setLayoutData(listData);
    // The list follows the cache's ref order; refs that are not branches and the current branch
    // are left out.
    for (CommitEntry entry : repositoryCache.getRefs().getRefs()) {
      if (entry.getState().isBranch() && !entry.isCurrent()) {
        entries.add(entry);
        list.add(entry.getState().getName());
        if (entry.getState().equals(selected)) {
          // entries.size() - 1 is the index of the item just added; for example, the third kept
          // branch selects index 2.
          list.select(entries.size() - 1);
        }
      }
    }
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.END, true, false));
    buttons.setLayout(new GridLayout(2, true));
    final Button merge = new Button(buttons, SWT.PUSH);
    merge.setText("Merge");
    merge.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    merge.addListener(SWT.Selection, e -> {
      final int index = list.getSelectionIndex();
      // With nothing selected (index -1), Merge does nothing and the dialog stays open.
      if (index >= 0) {
        chosen = entries.get(index);
        // The shell is closed before the callback runs, so the callback finds chosen set and the
        // dialog gone.
        shell.close();
        callback.run();
      }
    });
    cancel.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(merge);
    shell.pack();
    // The dialog is placed 80 pixels right of and below the parent's top-left corner. No event
    // loop runs here, so the method returns while the dialog is still open.
    shell.setLocation(parent.getBounds().x + 80, parent.getBounds().y + 80);
    shell.open();
  }
}
