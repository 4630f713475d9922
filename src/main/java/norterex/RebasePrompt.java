/*
 * Result of RebasePlanCallback that carries the warning text and the decided rebase plan into the
 * finish-feature dialog.
 */
package norterex;

class RebasePrompt implements TaskResult {

  final RebasePlanCallback parent;
  final String warning;
  final RebasePlan rebaseMode;

  RebasePrompt(RebasePlanCallback parent,
               String warning,
               RebasePlan rebaseMode) {
    this.parent = parent;
    this.warning = warning;
    this.rebaseMode = rebaseMode;
  }

  @Override
  public void complete(FilterContext filterContext) {
    if (filterContext == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    TargetModel targetModel = this.parent.action.context.createTarget(this.parent.branch, this.parent.config);
    boolean canMerge = GitFlowConfig.hasMainBranches(this.parent.config, this.parent.branch.getBranches());
    FinishFeatureDialog dialog = new FinishFeatureDialog(this.parent.branch.getBranch(),
        this.parent.action.busyFlag,
        canMerge,
        warning,
        this.rebaseMode == RebasePlan.REBASE,
        this.parent.config,
        targetModel,
        this.parent.action.panelFactory,
        this.parent.action.settingsStore, filterContext);

    dialog.show(new FinishFeatureTask(this, dialog));
  }

}
