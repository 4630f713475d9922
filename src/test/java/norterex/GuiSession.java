package norterex;

import java.io.File;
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
    FS.FileStoreAttributes.get(home.toPath());
    display = new Display();
    GuiThread.setDisplay(display);
    AppImages.init();
    final AppLocations locations = AppLocations.create("4.6", home);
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
    return GuiThread.invokeAndWait((Callable<T>)() -> {
      final GuiSession session = new GuiSession(home);
      try {
        return body.run(session);
      }
      finally {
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
    final long end = System.currentTimeMillis() + 10000;
    while ((Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("norterex-jobs") && thread.isAlive())
            || ProcessHandle.current().children().anyMatch(ProcessHandle::isAlive)) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
  }

  /**
   * Dispatches events until the condition holds; fails after 30 seconds.
   */
  void pumpUntil(String what, BooleanSupplier condition) {
    final long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      if (!display.readAndDispatch()) {
        display.timerExec(50, () -> { });
        display.sleep();
      }
    }
  }

  /**
   * The first button below the control whose text passes the test, depth first; null without one.
   */
  static Button findButton(Control control, Predicate<String> text) {
    if (control instanceof Button && text.test(((Button)control).getText())) {
      return (Button)control;
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite)control).getChildren()) {
        final Button found = findButton(child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static Button findButton(Control control, String text) {
    return findButton(control, text::equals);
  }

  /**
   * The first tree item below the control whose text starts with the text, depth first.
   */
  static TreeItem findTreeItem(Control control, String text) {
    if (control instanceof Tree) {
      for (TreeItem item : ((Tree) control).getItems()) {
        final TreeItem found = findItem(item, text);
        if (found != null) {
          return found;
        }
      }
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        final TreeItem found = findTreeItem(child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static TreeItem findItem(TreeItem item, String text) {
    if (item.getText().startsWith(text)) {
      return item;
    }
    for (TreeItem child : item.getItems()) {
      final TreeItem found = findItem(child, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * The texts of every tree item below the control, depth first.
   */
  static void collectTreeTexts(Control control, List<String> texts) {
    if (control instanceof Tree) {
      for (TreeItem item : ((Tree)control).getItems()) {
        collectItemTexts(item, texts);
      }
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite)control).getChildren()) {
        collectTreeTexts(child, texts);
      }
    }
  }

  private static void collectItemTexts(TreeItem item, List<String> texts) {
    texts.add(item.getText());
    for (TreeItem child : item.getItems()) {
      collectItemTexts(child, texts);
    }
  }

  interface GuiBody<T> {
    T run(GuiSession session) throws Exception;
  }
}
