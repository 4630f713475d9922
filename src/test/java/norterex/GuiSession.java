package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.sc.filemonitor.FileSystemSourceFactory;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The program's GUI in the test's process, as runMainWindow builds it once the licence and expiry
 * checks have passed: a display on the GUI thread and the AppContext over a settings root in the
 * test's folder.
 */
final class GuiSession {
  final Display display;
  final AppContext app;

  private GuiSession(File home) {
    // JGit measures a new file system's timestamp resolution with probe files in the repository;
    // measured in the background, a probe could still be written while the test deletes its folder.
    // A window's job that stops waiting for it (its window closed) leaves it running too, so it is
    // measured here first, in the test's folder, and the windows find it known.
    FS.FileStoreAttributes.setBackground(false);
    // Measured here, on the GUI thread before any window exists; see above.
    FS.FileStoreAttributes.get(home.toPath());
    display = new Display();
    GuiThread.setDisplay(display);
    AppImages.init();
    final AppLocations locations = AppLocations.create("4.6", home);
    // The settings root must exist before the licence store is pointed at it.
    locations.getSettingsRoot().mkdirs();
    final LicenseStore licenseStore = LicenseStoreFactory.create(locations.getDefaultsRoot(), ReleaseInfo.getInstance());
    licenseStore.setTargetDir(locations.getSettingsRoot());
    final DataStore dataStore = new DataStore(new HashSet(), locations);
    final UiTaskQueue queue = new UiTaskQueueImpl();
    app = new AppContext(locations, licenseStore, new UrlBuilder(licenseStore), dataStore, NoticeManagers.create(dataStore.getNoticeSettings()),
                         null, queue, FileSystemSourceFactory.create(locations.getAppDirectory(), "norterex-trigger-", queue), display);
  }

  /**
   * Runs the body on the GUI thread with a new session, and disposes the display afterwards.
   */
  static <T> T run(File home, GuiBody<T> body) {
    // SWT allows a display only on the thread that created it. Creation, the body and disposal
    // therefore all run inside this one call.
    return GuiThread.invokeAndWait((Callable<T>)() -> {
      final GuiSession session = new GuiSession(home);
      try {
        return body.run(session);
      }
      finally {
        // The order matters. The app is shut down while the display still works, then failures are
        // silenced, the display is disposed, and only then are the leftover commands awaited.
        session.app.shutdown();
        // Work still queued for windows that are gone may fail while the display goes; the
        // program logs such failures (NorteRexApp.initGui), the test ignores them.
        session.display.setRuntimeExceptionHandler(e -> { });
        session.display.dispose();
        GuiThread.setDisplay(null);
        awaitCommands();
      }
    });
  }

  /**
   * Waits up to ten seconds for the jobs of the windows and the git and hg commands they still run,
   * which may write into the test's folder.
   */
  private static void awaitCommands() throws InterruptedException {
    // Ten seconds at most. Past that it returns without failing, leaving JUnit's folder cleanup to
    // meet whatever still runs.
    final long end = System.currentTimeMillis() + 10000;
    // Any live child process of the JVM counts, not only those the windows started.
    while ((Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("norterex-jobs") && thread.isAlive())
            || ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive)) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
  }

  /**
   * Dispatches events until the condition holds; fails after 30 seconds.
   */
  void pumpUntil(String what, BooleanSupplier condition) {
    // The deadline is checked only between dispatches, so one handler that blocks can exceed it.
    final long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      // With no event waiting, the 50 ms no-op timer bounds the sleep. The condition is then
      // polled again even when only git, hg or a job thread changed something.
      if (!display.readAndDispatch()) {
        display.timerExec(50, () -> { });
        display.sleep();
      }
    }
  }

  /**
   * The control and the controls below it that are of the type, depth first.
   */
  static <T extends Control> List<T> controls(Control control, Class<T> type) {
    final List<T> found = new ArrayList<>();
    // The control itself is included when it has the type.
    if (type.isInstance(control)) {
      found.add(type.cast(control));
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite)control).getChildren()) {
        found.addAll(controls(child, type));
      }
    }
    return found;
  }

  /**
   * The first of those controls that passes the test; null without one.
   */
  static <T extends Control> T find(Control control, Class<T> type, Predicate<T> test) {
    return controls(control, type).stream().filter(test).findFirst().orElse(null);
  }

  /**
   * The first button below the control whose text passes the test, depth first; null without one.
   */
  static Button findButton(Control control, Predicate<String> text) {
    return find(control, Button.class, button -> text.test(button.getText()));
  }

  static Button findButton(Control control, String text) {
    return findButton(control, text::equals);
  }

  /**
   * The first tree item below the control whose text starts with the text, depth first.
   */
  static TreeItem findTreeItem(Control control, String text) {
    // null when no item matches.
    return treeItems(control).stream().filter(item -> item.getText().startsWith(text)).findFirst().orElse(null);
  }

  /**
   * The texts of every tree item below the control, depth first.
   */
  static void collectTreeTexts(Control control, List<String> texts) {
    treeItems(control).forEach(item -> texts.add(item.getText()));
  }

  private static List<TreeItem> treeItems(Control control) {
    final List<TreeItem> items = new ArrayList<>();
    // Items of every tree below the control, each item before its children.
    for (Tree tree : controls(control, Tree.class)) {
      for (TreeItem item : tree.getItems()) {
        addItems(item, items);
      }
    }
    return items;
  }

  private static void addItems(TreeItem item, List<TreeItem> items) {
    items.add(item);
    for (TreeItem child : item.getItems()) {
      addItems(child, items);
    }
  }

  interface GuiBody<T> {
    T run(GuiSession session) throws Exception;
  }
}
