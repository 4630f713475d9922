/*
 * Drives project windows end to end against real repositories built in the temporary folder. Each
 * test creates a Git or Mercurial repository with the command-line tools, then opens a window
 * through the application's project window registry inside GuiSession.run. It then pumps the SWT
 * event loop until the sidebar tree, the file table, the outgoing rows or a dialog reach the
 * awaited state, because these load after open returns. The Open... test types into the native
 * folder chooser from a background thread with xdotool. The close test answers the confirmation
 * shell and turns the reminder off through PreferencesTest's helpers.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A project window shows the repository's refs in the sidebar, its changed files in the table and
 * the commands run for it in the output pane; Open... follows the Project preferences, and closing
 * a window with unpushed commits asks first.
 */
class ProjectWindowTest {
  /**
   * Fresh for each test; it holds the repositories and is also the home passed to GuiSession.run.
   */
  @TempDir
  File home;

  @Test
  void gitRepositoryShowsBranchesTagsStashAndChangedFiles() throws Exception {
    final File remote = new File(home, "remote.git");
    final File repo = new File(home, "work");
    // The bare remote gives the work repository an origin with one pushed branch, which the
    // sidebar shows as the group "origin (1)".
    NorteRexProcess.git(home, "init", "-q", "--bare", remote.getPath());
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "first");
    NorteRexProcess.git(repo, "remote", "add", "origin", remote.getPath());
    NorteRexProcess.git(repo, "push", "-q", "origin", "main");
    // With main and topic the sidebar counts two local branches, and the annotated tag v1 gives
    // the tags group one entry.
    NorteRexProcess.git(repo, "branch", "-q", "topic");
    NorteRexProcess.git(repo, "tag", "-a", "v1", "-m", "version one");
    Files.writeString(new File(repo, "a.txt").toPath(), "stashed\n");
    // The stash is taken while a.txt holds "stashed", and only then is a.txt rewritten. In the
    // other order the stash would take the modification and leave the tree clean, and the table
    // would lose its Modified row.
    NorteRexProcess.git(repo, "stash", "-q");
    Files.writeString(new File(repo, "a.txt").toPath(), "modified\n");
    Files.writeString(new File(repo, "untracked.txt").toPath(), "u\n");

    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      // The title is checked before any pumping, so it is already set when open returns.
      assertEquals("work - NorteRex/Hg", window.getShell().getText());
      final List<String> refs = new ArrayList<>();
      // collectTreeTexts appends, so the list is cleared on each poll; the stash row with "WIP on
      // main" is the awaited sign that the refs have been shown.
      session.pumpUntil("the refs", () -> {
        refs.clear();
        GuiSession.collectTreeTexts(window.getShell(), refs);
        return refs.stream().anyMatch(text -> text.contains("WIP on main"));
      });
      assertTrue(refs.contains("Local Branches (2)"), refs.toString());
      // Prefix matches are used where a row may carry more text after the name; "topic" and the
      // group header are matched exactly.
      assertTrue(refs.stream().anyMatch(text -> text.startsWith("main")), refs.toString());
      assertTrue(refs.contains("topic"), refs.toString());
      assertTrue(refs.stream().anyMatch(text -> text.startsWith("origin (1)")), refs.toString());
      assertTrue(refs.stream().anyMatch(text -> text.startsWith("v1")), refs.toString());
      assertTrue(refs.stream().anyMatch(text -> text.contains("WIP on main")), refs.toString());

      final FileStatusTable table = window.getFileTable();
      // Two rows are awaited: the modified a.txt and untracked.txt. row() joins column 0 and
      // column 2, giving for example "a.txt Modified".
      session.pumpUntil("the files", () -> table.getTable().getItemCount() == 2);
      assertEquals("a.txt Modified", row(table.getTable().getItem(0)));
      assertEquals("untracked.txt Untracked", row(table.getTable().getItem(1)));

      // A file written while the window is open shows up without a refresh.
      Files.writeString(new File(repo, "later.txt").toPath(), "l\n");
      // The count goes from 2 to 3 only through later.txt appearing on disk; nothing here asks the
      // window to reload.
      session.pumpUntil("the new file", () -> table.getTable().getItemCount() == 3);
      return null;
    });
  }

  @Test
  void hgRepositoryShowsBranchesAndTagsAndItsCommandsInTheOutputPane() throws Exception {
    final File repo = new File(home, "hgrepo");
    NorteRexProcess.hg(home, "init", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
    NorteRexProcess.hg(repo, "add", "a.txt");
    // Each commit passes -u, so Mercurial needs no configured user name.
    NorteRexProcess.hg(repo, "commit", "-u", "tester", "-m", "first");
    NorteRexProcess.hg(repo, "branch", "feature");
    NorteRexProcess.hg(repo, "commit", "-u", "tester", "-m", "feature");
    // hg tag tags the working directory's parent, so updating back to default puts v1 on the
    // default branch rather than on feature.
    NorteRexProcess.hg(repo, "update", "default");
    NorteRexProcess.hg(repo, "tag", "-u", "tester", "v1");

    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      final List<String> texts = new ArrayList<>();
      session.pumpUntil("the branches and the status command", () -> {
        texts.clear();
        GuiSession.collectTreeTexts(window.getShell(), texts);
        // The output pane is read with the same tree walk as the sidebar. The wait ends only when
        // both the branch group and a row starting with "hg status" are present.
        return texts.contains("Branches (2)") && texts.stream().anyMatch(text -> text.startsWith("hg status"));
      });
      assertTrue(texts.contains("default"), texts.toString());
      assertTrue(texts.contains("feature"), texts.toString());
      assertTrue(texts.contains("Tags (1)"), texts.toString());
      assertTrue(texts.contains("v1"), texts.toString());
      return null;
    });
  }

  @Test
  void openInCurrentWindowShowsTheChosenRepositoryInItsPlace() throws Exception {
    // Two empty Git repositories: the window opens on "first", and Open... chooses "second".
    NorteRexProcess.git(home, "init", "-q", "first");
    NorteRexProcess.git(home, "init", "-q", "second");
    GuiSession.run(home, session -> {
      final ApplicationSettings settings = session.app.getServices().getSettings();
      // With opening in a new window turned off and saved, Open... must replace the current window
      // instead of adding one.
      settings.getGeneralPreferences().setOpenProjectInNewWindow(false);
      session.app.getServices().getSettingsSaver().save(settings);
      final ProjectWindow window = session.app.getProjectWindows().open(new File(home, "first").getPath(), null);
      // Kept to check that the replacement window takes the same position and size.
      final Rectangle bounds = window.getShell().getBounds();
      // The folder dialog is GTK's own: its location field takes the path.
      final CompletableFuture<Void> chosen = CompletableFuture.runAsync(() -> {
        try {
          NorteRexProcess.xdotool("Open Repository", "ctrl+l");
          NorteRexProcess.exec(null, List.of("xdotool", "type", "--delay", "50", new File(home, "second").getPath()));
          NorteRexProcess.exec(null, List.of("xdotool", "key", "Return"));
        }
        catch (Exception e) {
          // Wrapped because the Runnable cannot throw checked exceptions; chosen.get() then
          // rethrows the failure and fails the test.
          throw new RuntimeException(e);
        }
      });
      // The selection is dispatched on this thread, which runs the modal dialog; chosen.get()
      // afterwards waits for the typing thread to finish.
      menuItem(window, "&Open...").notifyListeners(SWT.Selection, null);
      chosen.get();
      assertTrue(window.getShell().isDisposed());
      final List<ProjectWindow> windows = session.app.getWindowManager().getWindows();
      // Exactly one window remains: the first has been disposed and the second has taken its
      // place.
      assertEquals(1, windows.size());
      assertEquals("second - NorteRex/Hg", windows.get(0).getShell().getText());
      assertEquals(bounds, windows.get(0).getShell().getBounds());
      return null;
    });
  }

  @Test
  void closingAWindowWithAnUnpushedCommitAsksWhileTheReminderIsOn() throws Exception {
    final File repo = new File(home, "work");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    // An empty commit with no upstream is enough to give the outgoing list a row.
    NorteRexProcess.git(repo, "commit", "-q", "--allow-empty", "-m", "not pushed");
    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      // The close is attempted only after the outgoing row has loaded, since the question depends
      // on there being pushable commits.
      session.pumpUntil("the outgoing commit", () -> !window.getOutgoing().getRows().isEmpty());
      window.getShell().close();
      // The question is found by its title among all shells of the display; orElseThrow fails the
      // test if no such shell is open.
      final Shell question = Arrays.stream(session.display.getShells()).filter(shell -> shell.getText().equals("Close Project")).findFirst().orElseThrow();
      // Cancel must keep the window; the assertion checks that its shell is still alive.
      GuiSession.findButton(question, "Cancel").notifyListeners(SWT.Selection, null);
      assertFalse(window.getShell().isDisposed());

      final Shell preferences = PreferencesTest.openPreferences(session);
      GuiSession.findButton(preferences, "Show reminder when closing a project with pushable commits").setSelection(false);
      PreferencesTest.press(preferences, "OK");
      // Waiting for the preferences shell to be disposed lets OK finish applying the setting, so
      // the second close disposes the window without asking.
      session.pumpUntil("the preferences to close", preferences::isDisposed);
      window.getShell().close();
      assertTrue(window.getShell().isDisposed());
      return null;
    });
  }

  /**
   * Only the first menu of the menu bar is searched. The prefix match lets the label, mnemonic
   * included, match while any text after it is ignored.
   */
  private static MenuItem menuItem(ProjectWindow window, String text) {
    return Arrays.stream(window.getShell().getMenuBar().getItem(0).getMenu().getItems()).filter(item -> item.getText().startsWith(text)).findFirst().orElseThrow();
  }

  /**
   * Column 1 is skipped; the name and the status are joined by a space, for example "untracked.txt
   * Untracked".
   */
  private static String row(TableItem item) {
    return item.getText(0) + " " + item.getText(2);
  }
}
