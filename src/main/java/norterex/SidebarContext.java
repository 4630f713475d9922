package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the actions of a Git branches sidebar work on: the selected refs, the window's job runner and
 * shell. Its listeners are told when the selection or the repository's state changes.
 */
final class SidebarContext extends Selectable implements ActionContext, OptionsHolder, StashSupplier, PushContext {
  private final RepositoryContext context;
  private final RefTreeViewModel model;
  private final PushFormData pushSettings = new PushFormData();

  SidebarContext(@NotNull RepositoryContext context, @NotNull RefTreeViewModel model) {
    this.context = context;
    this.model = model;
    // Every selection change in the tree is passed on to this context's listeners.
    model.addSelectionListener(this::fireUpdate);
  }

  @NotNull
  @Override
  public RepositoryContext getRepositoryContext() {
    return context;
  }

  @Override
  public JobRunner getOptions() {
    return context.getJobRunner();
  }

  @NotNull
  @Override
  public RepositorySelection getRepositorySelection() {
    // A new snapshot on each call, so callers see the selection at that moment.
    return model.createSnapshot(true);
  }

  /**
   * The single selected branch or tag.
   */
  @Override
  public RefDescriptor getRefDescriptor() {
    final RepositorySelection selection = getRepositorySelection();
    final CommitEntry entry = selection.hasBranches() ? selection.firstBranch() : selection.firstTag();
    // Null unless exactly one ref is selected in all, either one branch and no tag or one tag and
    // no branch. With a branch and a tag selected, the count is 2 and the result is null.
    return entry != null && selection.getBranches().size() + selection.getTags().size() == 1
      ? new RefDescriptor(context.getLocalRepository(), entry.getState()) : null;
  }

  /**
   * The push options are remembered while the window is open.
   */
  @NotNull
  @Override
  public PushOptionsView createOptions(@NotNull LocalRepository repo) {
    // Returns the same instance on every call, the one getPushSettings also hands out.
    return pushSettings;
  }

  @NotNull
  @Override
  public PushFormData getPushSettings() {
    return pushSettings;
  }

  /**
   * The sidebar selects refs, not commits.
   */
  @Override
  public RefDescriptor getSelectedCommit() {
    return null;
  }
}
