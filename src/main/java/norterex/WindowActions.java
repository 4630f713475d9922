package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The action context of a project window: its repository, the sidebar's selection, its job runner,
 * and the remembered push options. It joins the repository actions (Push, Pull) to the window's
 * action registry.
 */
final class WindowActions implements ActionContext, OptionsHolder, PushContext {
  static final ActionKey PUSH = new ActionKey("repository.push");

  private final RepositoryContext context;
  private final Shell shell;
  private final SidebarView sidebar;
  private final FilterContext filterContext;
  private final PushFormData pushSettings = new PushFormData();
  private final List<AbstractRefNotifier> actions = new ArrayList<>();

  private WindowActions(@NotNull RepositoryContext context, @NotNull Shell shell, @NotNull SidebarView sidebar) {
    this.context = context;
    this.shell = shell;
    this.sidebar = sidebar;
    this.filterContext = new FilterContext(shell);
  }

  /**
   * The Push and Pull entries of the main menu, for GuiServices.addPrimaryGroup; they are enabled once
   * the window's repository has joined them (install).
   */
  @NotNull
  static List<JAction> createMenuGroup(@NotNull AppController window) {
    final ActionRegistry registry = window.getActionRegistry();
    registry.register(PUSH, "&Push...", "Push the selected branches or tags, else the current branch, to a remote");
    final ActionList list = new ActionList();
    list.add(PUSH);
    return registry.createMenuActions(list);
  }

  /**
   * Joins the actions for the window's repository to the registry's keys.
   */
  static void install(@NotNull RepositoryContext context, @NotNull Shell shell, @NotNull SidebarView sidebar,
                      @NotNull ActionRegistry registry) {
    final WindowActions window = new WindowActions(context, shell, sidebar);
    final BaseAction refresh = new BaseAction() {
      @Override
      protected void execute() {
        context.refresh();
      }
    };
    registry.register(PUSH, "&Push...", null);
    registry.bind(PUSH, window.toUiAction(new PushAction(window, window, window, refresh)));
  }

  @NotNull
  private UiAction toUiAction(@NotNull AbstractRefNotifier action) {
    final UiAction uiAction = new UiAction() {
      @Override
      protected boolean canRun() {
        return action.isEnabled();
      }

      @Override
      protected void run() {
        action.execute();
      }
    };
    final RepositoryContext.Listener listener = ctx -> uiAction.update();
    context.addListener(listener);
    sidebar.addSelectionListener(uiAction::update);
    uiAction.update();
    return uiAction;
  }

  @Override
  public void register(@NotNull AbstractRefNotifier action) {
    actions.add(action);
  }

  @Nullable
  @Override
  public RefDescriptor getSelectedRef() {
    final RepositoryRefs refs = context.getRefs();
    if (refs == RepositoryRefs.EMPTY || !context.getRepository2().isGit()) {
      return null;
    }
    return new RefDescriptor(context.getRepository2(), refs);
  }

  @NotNull
  @Override
  public Set getDescriptors() {
    final RefDescriptor descriptor = getSelectedRef();
    return descriptor != null ? Collections.singleton(descriptor) : Collections.emptySet();
  }

  @NotNull
  @Override
  public RepositoryContext getRepositoryContext() {
    return context;
  }

  @NotNull
  @Override
  public Shell getShell() {
    return shell;
  }

  @NotNull
  @Override
  public JobRunner getTaskRunner() {
    return context.getJobRunner();
  }

  @NotNull
  @Override
  public RepositorySelection getRepositorySelection() {
    return sidebar.getRepositorySelection();
  }

  @NotNull
  @Override
  public FilterContext getFilterContext() {
    return filterContext;
  }

  @Override
  public JobRunner getOptions() {
    return context.getJobRunner();
  }

  @NotNull
  @Override
  public PushOptionsView createOptions(@NotNull Repository2 repo) {
    return pushSettings;
  }

  @NotNull
  @Override
  public PushFormData getPushSettings() {
    return pushSettings;
  }
}
