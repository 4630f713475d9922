package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Controller of one project window: the application services, the window (frame) and the actions
 * of its main menu.
 */
final class AppController {

  final AppContext services;
  final List<List<JAction>> primaryActions;
  final List<JAction> secondaryActions;
  final JAction exitAction;
  /**
   * One registry per window, created together with its controller.
   */
  final ActionRegistry actionRegistry = new ActionRegistry();

  private final ProjectWindow frame;

  AppController(@NotNull AppContext services, @NotNull ProjectWindow frame) {
    this.services = services;
    this.frame = frame;
    // Set before the action lists are created, because those builders receive this controller.
    this.exitAction = new JAction("Exit NorteRex/Hg", "Exit NorteRex/Hg.", null, this::exit);
    this.primaryActions = services.getGui().createPrimaryActions(this);
    this.secondaryActions = services.getGui().createSecondaryActions(this);
  }

  /**
   * The window's actions by key, behind its menus, tool bars and context menus.
   */
  @NotNull
  public ActionRegistry getActionRegistry() {
    return actionRegistry;
  }

  @NotNull
  public ProjectWindow getFrame() {
    return frame;
  }

  /**
   * Lets the view redraw its authors' images, on the GUI thread.
   */
  void onGravatarUpdated(@NotNull AvatarListener listener) {
    // Runs through the task queue instead of calling the listener directly.
    services.getTaskQueue().execute(listener::avatarsChanged);
  }

  /**
   * Closes all windows, which ends the program.
   */
  private void exit() {
    // The window's shell is the parent for any prompt raised while exiting.
    new ExitAction(services.getWindowManager(), new FilterContext(frame.getShell())).execute();
  }
}
