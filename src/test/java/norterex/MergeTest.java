/*
 * Drives merges through the program's windows against Git and Mercurial repositories built in a
 * JUnit temporary folder, then checks the result in the repository or in the windows. Each test
 * first builds its history with plain git or hg commands, then runs window code inside
 * GuiSession.run. It fires SWT Show and Selection events directly instead of real clicks, and
 * pumps the display until a condition holds. Dialogs are answered by polling the display's shells
 * for a title and a button, while message boxes that block in their own loop are closed by a
 * repeating timer. Each session waits for the windows' job runners to go idle before it returns.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Merging from the Git log window's context menu (MergeAction) and from the branches sidebar
 * (MergeResolveAction); conflicts in the file table, for Mercurial marked resolved (HgResolveAction).
 */
class MergeTest {
  /**
   * Fresh for each test; it holds the repository and is also the first argument of GuiSession.run.
   */
  @TempDir
  File home;

  /**
   * main: base, main change (a.txt "main"); feature from base: feature change (a.txt "feature" with
   * conflict, else b.txt); ahead: from main, one commit.
   */
  private File repository(boolean conflict) throws Exception {
    final File repo = new File(home, "repo");
    // -b main fixes the first branch's name, so the later checkout of main works whatever default
    // branch name git is configured with.
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    commit(repo, "a.txt", "base\n", "base");
    // feature starts at base, before the main change, so merging it into main needs a merge commit
    // rather than a fast-forward.
    NorteRexProcess.git(repo, "branch", "feature");
    commit(repo, "a.txt", "main\n", "main change");
    // ahead starts at the main change, so main can fast-forward to it as long as main has not
    // moved.
    NorteRexProcess.git(repo, "branch", "ahead");
    NorteRexProcess.git(repo, "checkout", "-q", "feature");
    // With conflict, both sides change a.txt away from "base" differently, which git cannot merge
    // by itself; otherwise feature touches only b.txt and merges cleanly.
    commit(repo, conflict ? "a.txt" : "b.txt", "feature\n", "feature change");
    NorteRexProcess.git(repo, "checkout", "-q", "ahead");
    commit(repo, "c.txt", "ahead\n", "ahead change");
    // Leaves main checked out, the branch that every merge in these tests goes into.
    NorteRexProcess.git(repo, "checkout", "-q", "main");
    return repo;
  }

  /**
   * Stages everything in the work tree, not just the named file, and passes an author identity on
   * the command line, so the repository needs no config for it.
   */
  private static void commit(File repo, String file, String content, String message) throws Exception {
    Files.writeString(new File(repo, file).toPath(), content);
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-m", message);
  }

  /**
   * Trims the trailing newline of git's output, so a hash from here compares equal with another
   * one.
   */
  private static String git(File repo, String... args) throws Exception {
    return NorteRexProcess.git(repo, args).trim();
  }

  @Test
  void mergeFromTheLogMakesAMergeCommitOrFastForwards() throws Exception {
    final File repo = repository(false);
    // The identity goes into the repository config so that the merge commit the program makes has
    // an author.
    NorteRexProcess.git(repo, "config", "user.name", "t");
    NorteRexProcess.git(repo, "config", "user.email", "t@t");
    // Recorded before any merge, so the fast-forward can later be checked as HEAD becoming exactly
    // this hash.
    final String ahead = git(repo, "rev-parse", "ahead");

    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      // Four rows: base, main change, feature change and ahead change.
      session.pumpUntil("the commits", () -> window.getRows().size() == 4);
      assertTrue(select(window, "feature"));
      // The item's enabled state is only updated on Show, and mergeItem fires Show on each poll.
      session.pumpUntil("the merge enabled", () -> mergeItem(window).isEnabled());
      mergeItem(window).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
      clickButton(session, "Merge", "Create Merge-Commit");
      // rev-list --parents prints the commit's hash followed by its parents' hashes, so three
      // fields mean a commit with two parents.
      session.pumpUntil("the merge commit", () -> parents(repo).size() == 3);
      assertEquals("feature\n", Files.readString(new File(repo, "b.txt").toPath()));

      // ahead is now behind the merge: no fast-forward, so merge it in a branch it is ahead of
      NorteRexProcess.git(repo, "reset", "-q", "--hard", "HEAD^");
      // HEAD^ is the first parent, the main change, so main is back where ahead branched off;
      // refresh reloads the log, which the reset changed from outside the program.
      window.getContext().refresh();
      // Selecting inside the condition retries until the reloaded rows contain ahead.
      session.pumpUntil("the log after reset", () -> window.getRows().size() == 4 && select(window, "ahead"));
      session.pumpUntil("the merge enabled", () -> mergeItem(window).isEnabled());
      mergeItem(window).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
      clickButton(session, "Merge", "Fast-Forward");
      session.pumpUntil("the fast-forward", () -> head(repo).equals(ahead));
      // A fast-forward makes no commit, so HEAD is the ahead change with one parent: two fields.
      assertEquals(2, parents(repo).size());
      session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
      return null;
    });
  }

  @Test
  void conflictingMergeListsTheFileInTheProjectWindow() throws Exception {
    final File repo = repository(true);
    NorteRexProcess.git(repo, "config", "user.name", "t");
    NorteRexProcess.git(repo, "config", "user.email", "t@t");

    GuiSession.run(home, session -> {
      // Opened before the merge so that its file table can show the conflict the merge leaves.
      final ProjectWindow project = session.app.getProjectWindows().open(repo.getPath(), null);
      final GitLogWindow window = GitLogWindow.open(repo);
      session.pumpUntil("the commits", () -> window.getRows().size() == 4 && select(window, "feature"));
      session.pumpUntil("the merge enabled", () -> mergeItem(window).isEnabled());
      mergeItem(window).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
      final List<String> messages = new ArrayList<>();
      // Armed before the merge click, because the failure box runs its own event loop; the timer
      // closes it and records its label texts.
      closeDialogsLater(session.display, "Merge", messages);
      clickButton(session, "Merge", "Create Merge-Commit");
      session.pumpUntil("the conflict message", () -> messages.contains("Merging failed with conflicts."));

      final FileStatusTable table = project.getFileTable();
      // Column 0 holds the file name and column 2 its state, joined here with a space.
      session.pumpUntil("the conflicting file", () -> table.getTable().getItemCount() == 1
                                                      && (table.getTable().getItem(0).getText(0) + " " + table.getTable().getItem(0).getText(2)).equals("a.txt Conflicting"));
      // MERGE_HEAD shows that git left the merge in progress rather than aborting it.
      assertTrue(new File(repo, ".git/MERGE_HEAD").isFile());
      session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy() && !project.getContext().getJobRunner().isBusy());
      return null;
    });
  }

  @Test
  void rerereClearFromTheProjectMenuForgetsTheRecordedResolutions() throws Exception {
    final File repo = repository(true);
    // With rerere on, the failing merge records the conflict in .git/rr-cache.
    NorteRexProcess.git(repo, "config", "rerere.enabled", "true");
    // The merge of feature conflicts and exits non-zero, which NorteRexProcess.exec reports as an
    // AssertionError.
    assertThrows(AssertionError.class, () -> NorteRexProcess.git(repo, "merge", "feature"));
    final File cache = new File(repo, ".git/rr-cache");
    // One entry for the one recorded conflict, in a.txt.
    assertEquals(1, cache.list().length);

    GuiSession.run(home, session -> {
      final ProjectWindow project = session.app.getProjectWindows().open(repo.getPath(), null);
      // Item 0 of the menu bar is the Project menu; its item is found by label prefix and fired
      // without opening the menu.
      Arrays.stream(project.getShell().getMenuBar().getItem(0).getMenu().getItems()).filter(item -> item.getText().startsWith("Forget Recorded"))
        .findFirst().orElseThrow().notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
      // The forget step shows as the cache directory being left empty.
      session.pumpUntil("the forgotten resolutions", () -> cache.list().length == 0);
      session.pumpUntil("the jobs", () -> !project.getContext().getJobRunner().isBusy());
      return null;
    });
  }

  /**
   * The Merge item of the commit table's context menu, updated as when the menu opens.
   */
  static MenuItem mergeItem(GitLogWindow window) {
    final Menu menu = window.getTable().getTable().getMenu();
    // Firing Show runs the menu's listeners, which set each item's state from the current
    // selection.
    menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
    // orElseThrow fails the test if no item has exactly the label Merge.
    return Arrays.stream(menu.getItems()).filter(item -> item.getText().equals("Merge")).findFirst().orElseThrow();
  }

  /**
   * Selects the row of the branch in the commit table as a click does.
   */
  static boolean select(GitLogWindow window, String branch) {
    final List<LogRow> rows = window.getRows();
    for (int i = 0; i < rows.size(); i++) {
      // Stops at the first row that carries the ref.
      if (rows.get(i).hasRef(branch)) {
        window.getTable().getTable().setSelection(i);
        // setSelection on an SWT table fires no event, so Selection is sent by hand for the
        // window's listeners.
        window.getTable().getTable().notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        return true;
      }
    }
    // false lets a pumpUntil condition retry until the rows have loaded.
    return false;
  }

  @Test
  void mergeFromTheSidebarAsksForTheBranchAndMerges() throws Exception {
    final File repo = repository(false);
    NorteRexProcess.git(repo, "config", "user.name", "t");
    NorteRexProcess.git(repo, "config", "user.email", "t@t");

    GuiSession.run(home, session -> {
      final ProjectWindow project = session.app.getProjectWindows().open(repo.getPath(), null);
      // Gathers every tree item text of the project window on each poll, until the feature branch
      // shows in the sidebar.
      session.pumpUntil("the refs", () -> {
        final List<String> refs = new ArrayList<>();
        GuiSession.collectTreeTexts(project.getShell(), refs);
        return refs.contains("feature");
      });
      BranchOperationsTest.select(project.getSidebar(), "feature");
      BranchOperationsTest.menu(project.getSidebar(), "Merge...");
      // Two dialogs both have the title Merge: the first confirms the branch, the second chooses
      // the kind of merge.
      clickButton(session, "Merge", "Merge");
      clickButton(session, "Merge", "Create Merge-Commit");
      session.pumpUntil("the merge commit", () -> parents(repo).size() == 3);
      session.pumpUntil("the jobs", () -> !project.getContext().getJobRunner().isBusy());
      return null;
    });
  }

  @Test
  void hgMergeConflictsAreListedAndMarkedResolved() throws Exception {
    final File repo = new File(home, "hgrepo");
    NorteRexProcess.hg(home, "init", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "base\n");
    Files.writeString(new File(repo, "b.txt").toPath(), "base\n");
    NorteRexProcess.hg(repo, "add", "a.txt", "b.txt");
    NorteRexProcess.hg(repo, "commit", "-u", "t", "-m", "base");
    Files.writeString(new File(repo, "a.txt").toPath(), "one\n");
    Files.writeString(new File(repo, "b.txt").toPath(), "one\n");
    NorteRexProcess.hg(repo, "commit", "-u", "t", "-m", "one");
    // update 0 goes back to base, so the next commit starts a second head.
    NorteRexProcess.hg(repo, "update", "0");
    Files.writeString(new File(repo, "a.txt").toPath(), "two\n");
    Files.writeString(new File(repo, "b.txt").toPath(), "two\n");
    NorteRexProcess.hg(repo, "commit", "-u", "t", "-m", "two");
    // Run directly rather than through hg(), because the merge exits with 1 on unresolved
    // conflicts and exec would fail on that; internal:merge writes conflict markers instead of
    // opening a merge tool.
    final Process merge = new ProcessBuilder("hg", "merge", "--tool", "internal:merge", "1").directory(repo).redirectErrorStream(true).start();
    // Reading all output before waitFor keeps the child from blocking on a full pipe.
    merge.getInputStream().readAllBytes();
    assertEquals(1, merge.waitFor(), "the merge stops on the conflicts");

    GuiSession.run(home, session -> {
      final ProjectWindow project = session.app.getProjectWindows().open(repo.getPath(), null);
      final FileStatusTable table = project.getFileTable();
      // Both files conflict because each head changed them differently from base.
      session.pumpUntil("the conflicting files", () -> rows(table).equals(List.of("a.txt Conflicting", "b.txt Conflicting")));

      // the selected file
      table.getTable().setSelection(Arrays.stream(table.getTable().getItems()).map(item -> item.getText(0)).toList().indexOf("a.txt"));
      // With a.txt selected, Resolve acts on that file alone and asks nothing.
      fileMenu(table, "Resolve");
      // A resolved file still shows as modified against the working parent.
      session.pumpUntil("a.txt resolved", () -> rows(table).equals(List.of("a.txt Modified", "b.txt Conflicting")));

      // without selection, all files of the merge, after asking
      table.getTable().deselectAll();
      fileMenu(table, "Resolve");
      clickButton(session, "Resolve", "Mark Resolved");
      session.pumpUntil("b.txt resolved", () -> rows(table).equals(List.of("a.txt Modified", "b.txt Modified")));
      // isLoading is checked too, so the table has finished reloading before the session ends.
      session.pumpUntil("the jobs", () -> !project.getContext().getJobRunner().isBusy() && !table.isLoading());
      return null;
    });
    // hg resolve -l marks each resolved file with R, so both must appear.
    assertEquals("R a.txt\nR b.txt", NorteRexProcess.hg(repo, "resolve", "-l").trim());
  }

  /**
   * The rows of the table but the backups (.orig) the merge left.
   */
  private static List<String> rows(FileStatusTable table) {
    final List<String> rows = new ArrayList<>();
    for (int i = 0; i < table.getTable().getItemCount(); i++) {
      // Skipping these keeps the expected lists the same whatever backup files the merge left.
      if (!table.getTable().getItem(i).getText(0).endsWith(".orig")) {
        rows.add(table.getTable().getItem(i).getText(0) + " " + table.getTable().getItem(i).getText(2));
      }
    }
    return rows;
  }

  /**
   * Runs the item of the file table's context menu.
   */
  private static void fileMenu(FileStatusTable table, String label) {
    final Menu menu = table.getTable().getMenu();
    menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
    final MenuItem item = Arrays.stream(menu.getItems()).filter(menuItem -> menuItem.getText().equals(label)).findFirst().orElseThrow();
    // The label is the assertion message, so a disabled item names itself in the failure.
    assertTrue(item.isEnabled(), label);
    item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
  }

  /**
   * Turns any git failure into an AssertionError, which is unchecked, so callers inside conditions
   * declare nothing.
   */
  private static List<String> parents(File repo) {
    try {
      return List.of(git(repo, "rev-list", "--parents", "-n", "1", "HEAD").split(" "));
    }
    catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static String head(File repo) {
    try {
      return git(repo, "rev-parse", "HEAD");
    }
    catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Waits for a dialog with the title and presses its button.
   */
  static void clickButton(GuiSession session, String title, String buttonText) {
    // A one-element array because the lambda cannot assign a local; it carries the button out of
    // the poll.
    final Button[] found = new Button[1];
    session.pumpUntil("the button " + buttonText, () -> {
      for (Shell shell : session.display.getShells()) {
        // Only visible shells count, so a hidden dialog with the same title is skipped.
        if (shell.isVisible() && title.equals(shell.getText())) {
          found[0] = GuiSession.findButton(shell, buttonText);
          if (found[0] != null) {
            return true;
          }
        }
      }
      return false;
    });
    // pumpUntil returns only once the condition was true, so found[0] is set here.
    found[0].notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
  }

  /**
   * Closes each message box with the title that opens from now on (they block in their own event
   * loop), keeping the texts of its labels.
   */
  static void closeDialogsLater(Display display, String title, List<String> texts) {
    // A timer rather than a wait: a message box's own event loop still runs display timers, so
    // this code gets control while the box is open.
    display.timerExec(100, new Runnable() {
      @Override
      public void run() {
        for (Shell shell : display.getShells()) {
          // Requiring an OK button tells a message box apart from the Merge choice dialog that has
          // the same title.
          if (shell.isVisible() && title.equals(shell.getText()) && GuiSession.findButton(shell, "OK") != null) {
            collectLabels(shell, texts);
            shell.close();
          }
        }
        // Rearms itself every 100 ms until the display is disposed, so it keeps watching for the
        // rest of the session.
        if (!display.isDisposed()) {
          display.timerExec(100, this);
        }
      }
    });
  }

  private static void collectLabels(Control control, List<String> texts) {
    // Collects every Label under the control, among them the box's message text.
    GuiSession.controls(control, Label.class).forEach(label -> texts.add(label.getText()));
  }
}
