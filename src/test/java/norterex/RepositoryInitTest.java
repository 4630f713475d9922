/*
 * Opens a folder that holds no repository. A timer answers the "Initialize Repository" question
 * with the Mercurial button, and open returns null. The test then waits until the window manager
 * has a window for the folder, and afterwards checks .hg/requires to confirm a Mercurial
 * repository was created.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Opening a folder without repository offers to initialize one there; the new repository opens.
 */
class RepositoryInitTest {
  @TempDir
  File home;

  @Test
  void folderWithoutRepositoryIsInitializedAndOpens() throws Exception {
    final File folder = new File(home, "empty");
    folder.mkdirs();
    GuiSession.run(home, session -> {
      // The question is modal: it is answered from the event loop it runs.
      answer(session, "Mercurial");
      // open returns null even though the repository gets created, and the window for it is found
      // only by the wait that follows.
      assertNull(session.app.getProjectWindows().open(folder.getPath(), null));
      session.pumpUntil("the window of the new repository",
                        () -> session.app.getWindowManager().find(folder.getAbsoluteFile()) != null);
      return null;
    });
    assertTrue(new File(folder, ".hg/requires").isFile());
  }

  private static void answer(GuiSession session, String buttonText) {
    // Every 100 ms, on the UI thread, which also runs inside the question's modal loop. Only the
    // shell's direct children are searched for the button. Without a match the method schedules
    // itself again, with no deadline.
    session.display.timerExec(100, () -> {
      for (Shell shell : session.display.getShells()) {
        if ("Initialize Repository".equals(shell.getText())) {
          for (Control control : shell.getChildren()) {
            if (control instanceof Button && buttonText.equals(((Button)control).getText())) {
              control.notifyListeners(SWT.Selection, null);
              return;
            }
          }
        }
      }
      answer(session, buttonText);
    });
  }
}
