/*
 * Creates a Mercurial repository and a clone of it, then checks both outcomes of the connectivity
 * check inside one GUI session. A ConnectivityTask run directly on the reachable repository must
 * report it to the listener. After the original is moved away, opening the clone must raise a box
 * naming the lost path, which a timer loop records and closes.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Mercurial's connectivity check of an Hg clone's default path: a reachable one reaches the
 * listener, an unreachable one is reported when the clone's window opens.
 */
class ConnectivityTest {
  @TempDir
  File home;

  @Test
  void reachableAndUnreachableDefaultPath() throws Exception {
    final File remote = new File(home, "remote");
    final File clone = new File(home, "clone");
    NorteRexProcess.hg(home, "init", remote.getPath());
    Files.writeString(new File(remote, "a.txt").toPath(), "a\n");
    NorteRexProcess.hg(remote, "commit", "-A", "-u", "tester", "-m", "first");
    NorteRexProcess.hg(home, "clone", remote.getPath(), clone.getPath());

    GuiSession.run(home, session -> {
      // Filled from the listener; the pumping below waits for it, since the report can arrive
      // after run() returns.
      final List<String> reached = new ArrayList<>();
      final Workspace workspace = new Workspace(new FilterContext(null));
      new ConnectivityTask(new Repository(remote.getPath()), new RepositoryListener() {
        @Override
        public void onRepository(Repository repository) {
          reached.add(repository.getName(true));
        }

        @Override
        public void onDirectory(File dir) {
        }
      }, new HgEnvironment(), workspace).run();
      session.pumpUntil("the reachable repository", () -> !reached.isEmpty());
      assertEquals(List.of(remote.getPath()), reached);

      // Moving the repository leaves the clone's default path pointing at nothing.
      assertTrue(remote.renameTo(new File(home, "moved")));
      final List<String> reports = new ArrayList<>();
      // Started before the window opens, so the box is caught and closed as soon as it appears.
      closeErrorBox(session, reports);
      session.app.getProjectWindows().open(clone.getPath(), null);
      session.pumpUntil("the report of the unreachable repository", () -> !reports.isEmpty());
      assertTrue(reports.get(0).contains("Mercurial cannot reach " + remote.getPath()), reports.toString());
      return null;
    });
  }

  private static void closeErrorBox(GuiSession session, List<String> reports) {
    // Checks every 100 milliseconds and reschedules itself until a shell showing the message is
    // found. The first such shell is recorded and closed, and the loop stops.
    session.display.timerExec(100, () -> {
      for (Shell shell : session.display.getShells()) {
        final StringBuilder texts = new StringBuilder();
        for (Control control : shell.getChildren()) {
          if (control instanceof Label) {
            // Only direct Label children are read, one per line.
            texts.append(((Label)control).getText()).append('\n');
          }
        }
        if (texts.indexOf("cannot reach") >= 0) {
          reports.add(texts.toString());
          shell.close();
          return;
        }
      }
      closeErrorBox(session, reports);
    });
  }
}
