package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks how a feature is finished (merge, squash or rebase), after the warning of the rebase check,
 * and builds the operation that does it.
 */
final class FinishFeatureDialog {
  /**
   * Indexed by the dialog's button index, so the buttons must be listed in FinishMode's
   * declaration order.
   */
  private static final FinishMode[] MODES = FinishMode.values();

  private final RefState feature;
  private final OptionalResult busyFlag;
  private final boolean canMerge;
  private final String warning;
  private final boolean rebase;
  private final TargetModel target;
  private final PanelFactory panelFactory;
  private final FilterContext filterContext;
  private FinishMode mode;

  FinishFeatureDialog(@Nullable RefState feature, @NotNull OptionalResult busyFlag, boolean canMerge, @Nullable String warning,
                      boolean rebase, @NotNull GitFlowConfig config, @NotNull TargetModel target, @NotNull PanelFactory panelFactory,
                      @NotNull SettingsStore settings, @NotNull FilterContext filterContext) {
    this.feature = feature;
    this.busyFlag = busyFlag;
    this.canMerge = canMerge;
    this.warning = warning;
    this.rebase = rebase;
    this.target = target;
    this.panelFactory = panelFactory;
    this.filterContext = filterContext;
  }

  /**
   * Opens the dialog; the callback runs once a mode is chosen. A second dialog for the same action
   * is not opened while one is showing.
   */
  void show(@NotNull ConfirmCallback callback) {
    // A non-null flag means a dialog for this action is still showing; this call then does
    // nothing.
    if (busyFlag.get() != null) {
      return;
    }
    // Set before the panel opens and cleared by any answer, cancel included, so the action can
    // open a dialog again.
    busyFlag.set(this);
    // The rebase warning, when there is one, comes before the explanation, separated by a blank
    // line.
    final String message = (warning != null ? warning + "\n\n" : "")
                           + "Merge keeps the feature's commits, Squash makes one commit of them, Rebase puts them on top of develop.";
    // The preselected button is Rebase when rebase is set, Merge otherwise; ordinals match the
    // button order.
    panelFactory.create("Finish Feature", target.getQuestion(), message, new String[]{"Merge", "Squash", "Rebase"},
                        rebase ? FinishMode.REBASE.ordinal() : FinishMode.MERGE.ordinal(), filterContext)
      .setListener(index -> {
        busyFlag.set(null);
        // An index outside the buttons (e.g. a cancelled dialog) leaves the mode unchanged and
        // runs no callback.
        if (index >= 0 && index < MODES.length) {
          mode = MODES[index];
          callback.onConfirm();
        }
      });
  }

  /**
   * The finish in the chosen mode; with main branches on one remote it finishes there too.
   */
  @NotNull
  FinishFeatureOperation createFinishTask(@NotNull RefDescriptor branch, @NotNull GitFlowConfig config) {
    // Call only after show()'s callback: mode is set there. Without a feature the branch's own
    // branch is finished.
    return new FinishFeatureOperation(branch.getRepository(), config, feature != null ? feature : branch.getBranch(), mode, canMerge);
  }
}
