/*
 * Tests the cherry-pick items of the Git log's context menu on a small repository built by
 * repository(). Each test opens a GitLogWindow and uses runItem to select a commit and fire a menu
 * item whose text starts with the label. It then waits for the result in git, closes the window
 * and makes its final checks after the session ends. Unlike the sidebar test's helper, git() here
 * turns any failure into an exception.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Cherry-pick from the Git log's context menu.
 */
class CherryPickTest {
  @TempDir
  File home;

  @Test
  void cherryPickCommitsTheChangesOfTheSelectedCommitWithItsAuthor() throws Exception {
    final File repo = repository();
    // an author whose name contains the picked one's, on a newer commit: git's --author=<name> finds it first
    git(repo, "checkout", "-q", "feature");
    git(repo, "commit", "-q", "--allow-empty", "--author=Feature Author Two <two@example.com>", "-m", "feature two");
    git(repo, "checkout", "-q", "main");
    // feature now has one more commit, so feature~1 is "feature one".
    final String feature = git(repo, "rev-parse", "feature~1");

    GuiSession.run(home, session -> {
      final GitLogWindow window = pick(session, repo, feature, "Cherry-Pick");
      session.pumpUntil("the picked commit", () -> git(repo, "log", "-1", "--format=%s").equals("feature one"));
      window.close();
      return null;
    });
    // HEAD~1 is "second", so the picked commit was added on top of main.
    assertEquals("second", git(repo, "log", "-1", "--format=%s", "HEAD~1"));
    assertEquals("Feature Author <feature@example.com>", git(repo, "log", "-1", "--format=%an <%ae>"));
    assertEquals("", git(repo, "status", "--porcelain"));
    assertTrue(new File(repo, "f.txt").isFile());
  }

  @Test
  void cherryPickOfAMergeCommitTakesTheChangesAgainstTheChosenParent() throws Exception {
    final File repo = repository();
    // other: from first, merges feature; its merge brought in f.txt relative to its first parent
    git(repo, "checkout", "-q", "-b", "other", "HEAD~1");
    git(repo, "merge", "-q", "--no-ff", "-m", "merge feature", "feature");
    git(repo, "checkout", "-q", "main");
    // The tip of other is the merge commit, whose first parent is "first".
    final String merge = git(repo, "rev-parse", "other");

    GuiSession.run(home, session -> {
      final GitLogWindow window = pick(session, repo, merge, "Cherry-Pick");
      // Picking a merge opens a dialog titled "Cherry-Pick" to choose the parent; the test presses
      // its button with the dialog's preset choice.
      session.pumpUntil("the parent dialog", () -> Arrays.stream(session.display.getShells())
        .anyMatch(shell -> shell.isVisible() && shell.getText().equals("Cherry-Pick")));
      final Shell dialog = Arrays.stream(session.display.getShells()).filter(shell -> shell.isVisible() && shell.getText().equals("Cherry-Pick"))
        .findFirst().orElseThrow();
      GuiSession.findButton(dialog, text -> text.equals("Cherry-Pick")).notifyListeners(SWT.Selection, null);
      session.pumpUntil("the picked merge", () -> git(repo, "log", "-1", "--format=%s").equals("merge feature"));
      window.close();
      return null;
    });
    // One non-merge commit in HEAD~1..HEAD shows the pick produced a plain commit, not a merge.
    assertEquals("1", git(repo, "rev-list", "--count", "--no-merges", "HEAD~1..HEAD"));
    // Only f.txt differs, which is the merge's change against its first parent.
    assertEquals("f.txt", git(repo, "diff", "--name-only", "HEAD~1", "HEAD"));
  }

  @Test
  void cherryPickWithoutCommitLeavesTheChangesStaged() throws Exception {
    final File repo = repository();
    final String head = git(repo, "rev-parse", "HEAD");

    GuiSession.run(home, session -> {
      final GitLogWindow window = pick(session, repo, git(repo, "rev-parse", "feature"), "Cherry-Pick without Commit");
      // "A  f.txt" is a staged addition that has not been committed.
      session.pumpUntil("the staged change", () -> git(repo, "status", "--porcelain").equals("A  f.txt"));
      session.pumpUntil("the job", () -> !window.getContext().getJobRunner().isBusy());
      window.close();
      return null;
    });
    assertEquals(head, git(repo, "rev-parse", "HEAD"));
  }

  /**
   * main: "first", "second"; feature from first: "feature one" adding f.txt, by Feature Author.
   */
  private File repository() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    // the program commits as the repository's user
    git(repo, "config", "user.name", "Tester");
    git(repo, "config", "user.email", "tester@example.com");
    commit(repo, "a.txt", "first");
    git(repo, "checkout", "-q", "-b", "feature");
    Files.writeString(new File(repo, "f.txt").toPath(), "f\n");
    git(repo, "add", ".");
    git(repo, "commit", "-q", "--author=Feature Author <feature@example.com>", "-m", "feature one");
    git(repo, "checkout", "-q", "main");
    commit(repo, "a.txt", "second");
    return repo;
  }

  private static void commit(File repo, String file, String message) throws Exception {
    // The file's content is the message, so each commit changes a.txt.
    Files.writeString(new File(repo, file).toPath(), message + "\n");
    git(repo, "add", ".");
    git(repo, "commit", "-q", "-m", message);
  }

  /**
   * Opens the log, selects the commit and runs the Cherry-Pick item from the context menu.
   */
  private static GitLogWindow pick(GuiSession session, File repo, String commit, String label) {
    final GitLogWindow window = GitLogWindow.open(repo);
    runItem(session, window, commit, label);
    return window;
  }

  /**
   * Selects the commit in the log and runs the first item of the context menu whose text starts
   * with the label.
   */
  static void runItem(GuiSession session, GitLogWindow window, String commit, String label) {
    // The log loads in the background, so the row is awaited. The selected index comes from
    // getRows, which must follow the table's order.
    session.pumpUntil("the commit", () -> window.findRow(new CommitId(commit)) != null);
    window.getTable().getTable().setSelection(window.getRows().indexOf(window.findRow(new CommitId(commit))));
    window.getTable().getTable().notifyListeners(SWT.Selection, null);
    // Matching by prefix takes the first item, so "Cherry-Pick" must come before "Cherry-Pick
    // without Commit" in the menu.
    final MenuItem item = Arrays.stream(window.getTable().getTable().getMenu().getItems())
      .filter(menuItem -> menuItem.getText().startsWith(label)).findFirst().orElseThrow();
    // Show is fired on the menu before the enabled check, as a real popup would be.
    item.getParent().notifyListeners(SWT.Show, null);
    assertTrue(item.isEnabled());
    item.notifyListeners(SWT.Selection, null);
  }

  static String git(File repo, String... args) {
    try {
      return NorteRexProcess.git(repo, args).trim();
    }
    catch (Exception e) {
      // Wraps checked exceptions so the helper can be called inside lambdas.
      throw new IllegalStateException(e);
    }
  }
}
