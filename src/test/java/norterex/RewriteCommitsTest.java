/*
 * Drives the Outgoing list of a project window against a clone whose p0 and p1 are pushed and
 * whose u1 to u4 are not, then checks the repository with git. Rows are picked by index, newest
 * first. Context-menu items are fired by hand: the Selection event, then the menu's Show event,
 * then the item. Most tests poll the log or the list and then wait for jobs and file-status reads
 * to finish before the session ends. Joining keeps the tree, joining a pushed commit asks first,
 * moving reorders commits without losing their changes, and two tests open log windows at a
 * commit.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The "Outgoing" list of a project window: join and move commits of the current branch.
 */
class RewriteCommitsTest {
  @TempDir
  File home;

  @Test
  void joiningTwoUnpushedCommitsKeepsTheTreeTakesTheMessageAndCarriesTheNote() throws Exception {
    final File repo = repository();
    // notes follow rewritten commits where git's notes.rewriteRef says
    git(repo, "config", "notes.rewriteRef", "refs/notes/commits");
    // HEAD~2 is u2, one of the two commits joined below, so the note must move to the joined
    // commit.
    git(repo, "notes", "add", "-m", "reviewed", "HEAD~2");
    final String tree = git(repo, "rev-parse", "HEAD^{tree}");
    GuiSession.run(home, session -> {
      final ProjectWindow window = open(session, repo);
      // rows newest first: u4 u3 u2 u1 p1 p0
      join(session, window, 1, 2);
      final Shell dialog = waitForShell(session, "Join Commits");
      assertTrue(findText(dialog).getText().contains("u2"));
      findText(dialog).setText("u2 and u3");
      GuiSession.findButton(dialog, text -> text.equals("OK")).notifyListeners(SWT.Selection, null);
      session.pumpUntil("the joined commits", () -> log(repo).equals("u4 | u2 and u3 | u1 | p1 | p0"));
      // The joined commit sits between u4 and u1, so the list shrinks from six rows to five.
      session.pumpUntil("the list", () -> window.getOutgoing().getRows().size() == 5);
      settle(session, window);
      return null;
    });
    // The tree of HEAD is unchanged, and HEAD~1, the joined commit, carries u2's note.
    assertEquals(tree, git(repo, "rev-parse", "HEAD^{tree}"));
    assertEquals("", git(repo, "status", "--porcelain"));
    assertEquals("reviewed", git(repo, "notes", "show", "HEAD~1"));
  }

  @Test
  void joiningAPushedCommitAsksFirstAndDoesNothingWhenRefused() throws Exception {
    final File repo = repository();
    final String head = git(repo, "rev-parse", "HEAD");
    GuiSession.run(home, session -> {
      final ProjectWindow window = open(session, repo);
      // Rows 3 and 4 are u1 and p1; p1 is pushed, so a question titled Outgoing comes before any
      // join dialog.
      join(session, window, 3, 4);
      final Shell question = waitForShell(session, "Outgoing");
      GuiSession.findButton(question, text -> text.equals("Cancel")).notifyListeners(SWT.Selection, null);
      // After Cancel, no visible Join Commits dialog may exist.
      assertTrue(Arrays.stream(session.display.getShells()).noneMatch(shell -> !shell.isDisposed() && shell.isVisible()
                                                                             && shell.getText().equals("Join Commits")));
      settle(session, window);
      return null;
    });
    assertEquals(head, git(repo, "rev-parse", "HEAD"));
  }

  @Test
  void movingACommitPutsItDirectlyBelowOrAboveTheTarget() throws Exception {
    final File repo = repository();
    GuiSession.run(home, session -> {
      final ProjectWindow window = open(session, repo);
      final RewriteCommitsController list = window.getOutgoing();
      // with history onto u2's parent: u4 directly below u2
      list.move(list.getRows().get(0), list.getRows().get(2), false);
      session.pumpUntil("the first move", () -> log(repo).equals("u3 | u2 | u4 | u1 | p1 | p0"));
      // After the first move the rows read u3 u2 u4 u1 p1 p0, so row 3 is u1 and row 0 is u3 for
      // the second move.
      session.pumpUntil("the list", () -> list.getRows().get(0).getTitle().equals("u3"));
      // without history onto u3: u1 directly above u3, the commits between keep their order
      list.move(list.getRows().get(3), list.getRows().get(0), true);
      session.pumpUntil("the second move", () -> log(repo).equals("u1 | u3 | u2 | u4 | p1 | p0"));
      session.pumpUntil("the list", () -> list.getRows().get(0).getTitle().equals("u1"));
      settle(session, window);
      return null;
    });
    assertEquals("", git(repo, "status", "--porcelain"));
    // HEAD is u1, so HEAD~3 is u4 and HEAD~4 is p1; their diff naming only u4.txt shows that u4
    // still adds just its own file after both moves.
    assertEquals("u4.txt", git(repo, "diff", "--name-only", "HEAD~4", "HEAD~3"));
  }

  @Test
  void showInLogOpensTheLogWithTheCommitSelected() throws Exception {
    final File repo = repository();
    GuiSession.run(home, session -> {
      final ProjectWindow window = open(session, repo);
      runAction(window, "Show in Log", 2);
      final Shell log = waitForShell(session, "repo - Log");
      // The log must select u2 alone; u4 in the selection would mean more than that row is
      // selected.
      session.pumpUntil("the selected commit alone", () -> selectedText(log).contains("u2") && !selectedText(log).contains("u4"));
      log.close();
      settle(session, window);
      return null;
    });
  }

  @Test
  void showInNewLogWindowOpensAnotherLogAtTheCommit() throws Exception {
    final File repo = repository();
    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      final CommitId u2 = new CommitId(git(repo, "rev-parse", "HEAD~2"));
      session.pumpUntil("the commit", () -> window.findRow(u2) != null);
      window.getTable().getTable().setSelection(window.getRows().indexOf(window.findRow(u2)));
      // setSelection fires no event, so the Selection listeners are called by hand.
      window.getTable().getTable().notifyListeners(SWT.Selection, null);
      final MenuItem item = Arrays.stream(window.getTable().getTable().getMenu().getItems())
        .filter(menuItem -> menuItem.getText().equals("Show in New Log Window")).findFirst().orElseThrow();
      // The menu's Show event is sent first, as a real popup would get it before an item is
      // chosen.
      item.getParent().notifyListeners(SWT.Show, null);
      item.notifyListeners(SWT.Selection, null);
      session.pumpUntil("the second log", () -> Arrays.stream(session.display.getShells())
        .anyMatch(shell -> shell != window.getShell() && shell.getText().equals("repo - Log") && selectedText(shell).contains("u2")));
      window.close();
      return null;
    });
  }

  /**
   * Returns the column texts, each followed by a space, of the selected items in the first Table
   * found depth-first below the parent, or "" if there is none. A nested Composite whose result is
   * empty is passed over, but a Table met directly with nothing selected ends the search at that
   * level with "".
   */
  private static String selectedText(org.eclipse.swt.widgets.Composite parent) {
    for (org.eclipse.swt.widgets.Control child : parent.getChildren()) {
      if (child instanceof Table) {
        final StringBuilder text = new StringBuilder();
        for (org.eclipse.swt.widgets.TableItem item : ((Table)child).getSelection()) {
          for (int i = 0; i < ((Table)child).getColumnCount(); i++) {
            text.append(item.getText(i)).append(' ');
          }
        }
        return text.toString();
      }
      if (child instanceof org.eclipse.swt.widgets.Composite) {
        final String text = selectedText((org.eclipse.swt.widgets.Composite)child);
        if (!text.isEmpty()) {
          return text;
        }
      }
    }
    return "";
  }

  /**
   * A clone with "p0", "p1" pushed and "u1".."u4" (each adding its own file) not pushed.
   */
  private File repository() throws Exception {
    final File remote = new File(home, "remote.git");
    NorteRexProcess.git(home, "init", "-q", "--bare", "-b", "main", remote.getPath());
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "clone", "-q", remote.getPath(), repo.getPath());
    git(repo, "config", "user.name", "Tester");
    git(repo, "config", "user.email", "tester@example.com");
    git(repo, "checkout", "-q", "-b", "main");
    // Each commit adds a file named after it, e.g. u3 adds u3.txt holding "u3\n".
    for (String name : List.of("p0", "p1", "u1", "u2", "u3", "u4")) {
      Files.writeString(new File(repo, name + ".txt").toPath(), name + "\n");
      git(repo, "add", ".");
      git(repo, "commit", "-q", "-m", name);
      if (name.equals("p1")) {
        // Pushing right after p1 leaves p0 and p1 on origin and u1 to u4 as outgoing.
        git(repo, "push", "-q", "origin", "main");
      }
    }
    return repo;
  }

  /**
   * Waits until the window's jobs and file status reads are done.
   */
  private static void settle(GuiSession session, ProjectWindow window) {
    // Both must be idle at once; checking only the job runner could end the session while file
    // statuses still load.
    session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy() && !window.getFileTable().isLoading());
  }

  private static ProjectWindow open(GuiSession session, File repo) {
    final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
    // All six commits, pushed ones included, must be listed, since the tests address rows by
    // index.
    session.pumpUntil("the outgoing commits", () -> window.getOutgoing().getRows().size() == 6);
    return window;
  }

  /**
   * Selects the rows and runs Join Commits from the list's context menu.
   */
  private static void join(GuiSession session, ProjectWindow window, int... rows) {
    runAction(window, "Join Commits...", rows);
  }

  private static void runAction(ProjectWindow window, String label, int... rows) {
    final Table table = window.getOutgoing().getTable();
    // setSelection fires no event, so the Selection listeners run by hand; Show then lets the menu
    // update its items before the enabled check.
    table.setSelection(rows);
    table.notifyListeners(SWT.Selection, null);
    final MenuItem item = Arrays.stream(table.getMenu().getItems()).filter(menuItem -> menuItem.getText().equals(label))
      .findFirst().orElseThrow();
    table.getMenu().notifyListeners(SWT.Show, null);
    assertTrue(item.isEnabled());
    item.notifyListeners(SWT.Selection, null);
  }

  static Shell waitForShell(GuiSession session, String title) {
    // Polls for a visible, undisposed shell with the title, then returns the first visible one
    // with that title.
    session.pumpUntil(title, () -> Arrays.stream(session.display.getShells())
      .anyMatch(shell -> !shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)));
    return Arrays.stream(session.display.getShells()).filter(shell -> shell.isVisible() && shell.getText().equals(title)).findFirst().orElseThrow();
  }

  private static Text findText(org.eclipse.swt.widgets.Composite parent) {
    // The first Text with SWT.MULTI, which is the dialog's message field.
    return GuiSession.find(parent, Text.class, text -> (text.getStyle() & SWT.MULTI) != 0);
  }

  private static String log(File repo) {
    // Subjects come newest first, joined by " | ", e.g. "u4 | u3 | u2 | u1 | p1 | p0"; git() trims
    // the final newline, so no separator trails.
    return git(repo, "log", "--format=%s").replace("\n", " | ");
  }

  private static String git(File repo, String... args) {
    try {
      // Output is trimmed, and checked exceptions become IllegalStateException, so callers such as
      // the pumpUntil conditions need no throws clause.
      return NorteRexProcess.git(repo, args).trim();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
