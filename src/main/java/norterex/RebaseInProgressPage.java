/*
 * Asks how to proceed with an unfinished rebase and turns the answer into a rebase step.
 * createContents builds three grouped option buttons with hint texts, preselects one and registers
 * this page as listener on each button. Every change then calls handle, which keeps OK enabled
 * only while some option is selected. refresh copies the button states into flags, and
 * createOperation reads only those flags, so refresh must run before it or it throws.
 */
package norterex;

import com.syntevo.q.gui.ButtonGroup;
import com.syntevo.q.gui.Gui;
import com.syntevo.q.gui.Labels;
import com.syntevo.q.gui.Panels;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard page offering continue, skip or abort for an unfinished rebase; the choice is captured in
 * refresh (on OK) and turned into a step by createOperation.
 */
final class RebaseInProgressPage extends BaseDialog implements DialogListener {
  /**
   * When false, the continue button and its hint are disabled and skip is preselected instead of
   * continue.
   */
  private final boolean continueAllowed;

  private ActionButton  continueButton;
  private ActionButton  skipButton;
  private ActionButton  abortButton;
  /**
   * Snapshots taken in refresh; they stay false until refresh has run at least once.
   */
  private boolean       continueChosen;
  private boolean       skipChosen;
  private boolean       abortChosen;

  public RebaseInProgressPage(boolean continueAllowed, @NotNull FilterContext filterContext) {
    super(
        SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
        "Rebase in progress",
        "You are currently in the middle of a rebase. Specify how you want to proceed.",
        filterContext
    );
    this.continueAllowed = continueAllowed;

    setImage(Icons.getDialogIcon());
  }

  /**
   * Called for each change on any of the three buttons, because createContents adds this page as
   * their listener.
   */
  @Override
  public void handle(@NotNull Event notification) {
    updateOkState();
  }

  @Override
  protected Control createContents(@NotNull Composite parent) {
    final Composite buttonPanel = Panels.createPanel(parent);

    ButtonGroup buttonGroup = new ButtonGroup();

    continueButton = new ActionButton("Continue rebase", buttonGroup, buttonPanel);
    skipButton = new ActionButton("Skip current patch", buttonGroup, buttonPanel);
    abortButton = new ActionButton("Abort rebase", buttonGroup, buttonPanel);

    final Control continueInfo = Labels.createDescription(
        "Restart the rebase operation after having resolved a merge conflict.",
        Gui.getTheme().getHintColor(),
        buttonPanel
    );
    final Control skipInfo = Labels.createDescription(
        "Restart the rebase operation by skipping the current patch.",
        Gui.getTheme().getHintColor(),
        buttonPanel
    );
    final Control abortInfo = Labels.createDescription(
        "Restore the original branch and abort the rebase operation. ",
        Gui.getTheme().getHintColor(),
        buttonPanel
    );

    // One option starts selected so the dialog opens with OK usable: continue when allowed,
    // otherwise skip.
    if (continueAllowed) {
      continueButton.select();
    }
    else {
      continueButton.setEnabledState(false);
      continueInfo.setEnabled(false);
      skipButton.select();
    }
    // Listeners are added after the preselection, so selecting above fires no handle call.
    continueButton.addListener(this);
    skipButton.addListener(this);
    abortButton.addListener(this);
    // Sets OK's state once by hand, because the preselection happened before any listener was
    // attached.
    updateOkState();

    GridLayoutHelper buttonPanelHelper = new GridLayoutHelper(buttonPanel);

    buttonPanelHelper.begin();
    buttonPanelHelper.columns();
    buttonPanelHelper.spacer();

    buttonPanelHelper.column();
    buttonPanelHelper.spacer();

    buttonPanelHelper.row();
    buttonPanelHelper.spacer();

    buttonPanelHelper.column();
    buttonPanelHelper.spacer();

    buttonPanelHelper.row();
    buttonPanelHelper.spacer();

    buttonPanelHelper.column();
    buttonPanelHelper.spacer();

    // Each button is placed at 0, 4 or 8 and its hint two steps later at 2, 6 or 10, one step over
    // in the second index, so every option reads as a button followed by its description.
    buttonPanelHelper.place(continueButton.getControl(), 0, 0, 1, 2, true, true, true, false);
    buttonPanelHelper.place(continueInfo, 2, 1, 1, 1, true, true, true, false);
    buttonPanelHelper.place(skipButton.getControl(), 4, 0, 1, 2, true, true, true, false);
    buttonPanelHelper.place(skipInfo, 6, 1, 1, 1, true, true, true, false);
    buttonPanelHelper.place(abortButton.getControl(), 8, 0, 1, 2, true, true, true, false);
    buttonPanelHelper.place(abortInfo, 10, 1, 1, 1, true, true, true, false);

    return buttonPanel;
  }

  /**
   * Records the selections before the base refresh runs; createOperation depends on these flags.
   */
  @Override
  protected void refresh() {
    continueChosen = continueButton.isSelected();
    skipChosen = skipButton.isSelected();
    abortChosen = abortButton.isSelected();

    super.refresh();
  }

  /**
   * Tests the flags in the order continue, skip, abort and builds the first that is set, so
   * continue would win if two were set.
   */
  public RebaseStep createOperation(LocalRepository repo) {
    if (continueChosen) {
      return new ContinueRebaseOperation(repo);
    }
    if (skipChosen) {
      return new SkipRebaseOperation(repo);
    }
    if (abortChosen) {
      return new AbortRebaseOperation(repo);
    }
    // Reached only if refresh recorded no selection.
    throw new GitRuntimeException();
  }

  /**
   * OK is enabled exactly while at least one of the three buttons is selected.
   */
  private void updateOkState() {
    getButtons().setEnabledState(
        continueButton.isSelected() || skipButton.isSelected() || abortButton.isSelected()
    );
  }
}
