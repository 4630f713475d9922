package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit actions of a Git log window, in the context menu of its commit table.
 */
final class GitLogActions implements OptionsHolder {
  static final ActionKey MERGE = new ActionKey("log.merge");

  private final GitLogWindow window;
  private final ActionRegistry registry = new ActionRegistry();
  private final ActionList contextMenu = new ActionList();

  private GitLogActions(@NotNull GitLogWindow window) {
    this.window = window;
  }

  /**
   * Creates the actions of the window and its table's context menu.
   */
  @NotNull
  static GitLogActions install(@NotNull GitLogWindow window) {
    final GitLogActions actions = new GitLogActions(window);
    final SelectionContext selection = new SelectionContext(window);
    final RepositoryContext context = window.getContext();
    actions.add(MERGE, new MergeAction(selection, context, actions, null), "Merge", "Merges the selected commit into HEAD");
    window.getTable().getTable().setMenu(actions.registry.createContextMenu(window.getTable().getTable(), actions.contextMenu));
    return actions;
  }

  private void add(@NotNull ActionKey key, @NotNull UiAction action, @NotNull String label, @NotNull String description) {
    action.setLabel(label);
    action.setDescription(description);
    registry.register(key, label, description);
    registry.bind(key, action);
    contextMenu.add(key);
  }

  @NotNull
  ActionRegistry getRegistry() {
    return registry;
  }

  @NotNull
  @Override
  public JobRunner getOptions() {
    return window.getContext().getJobRunner();
  }

  @NotNull
  @Override
  public FilterContext getFilterContext() {
    return new FilterContext(window.getShell());
  }
}
