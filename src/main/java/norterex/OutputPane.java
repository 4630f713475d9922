package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.syntevo.shared.gui.PaneContainer;
import com.syntevo.shared.gui.ToolBarPane;
import com.syntevo.shared.gui.UiThread;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The output pane of a project window: each git or hg command the window's repository runs appears
 * with its output; commands that fail or report errors bring the pane forward. Its Clear Output
 * action is in the window's action registry (main menu, pane tool bar, context menu, Ctrl+Backspace).
 */
public final class OutputPane implements CommandListener {

  /**
   * One key for every pane; each create binds it in the registry it is given.
   */
  public static final ActionKey CLEAR_OUTPUT = new ActionKey("output.clear");

  private final OutputPaneController controller;
  private final ToolBarPane pane;
  private final Composite control;
  private final Selectable running = new Selectable();
  private int runningCount;

  private OutputPane(@NotNull OutputPaneController controller, @NotNull ToolBarPane pane, @NotNull Composite control) {
    this.controller = controller;
    this.pane = pane;
    this.control = control;
  }

  /**
   * Creates the output pane in the parent for a project window: the Clear Output action is bound in
   * the window's registry, and the pane shows the commands of the repository (if any).
   */
  @NotNull
  public static OutputPane create(@NotNull Composite parent, @NotNull AppController window, @Nullable RepositoryContext repository) {
    final OutputPane outputPane = create(parent, window.getActionRegistry());
    if (repository != null) {
      // Only with a repository does the pane receive commands without being called directly.
      repository.setCommandListener(outputPane);
    }
    return outputPane;
  }

  /**
   * Creates the output pane in the parent, with its actions in the registry; it shows the commands
   * it is told of as CommandListener.
   */
  @NotNull
  public static OutputPane create(@NotNull Composite parent, @NotNull ActionRegistry registry) {
    // Must be called on the UI thread.
    UiThread.checkAccess();
    final OutputPaneController controller = new OutputPaneController();
    final ToolBarPane pane = controller.createToolBar("output", new PaneContainer(parent));
    final Composite control = pane.create();
    final ActionList actions = new ActionList();
    // The Clear Output button goes into the tool bar and context menu lists. The key then gets the
    // controller's clear action.
    OutputPaneController.addClearOutputButton(CLEAR_OUTPUT, registry, actions);
    registry.bind(CLEAR_OUTPUT, controller.getClearAction());
    controller.placeToolBar(actions, registry);
    controller.attachMenu(registry.createContextMenu(control, actions));
    registry.installShortcuts(control.getShell());
    final OutputPane outputPane = new OutputPane(controller, pane, control);
    // The busy state of running, which changeRunning sets, is handed to the controller here.
    controller.registerCursor(outputPane.running);
    return outputPane;
  }

  /**
   * The main menu group of the output pane for a window (Clear Output), for
   * GuiServices.addPrimaryGroup.
   */
  @NotNull
  static List<JAction> createMenuGroup(@NotNull AppController window) {
    final ActionRegistry registry = window.getActionRegistry();
    final ActionList actions = new ActionList();
    OutputPaneController.addClearOutputButton(CLEAR_OUTPUT, registry, actions);
    return registry.createMenuActions(actions);
  }

  /**
   * The pane's outermost control, to lay out in the parent.
   */
  @NotNull
  public Control getControl() {
    return control;
  }

  @NotNull
  public OutputPaneController getController() {
    return controller;
  }

  /**
   * The commands shown, oldest first (a copy).
   */
  @NotNull
  public List<CommandEntry> getCommands() {
    return controller.model.getItems();
  }

  /**
   * Brings the pane forward.
   */
  public void activate() {
    pane.activate();
  }

  /**
   * A session for a command that is not run through a Runner, e.g. one done through JGit: the title
   * names it. Callable from any thread.
   */
  @NotNull
  public CommandSession startCommand(@NotNull String title) {
    try {
      // A display that is gone gives CommandSession.NONE, the same as in commandStarted.
      return track(controller.createCommand(OutputPrinter.titled(title)));
    }
    catch (SWTException e) {
      return CommandSession.NONE;
    }
  }

  /**
   * Callable from any thread: the command gets a row titled with its command line; its error output
   * is sorted into errors ("fatal:", "error:"), warnings ("warning:") and plain lines.
   */
  @Override
  @NotNull
  public CommandSession commandStarted(@NotNull List<String> commandLine, @NotNull File directory) {
    final CommandSession session;
    try {
      session = controller.createCommand(OutputPrinter.titled(formatCommandLine(commandLine)));
    }
    catch (SWTException e) {
      // The display is gone (the program is ending): the output goes nowhere.
      return CommandSession.NONE;
    }
    // Only log sessions record their command line and count as running.
    if (session instanceof CommandOutputLog) {
      ((CommandOutputLog)session).logCommandLine(commandLine);
    }
    return track(session);
  }

  /**
   * "git status --porcelain" for ["/usr/bin/git", "status", "--porcelain"]: the executable by its
   * file name, arguments with spaces quoted.
   */
  @NotNull
  static String formatCommandLine(@NotNull List<String> commandLine) {
    final List<String> parts = new ArrayList<>();
    for (int i = 0; i < commandLine.size(); i++) {
      String arg = commandLine.get(i);
      if (i == 0) {
        // Backslashes become slashes, so a Windows path also yields its file name on any OS. For
        // example, "C:\Git\bin\git.exe" gives "git".
        arg = new File(arg.replace('\\', '/')).getName();
        if (arg.toLowerCase().endsWith(".exe")) {
          arg = arg.substring(0, arg.length() - 4);
        }
      }
      // Empty arguments are quoted so they stay visible. For example, ["git", "commit", "-m", "two
      // words", ""] gives git commit -m "two words" "".
      parts.add(arg.isEmpty() || arg.indexOf(' ') >= 0 ? '"' + arg + '"' : arg);
    }
    return String.join(" ", parts);
  }

  private CommandSession track(CommandSession session) {
    // Sessions that are not logs, such as NONE, pass through without being counted.
    if (!(session instanceof CommandOutputLog)) {
      return session;
    }
    // Counted once here and uncounted once in finishCommand.
    changeRunning(1);
    return new SortedSession((CommandOutputLog)session);
  }

  private void changeRunning(int delta) {
    // runningCount is read and written only inside these runnables, so it needs no lock.
    UiThread.asyncExec(() -> {
      // A command may end after its window has closed.
      if (control.isDisposed()) {
        return;
      }
      runningCount += delta;
      running.setBusy(runningCount > 0);
    });
  }

  /**
   * Passes the output to the pane's log, error lines sorted by their prefix.
   */
  private final class SortedSession implements CommandSession, TaskParams {

    private final CommandOutputLog log;
    private boolean finished;

    SortedSession(CommandOutputLog log) {
      this.log = log;
    }

    @Override
    @NotNull
    public TaskParams getHandler() {
      return this;
    }

    @Override
    public void logLine(String line) {
      // Null lines are logged as empty ones, so the log never gets null.
      log.logLine(line != null ? line : "");
    }

    @Override
    public void logError(String line) {
      log.logMessage(line != null ? line : "");
    }

    @Override
    @NotNull
    public CommandOutput getCommandOutput() {
      return log;
    }

    @Override
    public void finishCommand(String message, boolean failed) {
      // Only the first finishCommand has an effect, even from two threads. The log call and the
      // count change run outside the lock.
      synchronized (this) {
        if (finished) {
          return;
        }
        finished = true;
      }
      log.finishCommand(message != null ? message : "", failed);
      // Matches the single changeRunning(1) in track, so the busy state ends when the last command
      // ends.
      changeRunning(-1);
    }
  }
}
