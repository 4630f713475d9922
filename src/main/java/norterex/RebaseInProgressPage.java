package norterex;

import com.syntevo.q.gui.Composites;
import com.syntevo.q.gui.DescriptionLabels;
import com.syntevo.q.gui.RadioGroup;
import com.syntevo.q.gui.UiDefaults;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard page offering continue, skip or abort for an unfinished rebase; the choice is captured in
 * saveChoices and turned into a step by createOperation.
 */
final class RebaseInProgressPage extends WizardPage implements NotifyListener {
  private final boolean continueAllowed;

  private OptionButton  continueButton;
  private OptionButton  skipButton;
  private OptionButton  abortButton;
  private boolean       continueChosen;
  private boolean       skipChosen;
  private boolean       abortChosen;

  public RebaseInProgressPage(boolean continueAllowed, @NotNull FilterContext wizard) {
    super(
        268437616,
        "Rebase in progress",
        "You are currently in the middle of a rebase. Specify how you want to proceed.",
        wizard
    );
    // When this is false, continue is disabled and skip is preselected instead.
    this.continueAllowed = continueAllowed;

    setImage(IconSet.defaultIcon());
  }

  @Override
  public void onNotify(@NotNull Notification notification) {
    updateOkState();
  }

  @Override
  protected Control createContents(@NotNull Composite parent) {
    final Composite buttonPanel = Composites.createPanel(parent);

    RadioGroup buttonGroup = new RadioGroup();

    continueButton = new OptionButton("Continue rebase", buttonGroup, buttonPanel);
    skipButton = new OptionButton("Skip current patch", buttonGroup, buttonPanel);
    abortButton = new OptionButton("Abort rebase", buttonGroup, buttonPanel);

    final Control continueInfo = DescriptionLabels.create(
        "Restart the rebase operation after having resolved a merge conflict.",
        UiDefaults.getInstance().getHintStyle(),
        buttonPanel
    );
    final Control skipInfo = DescriptionLabels.create(
        "Restart the rebase operation by skipping the current patch.",
        UiDefaults.getInstance().getHintStyle(),
        buttonPanel
    );
    final Control abortInfo = DescriptionLabels.create(
        "Restore the original branch and abort the rebase operation. ",
        UiDefaults.getInstance().getHintStyle(),
        buttonPanel
    );

    // Exactly one option is preselected, so OK is enabled from the start.
    if (continueAllowed) {
      continueButton.select();
    }
    else {
      continueButton.setEnabled(false);
      continueInfo.setEnabled(false);
      skipButton.select();
    }
    // Listeners are added after the initial selection, so that selection does not fire a
    // notification; updateOkState is then called directly.
    continueButton.addListener(this);
    skipButton.addListener(this);
    abortButton.addListener(this);
    updateOkState();

    // The helper calls alternate between column and row definitions, giving two columns and six
    // rows.
    GridLayoutHelper buttonPanelHelper = new GridLayoutHelper(buttonPanel);

    buttonPanelHelper.begin();
    buttonPanelHelper.margins();
    buttonPanelHelper.next();

    buttonPanelHelper.column();
    buttonPanelHelper.next();

    buttonPanelHelper.row();
    buttonPanelHelper.next();

    buttonPanelHelper.column();
    buttonPanelHelper.next();

    buttonPanelHelper.row();
    buttonPanelHelper.next();

    buttonPanelHelper.column();
    buttonPanelHelper.next();

    // Each button spans both columns in an even row, and its hint sits in the column below it in
    // the following odd row.
    buttonPanelHelper.add(continueButton.getControl(), 0, 0, 1, 2, true, true, true, false);
    buttonPanelHelper.add(continueInfo, 2, 1, 1, 1, true, true, true, false);
    buttonPanelHelper.add(skipButton.getControl(), 4, 0, 1, 2, true, true, true, false);
    buttonPanelHelper.add(skipInfo, 6, 1, 1, 1, true, true, true, false);
    buttonPanelHelper.add(abortButton.getControl(), 8, 0, 1, 2, true, true, true, false);
    buttonPanelHelper.add(abortInfo, 10, 1, 1, 1, true, true, true, false);

    return buttonPanel;
  }

  @Override
  protected void saveChoices() {
    // The selections are copied here because the widgets may already be disposed when
    // createOperation is called.
    continueChosen = continueButton.isSelected();
    skipChosen = skipButton.isSelected();
    abortChosen = abortButton.isSelected();

    super.saveChoices();
  }

  /**
   * The checks follow the order continue, skip, abort.
   */
  public RebaseStep createOperation(Repository2 repo) {
    if (continueChosen) {
      return new ContinueRebaseOperation(repo);
    }
    if (skipChosen) {
      return new SkipRebaseOperation(repo);
    }
    if (abortChosen) {
      return new AbortRebaseOperation(repo);
    }
    // Reached only if saveChoices recorded no selection.
    throw new GitRuntimeException();
  }

  private void updateOkState() {
    getOkState().setOkEnabled(
        continueButton.isSelected() || skipButton.isSelected() || abortButton.isSelected()
    );
  }
}
