package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import com.syntevo.common.gui.GuiUtils;
import org.jetbrains.annotations.NotNull;

/**
 * GUI services shared by all project windows: the action factory and the actions registered for
 * the main menu. Each project window asks the registered providers for its own actions when it is
 * created.
 */
final class GuiServices {

  /**
   * Created once from the GUI defaults and shared by every window.
   */
  private final ActionFactory actionFactory = new ActionFactory(GuiUtils.getInstance().getDefaults());
  /**
   * Copy-on-write, so registering a provider while a window iterates leaves that iteration
   * unchanged.
   */
  private final List<Function<AppController, List<JAction>>> primaryGroups = new CopyOnWriteArrayList<>();
  private final List<Function<AppController, JAction>> secondaryActions = new CopyOnWriteArrayList<>();

  GuiServices() {
    // The output pane's group (Clear Output) comes first in every project window's menu.
    addPrimaryGroup(OutputPane::createMenuGroup);
    addPrimaryGroup(SidebarView::createMenuGroup);
    addSecondaryAction(controller -> controller.getFrame().getRefreshAction());
    addSecondaryAction(controller -> controller.getFrame().getLogAction());
    // The last lambda is true only when the window has a context whose local repository is Git.
    addSecondaryAction(controller -> new JAction("Forget Recorded Resolutions", "Forgets the recorded conflict resolutions (git rerere clear).", null, () -> {
      final RepositoryContext context = controller.getFrame().getContext();
      // Runs through the context's job runner with no command listener.
      context.getJobRunner().run(() -> new RerereCommand(context.getLocalRepository(), context.getRepository().getRunner()).clear(null),
                                 new JobName("Rerere Clear"));
    }, () -> controller.getFrame().getContext() != null && controller.getFrame().getContext().getLocalRepository().isGit()));
    addSecondaryAction(CloneServices::createAction);
    addSecondaryAction(controller -> new JAction("&Preferences...", "Change the program's settings.", null,
      () -> controller.services.getPreferencesLauncher().showPreferences(false, new FilterContext(controller.getFrame().getShell()))));
  }

  @NotNull
  public ActionFactory getActionFactory() {
    return actionFactory;
  }

  /**
   * Registers one group of primary actions; the provider creates the group's actions for a window.
   */
  public void addPrimaryGroup(@NotNull Function<AppController, List<JAction>> provider) {
    primaryGroups.add(provider);
  }

  /**
   * Registers one secondary action; the provider creates it for a window.
   */
  public void addSecondaryAction(@NotNull Function<AppController, JAction> provider) {
    secondaryActions.add(provider);
  }

  @NotNull
  List<List<JAction>> createPrimaryActions(@NotNull AppController controller) {
    final List<List<JAction>> groups = new ArrayList<>();
    for (Function<AppController, List<JAction>> provider : primaryGroups) {
      // Each group is copied into a new list, so callers can change it without touching the
      // provider's list.
      groups.add(new ArrayList<>(provider.apply(controller)));
    }
    return groups;
  }

  @NotNull
  List<JAction> createSecondaryActions(@NotNull AppController controller) {
    final List<JAction> actions = new ArrayList<>();
    for (Function<AppController, JAction> provider : secondaryActions) {
      actions.add(provider.apply(controller));
    }
    // The secondary list is read-only; primary groups stay modifiable copies.
    return Collections.unmodifiableList(actions);
  }
}
