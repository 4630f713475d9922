/*
 * Checks the Git index operations of a project window's file table, and of
 * FileContentWriter.stageBytes, against git's own porcelain status. gitRepository() commits the
 * named files, each holding its own name. The tests then change the working tree, act through the
 * table's context menu with select() and runMenuItem(), and poll status() until the index reflects
 * the action. select, status and runMenuItem are package-level helpers that other test classes
 * call as well.
 */
package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Staging and removing files from the file table, and writing content into the Git index.
 */
class GitIndexTest {
  @TempDir
  File home;

  @Test
  void stageAndRemoveFromTheFileTableChangeTheStatus() throws Exception {
    final File repo = gitRepository("a.txt", "b.txt");
    Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
    Files.writeString(new File(repo, "new.txt").toPath(), "new\n");
    Files.delete(new File(repo, "b.txt").toPath());

    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      final Table table = window.getFileTable().getTable();
      // Three rows: a.txt modified, b.txt deleted and new.txt untracked.
      session.pumpUntil("the files", () -> table.getItemCount() == 3);
      table.deselectAll();
      select(table, "a.txt");
      select(table, "new.txt");
      runMenuItem(table, "Stage");
      // Staging a.txt and new.txt moves their state to the index column, while b.txt stays deleted
      // only in the working tree.
      session.pumpUntil("staged files", () -> status(repo).equals("M  a.txt\n D b.txt\nA  new.txt"));
      table.deselectAll();
      select(table, "b.txt");
      runMenuItem(table, "Remove");
      // Remove records the deletion of b.txt in the index, moving the D to the first column.
      session.pumpUntil("the removed file", () -> status(repo).equals("M  a.txt\nD  b.txt\nA  new.txt"));
      return null;
    });
  }

  @Test
  void deleteRemovesTheConfirmedFilesAndKeepsTheCancelledOne() throws Exception {
    final File repo = gitRepository("a.txt");
    for (String name : new String[] {"one.tmp", "two.tmp", "kept.tmp"}) {
      Files.writeString(new File(repo, name).toPath(), name);
    }
    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      final Table table = window.getFileTable().getTable();
      session.pumpUntil("the files", () -> table.getItemCount() == 3);
      table.deselectAll();
      select(table, "kept.tmp");
      runMenuItem(table, "Delete");
      // The cancelled deletion must leave kept.tmp in place.
      HgCommitTest.click(HgCommitTest.waitForShell(session, "Delete"), "Cancel");
      table.deselectAll();
      select(table, "one.tmp");
      select(table, "two.tmp");
      runMenuItem(table, "Delete");
      final Shell confirm = HgCommitTest.waitForShell(session, "Delete");
      HgCommitTest.click(confirm, "Delete");
      session.pumpUntil("the deleted files to leave the table", () -> table.getItemCount() == 1);
      // Only kept.tmp remains; a.txt is committed and unchanged, so it is not listed.
      assertEquals("kept.tmp", table.getItem(0).getText(0));
      return null;
    });
    assertTrue(new File(repo, "kept.tmp").exists());
    assertFalse(new File(repo, "one.tmp").exists() || new File(repo, "two.tmp").exists());
  }

  @Test
  void stagedBytesAreWhatTheIndexHoldsAndKeepTheMode() throws Exception {
    final File repo = gitRepository("run.sh");
    // Only the index entry becomes executable; the file on disk keeps its mode.
    NorteRexProcess.git(repo, "update-index", "--chmod=+x", "run.sh");
    final ScopedHandle session = new ScopedHandle(LocalRepository.of(repo), Runner.git(repo, CommandListener.NONE));
    try {
      FileContentWriter.stageBytes(RefConstants.of("run.sh"), "echo staged\n".getBytes(StandardCharsets.UTF_8), session, new IndexChangeInfo("test"));
    }
    finally {
      // Released in finally, so the handle is given back even when staging throws.
      session.release();
    }
    assertEquals("echo staged", NorteRexProcess.git(repo, "show", ":run.sh").trim());
    assertEquals("100755", NorteRexProcess.git(repo, "ls-files", "-s", "run.sh").substring(0, 6));
    // MM means the index differs from HEAD, and the working tree, which still holds "run.sh\n",
    // differs from the index.
    assertEquals("MM run.sh", status(repo));
  }

  private File gitRepository(String... files) throws Exception {
    final File repo = new File(home, "work");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    for (String file : files) {
      Files.writeString(new File(repo, file).toPath(), file + "\n");
    }
    NorteRexProcess.git(repo, "add", ".");
    // The identity is passed with -c so the commit does not depend on the user's git config.
    NorteRexProcess.git(repo, "-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-m", "first");
    return repo;
  }

  static String status(File repo) {
    try {
      // --no-optional-locks keeps this status call from taking the index lock while the program
      // may be writing the index.
      return NorteRexProcess.git(repo, "--no-optional-locks", "status", "--porcelain").trim();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static boolean select(Table table, String name) {
    for (int i = 0; i < table.getItemCount(); i++) {
      if (table.getItem(i).getText(0).equals(name)) {
        // Adds the row to the selection without clearing it, so callers deselect first when they
        // need a clean selection. Returns false if no row's first column matches.
        table.select(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Selects the item of the control's context menu as a click would.
   */
  static void runMenuItem(Table table, String text) {
    final Menu menu = table.getMenu();
    // The Show event lets the menu's listeners update the items before one is chosen. Items match
    // by prefix, so labels with trailing text still match.
    menu.notifyListeners(SWT.Show, new Event());
    for (MenuItem item : menu.getItems()) {
      if (item.getText().startsWith(text)) {
        item.notifyListeners(SWT.Selection, new Event());
        return;
      }
    }
    // Fails the test when no item starts with the text.
    throw new AssertionError("no menu item " + text);
  }
}
