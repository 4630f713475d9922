/*
 * Exercises push, pull and fetch through project windows and log windows, against bare
 * repositories and a local Subversion repository created in the temporary folder. Static helpers
 * build the history (cloneWithCommit, commit) and read revisions (rev). Other helpers drive the
 * menus and the sidebar. push, pull and pushUpTo register a whenShellOpens poller before they
 * trigger the action, because the dialog runs its own modal event loop and can only be answered by
 * timers dispatched inside it. Each test then pumps until the refs on disk reach the expected
 * commit, and waits for the window's job runner to go idle so that no job is still running when
 * the session ends.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Push, pull and fetch from a project window, against bare repositories on this machine.
 */
class PushPullTest {
  @TempDir
  File home;

  @Test
  void pushMovesTheRemoteBranchAndANonFastForwardNeedsForce() throws Exception {
    final File remote = new File(home, "remote.git");
    final File work = cloneWithCommit(remote, "work");
    // The remote holds "first" and the clone adds "second", so the first push is a fast-forward;
    // amending "second" later makes the next push a non-fast-forward.
    commit(work, "b.txt", "second");

    GuiSession.run(home, session -> {
      final ProjectWindow window = openLoaded(session, work);
      push(session, window, false);
      // rev returns "" when rev-parse fails, so the wait keeps polling instead of throwing.
      session.pumpUntil("the push", () -> rev(remote, "main").equals(rev(work, "HEAD")));

      // A rewritten commit is refused unless the push is forced.
      final String pushed = rev(remote, "main");
      NorteRexProcess.git(work, "commit", "-q", "--amend", "-m", "second, rewritten");
      push(session, window, false);
      // A one-element array lets the lambda set the flag. The poller's snapshot is taken after
      // push() has returned, so only a push-titled shell that opens later, the refusal, sets it,
      // and that shell is closed.
      final boolean[] refused = new boolean[1];
      whenShellOpens(session, DialogTitles.push(), error -> {
        refused[0] = true;
        error.close();
      });
      session.pumpUntil("the refusal", () -> refused[0]);
      assertEquals(pushed, rev(remote, "main"));
      // forced = true checks "Allow 'forced' push" before Push is pressed; the remote then moves
      // to the amended commit, different from the one pushed before.
      push(session, window, true);
      session.pumpUntil("the forced push", () -> rev(remote, "main").equals(rev(work, "HEAD")));
      assertNotEquals(pushed, rev(remote, "main"));
      // The session is left only after the window's jobs have finished.
      waitIdle(session, window);
      return null;
    });
  }

  @Test
  void pushUpToACommitFromTheLogMovesTheRemoteBranchToThatCommitOnly() throws Exception {
    final File remote = new File(home, "remote.git");
    final File work = cloneWithCommit(remote, "work");
    commit(work, "b.txt", "second");
    commit(work, "c.txt", "third");
    commit(work, "d.txt", "fourth");
    // Of the four commits first, second, third and fourth, HEAD~1 is "third"; pushing up to it
    // leaves "fourth" unpushed.
    final String third = rev(work, "HEAD~1");

    GuiSession.run(home, session -> {
      final GitLogWindow window = pushUpTo(session, work, third);
      session.pumpUntil("the push", () -> rev(remote, "main").equals(third));
      session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
      window.close();
      return null;
    });
    // Checked again after the session has ended, so nothing run later moved the remote branch past
    // "third".
    assertEquals(third, rev(remote, "main"));
  }

  @Test
  void svnPushUpToACommitBelowAMergeWithinItsBranchSendsThatCommit() throws Exception {
    final File svn = new File(home, "svn");
    final String url = "file://" + svn.getPath();
    NorteRexProcess.exec(home, List.of("svnadmin", "create", svn.getPath()));
    NorteRexProcess.exec(home, List.of("svn", "mkdir", "-q", "-m", "first", url + "/trunk"));
    final File work = new File(home, "work");
    // git svn clones only trunk, which holds the "first" directory commit.
    NorteRexProcess.git(home, "svn", "clone", "-q", url + "/trunk", work.getPath());
    commit(work, "b.txt", "second");
    // The commit to push is "second", the tip of the branch before the side line is made.
    final String second = rev(work, "HEAD");
    // the branch merges a side line that starts at the commit, and another branch is checked out
    NorteRexProcess.git(work, "checkout", "-q", "-b", "side");
    commit(work, "c.txt", "side");
    // "checkout -" returns to the branch that was checked out before "side".
    NorteRexProcess.git(work, "checkout", "-q", "-");
    commit(work, "d.txt", "third");
    // The merge commit has "third" and "side" as parents; "second" sits below both, on the
    // branch's own line.
    NorteRexProcess.git(work, "merge", "-q", "--no-edit", "side");
    // Leaves "side" checked out, so the branch that holds the merge is not the current one.
    NorteRexProcess.git(work, "checkout", "-q", "side");
    // a push needs a git remote, also in a git-svn clone
    NorteRexProcess.git(home, "init", "-q", "--bare", "mirror.git");
    NorteRexProcess.git(work, "remote", "add", "origin", new File(home, "mirror.git").getPath());

    GuiSession.run(home, session -> {
      final GitLogWindow window = pushUpTo(session, work, second);
      // The push counts as done once the HEAD revision's log message in Subversion is "second".
      session.pumpUntil("the push", () -> lastSvnMessage(url).equals("second"));
      session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
      window.close();
      return null;
    });
  }

  /**
   * Reads the svn:log revision property of HEAD, trimmed. It returns "" when svn fails, so a
   * polling caller simply tries again.
   */
  private String lastSvnMessage(String url) {
    try {
      return NorteRexProcess.exec(home, List.of("svn", "propget", "--revprop", "-r", "HEAD", "svn:log", url)).trim();
    }
    catch (Exception e) {
      return "";
    }
  }

  @Test
  void fetchMovesOnlyTheRemoteBranchAndPullMovesTheBranch() throws Exception {
    final File remote = new File(home, "remote.git");
    final File work = cloneWithCommit(remote, "work");
    final File other = new File(home, "other");
    NorteRexProcess.git(home, "clone", "-q", remote.getPath(), other.getPath());
    commit(other, "c.txt", "from the other clone");
    NorteRexProcess.git(other, "push", "-q", "origin", "main");
    final String pushed = rev(other, "HEAD");

    GuiSession.run(home, session -> {
      final ProjectWindow window = openLoaded(session, work);
      pull(session, window, "Only fetch");
      session.pumpUntil("the fetch", () -> rev(work, "origin/main").equals(pushed));
      waitIdle(session, window);
      // The fetch moved only origin/main; the local main is still at "first".
      assertNotEquals(pushed, rev(work, "main"));

      pull(session, window, "Merge the fetched commits");
      // main has no commits of its own, so merging the fetched commits brings it exactly to the
      // pushed commit.
      session.pumpUntil("the pull", () -> rev(work, "main").equals(pushed));
      waitIdle(session, window);
      return null;
    });
  }

  /**
   * Project > Pull..., then the dialog's Pull button with the given way chosen.
   */
  static void pull(GuiSession session, ProjectWindow window, String way) {
    // Waits for earlier jobs first, then selects the origin row as a click would, before the menu
    // opens the dialog.
    waitIdle(session, window);
    selectTreeItem(session, window.getShell(), "origin");
    whenShellOpens(session, PullMessages.title(), dialog -> {
      for (String option : List.of("Merge the fetched commits", "Rebase onto the fetched commits", "Only fetch")) {
        // Each of the three radios is set, true only for the chosen way, so exactly one is
        // selected whatever the dialog chose by default.
        GuiSession.findButton(dialog, option).setSelection(option.equals(way));
      }
      GuiSession.findButton(dialog, "Pull").notifyListeners(SWT.Selection, new Event());
    });
    selectMenuItem(window.getShell().getMenuBar(), "P&ull...");
  }

  /**
   * Selects the sidebar row whose text starts with the given text, as a click does.
   */
  static void selectTreeItem(GuiSession session, Control control, String text) {
    final TreeItem[] found = new TreeItem[1];
    // The assignment inside the condition keeps the item found by the successful poll, so found[0]
    // is non-null after the wait.
    session.pumpUntil("the row " + text, () -> (found[0] = GuiSession.findTreeItem(control, text)) != null);
    // Setting the selection sends no event in SWT, so a Selection event carrying the item is sent
    // explicitly for listeners that read event.item.
    found[0].getParent().setSelection(found[0]);
    final Event event = new Event();
    event.item = found[0];
    found[0].getParent().notifyListeners(SWT.Selection, event);
  }

  static File cloneWithCommit(File remote, String name) throws Exception {
    // The clone is made next to the remote, in the remote's parent folder.
    final File home = remote.getParentFile();
    NorteRexProcess.git(home, "init", "-q", "--bare", "-b", "main", remote.getPath());
    final File work = new File(home, name);
    NorteRexProcess.git(home, "clone", "-q", remote.getPath(), work.getPath());
    NorteRexProcess.git(work, "checkout", "-q", "-b", "main");
    commit(work, "a.txt", "first");
    // -u makes origin/main the upstream of main, so later pushes, pulls and the origin/main lookup
    // have a tracking branch to use.
    NorteRexProcess.git(work, "push", "-q", "-u", "origin", "main");
    return work;
  }

  /**
   * Opens the log and runs "Push up to this Commit..." on the commit, pushing from its dialog.
   */
  static GitLogWindow pushUpTo(GuiSession session, File repo, String commit) {
    final GitLogWindow window = GitLogWindow.open(repo);
    // The row is looked up again for the selection index, once the wait has shown that it exists.
    session.pumpUntil("the commit", () -> window.findRow(new CommitId(commit)) != null);
    window.getTable().getTable().setSelection(window.getRows().indexOf(window.findRow(new CommitId(commit))));
    window.getTable().getTable().notifyListeners(SWT.Selection, new Event());
    final MenuItem item = Arrays.stream(window.getTable().getTable().getMenu().getItems())
      .filter(menuItem -> menuItem.getText().startsWith("Push up to")).findFirst().orElseThrow();
    // Show is sent to the context menu, as opening it would, before the item is selected.
    item.getParent().notifyListeners(SWT.Show, new Event());
    // The poller must be registered before the item fires, because the push dialog blocks inside
    // the selection.
    whenShellOpens(session, DialogTitles.push(), dialog -> GuiSession.findButton(dialog, "Push").notifyListeners(SWT.Selection, new Event()));
    item.notifyListeners(SWT.Selection, new Event());
    return window;
  }

  static void commit(File repo, String file, String message) throws Exception {
    // The file's content is the message plus a newline; the identity is passed with -c, so the
    // repository needs no user configuration.
    Files.writeString(new File(repo, file).toPath(), message + "\n");
    NorteRexProcess.git(repo, "add", file);
    NorteRexProcess.git(repo, "-c", "user.name=tester", "-c", "user.email=t@localhost", "commit", "-q", "-m", message);
  }

  /**
   * Returns the trimmed hash, or "" when rev-parse fails, for example for a ref that does not
   * exist yet.
   */
  static String rev(File repo, String rev) {
    try {
      return NorteRexProcess.git(repo, "rev-parse", rev).trim();
    }
    catch (Exception e) {
      return "";
    }
  }

  static ProjectWindow openLoaded(GuiSession session, File repo) {
    final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
    // Compared by identity with the EMPTY sentinel; the wait ends once the window's context holds
    // a different refs object.
    session.pumpUntil("the refs", () -> window.getContext().getRefs() != RepositoryRefs.EMPTY);
    return window;
  }

  static void waitIdle(GuiSession session, ProjectWindow window) {
    // Any polled condition works with pumpUntil; here it is the job runner no longer being busy.
    session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
  }

  /**
   * Project > Push..., then the dialog's Push button (with "Allow 'forced' push" set as given).
   */
  static void push(GuiSession session, ProjectWindow window, boolean forced) {
    waitIdle(session, window);
    whenShellOpens(session, DialogTitles.push(), dialog -> {
      final Button force = GuiSession.findButton(dialog, "Allow 'forced' push");
      // setSelection does not notify listeners, so the Selection event follows, letting the dialog
      // react to the checkbox state.
      force.setSelection(forced);
      force.notifyListeners(SWT.Selection, new Event());
      GuiSession.findButton(dialog, "Push").notifyListeners(SWT.Selection, new Event());
    });
    // The dialog poller was registered first, because the dialog opens and waits inside this menu
    // selection.
    selectMenuItem(window.getShell().getMenuBar(), "&Push...");
  }

  /**
   * Each submenu of the bar receives Show, as opening it would, before its items are searched.
   * Only one level below the bar is searched, and the first item whose text starts with the given
   * text is selected.
   */
  static void selectMenuItem(Menu menu, String text) {
    for (MenuItem item : menu.getItems()) {
      if (item.getMenu() != null) {
        item.getMenu().notifyListeners(SWT.Show, new Event());
        if (findAndSelect(item.getMenu(), text)) {
          return;
        }
      }
    }
    // Reached only when no submenu holds a matching item.
    throw new AssertionError("no menu item " + text);
  }

  private static boolean findAndSelect(Menu menu, String text) {
    for (MenuItem item : menu.getItems()) {
      if (item.getText().startsWith(text)) {
        item.notifyListeners(SWT.Selection, new Event());
        return true;
      }
    }
    return false;
  }

  interface ShellBody {
    /**
     * Given the newly opened shell; it is called at most once.
     */
    void run(Shell shell);
  }

  /**
   * Runs the body on the first new shell with the title, polling from timers (dialogs run their own
   * event loop).
   */
  static void whenShellOpens(GuiSession session, String title, ShellBody body) {
    // Shells open now are excluded; only a shell that opens later, is visible and has exactly the
    // title counts.
    final List<Shell> before = List.of(session.display.getShells());
    // The deadline is 30 seconds. After it the poll stops rescheduling and the body never runs.
    final long end = System.currentTimeMillis() + 30000;
    // The array lets the lambda reschedule itself. The timer runs on the UI thread, also inside a
    // dialog's nested loop, which is what lets it answer modal dialogs.
    final Runnable[] poll = new Runnable[1];
    poll[0] = () -> {
      for (Shell shell : session.display.getShells()) {
        if (!before.contains(shell) && shell.isVisible() && title.equals(shell.getText())) {
          body.run(shell);
          return;
        }
      }
      if (System.currentTimeMillis() < end) {
        session.display.timerExec(50, poll[0]);
      }
    };
    session.display.timerExec(50, poll[0]);
  }

}
