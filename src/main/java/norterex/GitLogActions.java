package norterex;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.syntevo.base.gui.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit actions of a Git log window, offered in the context menu of its commit table; they
 * work on the selected commits and run their jobs on the window's job runner.
 */
final class GitLogActions extends Selectable implements ActionContext, OptionsHolder, CommitSelectionContext, ResetDialogFactory {
  /** The reset mode remembered per repository for the session. */
  private static final Map<Repository2, ResetMode> RESET_MODES = new ConcurrentHashMap<>();

  private final GitLogWindow window;
  private final Menu menu;

  private GitLogActions(@NotNull GitLogWindow window) {
    this.window = window;
    menu = new Menu(window.getTable().getTable());
    window.getTable().getTable().setMenu(menu);
    window.addSelectionListener(this::fireUpdate);
  }

  static void install(@NotNull GitLogWindow window) {
    final GitLogActions actions = new GitLogActions(window);
    final DialogSettings settings = new DialogSettings();
    final ResetAction reset = new ResetAction(actions, actions, actions, actions, settings);
    reset.setText(ResetTexts.getResetText() + "...");
    reset.setIcon(Icons.getResetIcon());
    final SelectionContext selection = new SelectionContext(window);
    final MergeAction merge = new MergeAction(selection, window.getContext(), actions, null);
    merge.setLabel(MergeTexts.getTitle());
    actions.addItem(merge);
  }

  @Override
  public void register(@NotNull ContextAction action) {
    addItem(action);
  }

  @Override
  public void register(@NotNull AbstractRefNotifier<?> action) {
    addItem(action);
  }

  private void addItem(@NotNull UiAction action) {
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    action.addChangeListener(() -> {
      if (!item.isDisposed()) {
        item.setText(action.getLabel());
        item.setImage(action.getIcon() != null && !ToolBarItem.isBlank(action.getIcon()) ? action.getIcon() : null);
      }
    });
    item.addListener(SWT.Selection, event -> action.execute());
    menu.addListener(SWT.Show, event -> {
      action.update();
      item.setEnabled(action.isEnabled());
    });
  }

  @Nullable
  @Override
  public RefDescriptor getSelectedCommit() {
    return window.getSelectedRows().isEmpty() ? null : new RefDescriptor(getRepository());
  }

  @Nullable
  @Override
  public CommitRef getFocusedCommit() {
    final List<LogRow> rows = window.getSelectedRows();
    return rows.isEmpty() ? null : new CommitRef(rows.get(0).getId().getName());
  }

  @NotNull
  @Override
  public Repository2 getRepository() {
    return window.getContext().getRepository2();
  }

  @NotNull
  @Override
  public RepositoryContext getRepositoryContext() {
    return window.getContext();
  }

  @NotNull
  @Override
  public Shell getShell() {
    return window.getShell();
  }

  @NotNull
  @Override
  public JobRunner getTaskRunner() {
    return window.getContext().getJobRunner();
  }

  @NotNull
  @Override
  public JobRunner getOptions() {
    return getTaskRunner();
  }

  /**
   * The log window has no branches sidebar.
   */
  @NotNull
  @Override
  public RepositorySelection getRepositorySelection() {
    return RepositorySelection.EMPTY;
  }

  @NotNull
  @Override
  public FilterContext getFilterContext() {
    return new FilterContext(window.getShell());
  }

  @Override
  public ResetModeHolder createModeSelector(Repository2 repository) {
    return new ResetModeHolder() {
      @Override
      public ResetMode getMode() {
        return RESET_MODES.get(repository);
      }

      @Override
      public void setMode(ResetMode mode) {
        RESET_MODES.put(repository, mode);
      }
    };
  }
}
