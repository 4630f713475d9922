/*
 * Dialog that lets the user pick one entry from a list of at least two commits in a "Use changes
 * from parent" combo, in a commit flavour and a branch flavour. One or two buttons, built as
 * ParentChangesCheckBox actions, call setResult. setResult stores a 1-based index, writes the
 * button's flag into the caller's array when one was given, and closes the dialog. A
 * BindingContext exists only during configureShell, and both createContent and layoutContent
 * depend on it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.syntevo.common.gui.SwtFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParentChangesDialog extends DialogBase {
  private final List commits;
  private ParentComboBox parentCombo;
  private final BaseAction primaryCheckBox;
  private final BaseAction secondaryCheckBox;
  /**
   * Caller-owned output array; when present, index 0 receives the flag of the pressed button.
   */
  private final boolean flags[];
  /**
   * 1-based combo index set by setResult; it stays 0 if no button closed the dialog.
   */
  private int selectedIndex;
  private BindingContext bindingContext;

  /**
   * Single-button variant: the label names the only button and the OK action, and no flag array is
   * written.
   */
  public static ParentChangesDialog createCommitDialog(List commits, String label, FilterContext filterContext) {
    return new ParentChangesDialog(
      CommitTexts.getTitle(),
      CommitTexts.getDialogTitle(),
      CommitTexts.getDialogMessage(),
      BaseIcons.getCherryPickIcon(),
      label,
      null,
      commits,
      null, filterContext);
  }

  /**
   * Two-button variant: flags[0] receives true from the secondary button and false from the
   * primary one.
   */
  public static ParentChangesDialog createCommitDialogWithFlags(List commits, boolean[] flags, FilterContext filterContext) {
    return new ParentChangesDialog(
      CommitTexts.getTitle(),
      CommitTexts.getDialogTitle(),
      CommitTexts.getDialogMessage(),
      BaseIcons.getCherryPickIcon(),
      CommitTexts.getPrimaryCheckLabel(),
      CommitTexts.getSecondaryCheckLabel(),
      commits,
      flags,
      filterContext);
  }

  /**
   * Branch counterpart of the single-button commit variant, with branch texts and the
   * reverse-merge icon.
   */
  public static ParentChangesDialog createBranchDialog(List commits, String label, FilterContext filterContext) {
    return new ParentChangesDialog(
      BranchTexts.getTitle(),
      BranchTexts.getDialogTitle(),
      BranchTexts.getDialogMessage(),
      BaseIcons.getReverseMergeIcon(),
      label,
      null,
      commits,
      null, filterContext);
  }

  public static ParentChangesDialog createBranchDialogWithFlags(List commits, boolean[] flags, FilterContext filterContext) {
    return new ParentChangesDialog(
      BranchTexts.getTitle(),
      BranchTexts.getDialogTitle(),
      BranchTexts.getDialogMessage(),
      BaseIcons.getReverseMergeIcon(),
      BranchTexts.getPrimaryCheckLabel(),
      BranchTexts.getSecondaryCheckLabel(),
      commits,
      flags, filterContext);
  }

  private ParentChangesDialog(@NotNull String dialogTitle, @NotNull String windowTitle, @NotNull String dialogMessage, Image icon, @NotNull String primaryLabel, @Nullable String secondaryLabel, @NotNull List commits, boolean flags[], @NotNull FilterContext filterContext) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, windowTitle, dialogMessage, icon, filterContext);
    // At least two commits are required, so one or none fails this check.
    Checks.check(commits.size() > 1);
    this.commits = commits;
    this.flags = flags;
    setTitle(dialogTitle);
    // The secondary button, when present, reports true, and the primary button reports false.
    secondaryCheckBox = secondaryLabel != null ? new ParentChangesCheckBox(this, secondaryLabel, true) : null;
    primaryCheckBox = new ParentChangesCheckBox(this, primaryLabel, false);
    getOkAction().setName(primaryLabel);
  }

  protected void layoutContent(@NotNull DialogLayout layout) {
    Button secondaryCheck = secondaryCheckBox != null ? layout.addControl(secondaryCheckBox, Span.ONE) : null;
    Button primaryCheck = layout.addControl(primaryCheckBox, Span.ONE);
    layout.addControl(getButtonPanel(), Span.FULL);
    // The secondary button becomes the default whenever it exists.
    setDefaultButton(secondaryCheck != null ? secondaryCheck : primaryCheck);
    if (secondaryCheck != null) {
      // bindingContext is non-null only while configureShell is running, so this binding must
      // happen during shell setup.
      bindingContext.bind(secondaryCheck);
      bindingContext.bind(primaryCheck);
    }
  }

  protected Control createContent(@NotNull Composite parent) {
    Composite composite = SwtFactory.createComposite(parent);
    parentCombo = new ParentComboBox("Use changes from parent", composite);
    // Depends on bindingContext having been created in configureShell before the content is built.
    parentCombo.bindTo(bindingContext);
    // Every element must be a CommitInfo. Entries without a display name fall back to the name of
    // their id.
    List<String> itemList = new ArrayList(commits.size());
    for (Iterator it = commits.iterator(); it.hasNext(); ) {
      CommitInfo info = (CommitInfo) it.next();
      String displayName = info.getDisplayName();
      itemList.add(displayName != null ? displayName : info.getId().getName());
    }
    parentCombo.setItems(itemList);
    GridLayoutHelper layout = new GridLayoutHelper(composite);
    layout.disableMargins();
    layout.setupColumns();
    layout.enableWrap();
    layout.finish();
    layout.add(parentCombo, 0, 0);
    return composite;
  }

  protected void configureShell(@NotNull Shell shell) {
    bindingContext = BindingContext.create();
    super.configureShell(shell);
    // The context is disposed right after shell setup, so later calls that bind would find it
    // null.
    bindingContext.dispose();
    bindingContext = null;
  }

  public @NotNull Integer getSelectedIndex() {
    return new Integer(selectedIndex);
  }

  void setResult(boolean flag) {
    // Example: choosing the second combo entry, combo index 1, stores 2.
    selectedIndex = parentCombo.getSelectionIndex() + 1;
    if (flags != null) {
      flags[0] = flag;
    }
    close(2);
  }
}
