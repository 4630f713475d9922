/*
 * Tests the git and Mercurial log windows inside GuiSession.run. The git tests build repositories
 * with git, open GitLogWindow on the path and pump until its rows reach a known count, then check
 * subjects, parent order, refs and lanes. One git test pulls through PushPullTest's helpers from
 * the project window and waits for the open log to reload, and another unchecks a branch in the
 * roots tree. The Mercurial test compares the log table's rows, read as cells joined with "|".
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The log windows, opened as the Log action and --log open them.
 */
class LogWindowTest {
  @TempDir
  File home;

  /**
   * main: first, second, third and the merge; feature: two commits from second; side: one commit
   * from first, not merged; tag v1.0 on the merge.
   */
  private File mergedRepository() throws Exception {
    // That gives seven commits in all: first, second, feature one, feature two, side only, third
    // and the merge; side starts at first, before second.
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    commit(repo, "first");
    NorteRexProcess.git(repo, "branch", "side");
    commit(repo, "second");
    NorteRexProcess.git(repo, "checkout", "-q", "-b", "feature");
    commit(repo, "feature one");
    commit(repo, "feature two");
    NorteRexProcess.git(repo, "checkout", "-q", "side");
    commit(repo, "side only");
    NorteRexProcess.git(repo, "checkout", "-q", "main");
    commit(repo, "third");
    NorteRexProcess.git(repo, "merge", "-q", "--no-ff", "-m", "merge feature", "feature");
    NorteRexProcess.git(repo, "tag", "v1.0");
    return repo;
  }

  private static void commit(File repo, String message) throws Exception {
    // Each commit adds its own file, for example "feature one" gives feature-one.txt, so the
    // branches never touch the same file and the merge is clean.
    Files.writeString(new File(repo, message.replace(' ', '-') + ".txt").toPath(), message + "\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", message);
  }

  @Test
  void gitLogListsEveryCommitInOrderWithRefsAndLanes() throws Exception {
    final File repo = mergedRepository();

    GuiSession.run(home, session -> {
      // The folder is named repo, so the log that the command opens is titled "repo - Log".
      assertTrue(session.app.getProjectWindows().performCommand(repo.getPath(), LaunchCommand.log, new SplashlessMonitor()));
      assertTrue(Arrays.stream(session.display.getShells()).anyMatch(shell -> shell.getText().equals("repo - Log")));

      final GitLogWindow window = GitLogWindow.open(repo);
      session.pumpUntil("the commits", () -> window.getRows().size() == 7);
      final List<LogRow> rows = window.getRows();
      assertEquals(Set.of("first", "second", "third", "feature one", "feature two", "side only", "merge feature"),
                   rows.stream().map(LogRow::getSubject).collect(Collectors.toSet()));
      for (LogRow row : rows) {
        for (CommitId parent : row.getCommit().getParents()) {
          // indexOf gives -1 for a parent with no row, which fails the check, so every parent must
          // be listed and come after its child.
          assertTrue(rows.indexOf(window.findRow(parent)) > rows.indexOf(row), row + " before its parent");
        }
      }
      // The newest row is the merge, which both main and the tag v1.0 point to.
      final LogRow merge = rows.get(0);
      assertTrue(merge.hasRef("main") && merge.hasRef("v1.0"), merge.getRefs().toString());
      // Only the tip of feature carries its ref.
      assertTrue(rows.stream().filter(row -> row.hasRef("feature")).allMatch(row -> row.getSubject().equals("feature two")));
      assertTrue(merge.getLaneCount() >= 2, "the merge joins two lanes");
      return null;
    });
  }

  @Test
  void aPullFromTheProjectWindowReloadsTheOpenLog() throws Exception {
    final File remote = new File(home, "remote.git");
    // The other clone pushes a commit to the shared remote, so repo's log shows one commit before
    // the pull and two after it.
    final File repo = PushPullTest.cloneWithCommit(remote, "repo");
    final File other = new File(home, "other");
    NorteRexProcess.git(home, "clone", "-q", remote.getPath(), other.getPath());
    PushPullTest.commit(other, "c.txt", "pulled");
    NorteRexProcess.git(other, "push", "-q", "origin", "main");

    GuiSession.run(home, session -> {
      final ProjectWindow project = PushPullTest.openLoaded(session, repo);
      final GitLogWindow window = GitLogWindow.open(repo);
      session.pumpUntil("the log", () -> window.getRows().size() == 1);
      PushPullTest.pull(session, project, "Merge the fetched commits");
      session.pumpUntil("the pulled commit", () -> window.getRows().size() == 2 && window.getRows().get(0).hasRef("main"));
      // Waits until the project window is idle before the session shuts down.
      PushPullTest.waitIdle(session, project);
      return null;
    });
  }

  /**
   * Progress of a command run from the test goes nowhere.
   */
  private static final class SplashlessMonitor implements ProgressMonitor {
    public void setMessage(String message) {
    }

    public void setProgress(int done, int total) {
    }
  }

  @Test
  void leavingABranchOutOfTheRootsHidesItsOwnCommits() throws Exception {
    final File repo = mergedRepository();

    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      session.pumpUntil("the commits", () -> window.getRows().size() == 7);
      final TreeItem side = GuiSession.findTreeItem(window.getRootsArea(), "side");
      side.setChecked(false);
      final Event click = new Event();
      click.item = side;
      click.detail = SWT.CHECK;
      // As with the commit dialog's tree, unchecking sends no event of its own, so a CHECK
      // selection event for the item is sent by hand.
      side.getParent().notifyListeners(SWT.Selection, click);

      // Six rows remain: "side only" disappears, but "first" stays because main and feature still
      // reach it.
      session.pumpUntil("the log without side", () -> window.getRows().size() == 6);
      assertTrue(window.getRows().stream().noneMatch(row -> row.getSubject().equals("side only")));
      assertTrue(window.getRows().stream().anyMatch(row -> row.getSubject().equals("first")));
      final TreeItem locals = GuiSession.findTreeItem(window.getRootsArea(), "side").getParentItem();
      // A checked and grayed group item marks it as partly selected, since side is out but the
      // other branches are still roots.
      assertTrue(locals.getChecked() && locals.getGrayed());

      // checking it again makes the whole group a root once more
      final TreeItem sideAgain = GuiSession.findTreeItem(window.getRootsArea(), "side");
      sideAgain.setChecked(true);
      click.item = sideAgain;
      // The reused event still has detail CHECK; only its item changes.
      sideAgain.getParent().notifyListeners(SWT.Selection, click);
      session.pumpUntil("the log with side", () -> window.getRows().size() == 7);
      final TreeItem localsAgain = GuiSession.findTreeItem(window.getRootsArea(), "side").getParentItem();
      // With every branch checked again, the group is fully checked and no longer grayed.
      assertTrue(localsAgain.getChecked() && !localsAgain.getGrayed());
      return null;
    });
  }

  @Test
  void hgLogListsTheChangesetsOfBothBranches() throws Exception {
    final File repo = new File(home, "hgrepo");
    NorteRexProcess.hg(home, "init", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
    NorteRexProcess.hg(repo, "add", "a.txt");
    NorteRexProcess.hg(repo, "commit", "-u", "tester", "-m", "first");
    NorteRexProcess.hg(repo, "branch", "feature");
    // The branch change alone is enough for hg to commit "on feature" without any file change.
    NorteRexProcess.hg(repo, "commit", "-u", "tester", "-m", "on feature");
    NorteRexProcess.hg(repo, "update", "default");
    Files.writeString(new File(repo, "a.txt").toPath(), "b\n");
    NorteRexProcess.hg(repo, "commit", "-u", "tester", "-m", "on default");

    GuiSession.run(home, session -> {
      final HgLogPage page = HgLogWindows.open(session.app, repo);
      assertEquals("hgrepo - Log for hgrepo", page.getShell().getText());
      final List<String> rows = new ArrayList<>();
      // The list is rebuilt on each pass because the table can fill in over several passes.
      session.pumpUntil("the changesets", () -> {
        rows.clear();
        collectTableRows(page.getShell(), rows);
        return rows.size() == 3;
      });
      // Newest first: "on default" at revision 2, "on feature" at 1 and "first" at 0, each row
      // carrying its branch.
      assertTrue(rows.get(0).contains("|default|") && rows.get(0).contains("on default"), rows.toString());
      assertTrue(rows.get(1).contains("|feature|") && rows.get(1).contains("on feature"), rows.toString());
      assertTrue(rows.get(2).contains("|default|") && rows.get(2).contains("first"), rows.toString());
      return null;
    });
  }

  /**
   * The rows of the tables below the control, their cells joined with "|".
   */
  private static void collectTableRows(Control control, List<String> rows) {
    for (Table table : GuiSession.controls(control, Table.class)) {
      // Tables with two or fewer columns are skipped, so only the changeset table is read.
      if (table.getColumnCount() <= 2) {
        continue;
      }
      for (TableItem item : table.getItems()) {
        final StringBuilder row = new StringBuilder();
        for (int column = 0; column < table.getColumnCount(); column++) {
          // Every cell is followed by "|", so "|default|" matches a whole cell that is not in the
          // first column.
          row.append(item.getText(column)).append('|');
        }
        rows.add(row.toString());
      }
    }
  }
}
