/*
 * Drives the blame window through the launch command, the file table's menu and the line history,
 * checking each row against git blame run on the same repository. The three-commit helper builds a
 * fixed history, gitBlame gives the expected commit per line, and a shared dump file set once
 * before all tests records what the window read. The last test checks that a file with NUL bytes
 * is titled as binary.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The blame window, opened as --blame and the command server open it.
 */
class BlameWindowTest {
  /**
   * Static so that the one dump path set before all tests stays valid for every test.
   */
  @TempDir
  static File dumps;
  @TempDir
  File home;

  @BeforeAll
  static void dumpEveryBlame() {
    // BlameOutputDumper reads the setting once, when it is first used.
    System.setProperty("debug.blame-output-file", new File(dumps, "blame.txt").getPath());
  }

  /**
   * f.txt: five lines by Alice, line 2 changed by Bob, line 4 changed and line 6 added by Alice.
   */
  private File threeCommits() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    final File file = new File(repo, "f.txt");
    Files.writeString(file.toPath(), "one\ntwo\nthree\nfour\nfive\n");
    NorteRexProcess.git(repo, "add", "f.txt");
    NorteRexProcess.git(repo, "-c", "user.name=Alice", "commit", "-q", "-m", "first");
    Files.writeString(file.toPath(), "one\nTWO\nthree\nfour\nfive\n");
    NorteRexProcess.git(repo, "-c", "user.name=Bob", "commit", "-q", "-a", "-m", "second");
    Files.writeString(file.toPath(), "one\nTWO\nthree\nFOUR\nfive\nsix\n");
    NorteRexProcess.git(repo, "-c", "user.name=Alice", "commit", "-q", "-a", "-m", "third");
    return file;
  }

  /**
   * The full commit id of each line, as git blame gives it.
   */
  private static List<String> gitBlame(File file) throws Exception {
    final List<String> commits = new ArrayList<>();
    // -l prints the full 40-character id first, -s drops author and date, and --root keeps the
    // root commit's lines free of the boundary mark that would shift the id.
    for (String line : NorteRexProcess.git(file.getParentFile(), "blame", "-l", "-s", "--root", file.getName()).split("\n")) {
      commits.add(line.substring(0, 40));
    }
    return commits;
  }

  @Test
  void eachLineNamesTheCommitThatLastChangedIt() throws Exception {
    final File file = threeCommits();
    final List<String> expected = gitBlame(file);

    GuiSession.run(home, session -> {
      // performCommand opens the window before returning, so the shell is looked up without
      // pumping events.
      assertTrue(session.app.getProjectWindows().performCommand(file.getPath(), LaunchCommand.blame, new SilentMonitor()));
      final Shell shell = Arrays.stream(session.display.getShells()).filter(s -> s.getText().equals("f.txt - Blame")).findFirst().orElseThrow();
      final List<Table> tables = GuiSession.controls(shell, Table.class);
      final Table lines = tables.get(0);
      assertEquals(expected.size(), lines.getItemCount());
      for (int i = 0; i < expected.size(); i++) {
        final TableItem row = lines.getItem(i);
        // The table's first column may hold an abbreviated id, so it is matched as a prefix of the
        // full one.
        assertTrue(expected.get(i).startsWith(row.getText(0)), "line " + (i + 1) + ": " + row.getText(0));
      }
      assertEquals("Bob", lines.getItem(1).getText(2));

      // The line history of FOUR: FOUR, four, and the creation before it, newest first.
      lines.setSelection(3);
      lines.notifyListeners(SWT.Selection, new Event());
      final Table history = tables.get(1);
      assertEquals(List.of("FOUR", "four", "<repository creation>"),
                   Arrays.stream(history.getItems()).map(item -> item.getText(3)).collect(Collectors.toList()));
      return null;
    });

    final List<String> dumped = Files.readAllLines(new File(dumps, "blame.txt").toPath());
    // The dump has one line per blame line, each starting with the full id and then " (".
    assertEquals(expected.size(), dumped.size());
    for (int i = 0; i < expected.size(); i++) {
      assertTrue(dumped.get(i).startsWith(expected.get(i) + " ("), dumped.get(i));
    }
  }

  @Test
  void theLineHistoryMenuCopiesAShaAndOpensTheLogAtThatCommitAlone() throws Exception {
    final File file = threeCommits();
    final String first = NorteRexProcess.git(file.getParentFile(), "rev-parse", "HEAD~2").trim();

    GuiSession.run(home, session -> {
      assertTrue(session.app.getProjectWindows().performCommand(file.getPath(), LaunchCommand.blame, new SilentMonitor()));
      final Shell shell = Arrays.stream(session.display.getShells()).filter(s -> s.getText().equals("f.txt - Blame")).findFirst().orElseThrow();
      final List<Table> tables = GuiSession.controls(shell, Table.class);
      tables.get(0).setSelection(3);
      tables.get(0).notifyListeners(SWT.Selection, new Event());
      final Table history = tables.get(1);
      // The history table is tall enough for at least three rows below its header.
      assertTrue(history.getSize().y >= history.getHeaderHeight() + 3 * history.getItemHeight(), "a few rows high");
      // "four", by the first commit
      history.setSelection(1);
      GitIndexTest.runMenuItem(history, "Copy SHA");
      // The copied id is read back through the system clipboard, which must then be disposed.
      final Clipboard clipboard = new Clipboard(session.display);
      assertEquals(first, clipboard.getContents(TextTransfer.getInstance()));
      clipboard.dispose();

      GitIndexTest.runMenuItem(history, "Open Log");
      final Shell log = RewriteCommitsTest.waitForShell(session, "repo - Log");
      final List<Table> rows = GuiSession.controls(log, Table.class);
      final List<StyledText> details = GuiSession.controls(log, StyledText.class);
      // Waits for the log to select only the first commit and show its id in the details.
      session.pumpUntil("the first commit alone", () -> rows.get(0).getSelectionCount() == 1 && rows.get(0).getSelection()[0].getText(1).equals("first")
                                                       && details.get(0).getText().contains(first));
      return null;
    });
  }

  @Test
  void theFileTableOpensTheBlameOfTheSelectedFile() throws Exception {
    final File file = threeCommits();
    // The change makes the file appear as the only row of the project window's file table.
    Files.writeString(file.toPath(), "changed\n");

    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(file.getParent(), null);
      final Table table = window.getFileTable().getTable();
      session.pumpUntil("the file", () -> table.getItemCount() == 1);
      table.setSelection(0);
      GitIndexTest.runMenuItem(table, "Blame");
      session.pumpUntil("the blame", () -> Arrays.stream(session.display.getShells()).anyMatch(shell -> shell.getText().equals("f.txt - Blame")));
      return null;
    });
  }

  @Test
  void aBinaryFileIsShownAsBinary() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    final File file = new File(repo, "image.bin");
    // Contains NUL bytes; the test expects the window's title to mark the file as binary.
    Files.write(file.toPath(), new byte[]{1, 0, 2, 0, 3});
    NorteRexProcess.git(repo, "add", "image.bin");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "binary");

    GuiSession.run(home, session -> {
      assertTrue(session.app.getProjectWindows().performCommand(file.getPath(), LaunchCommand.blame, new SilentMonitor()));
      assertTrue(Arrays.stream(session.display.getShells()).anyMatch(s -> s.getText().equals("image.bin (binary) - Blame")));
      return null;
    });
  }

  /**
   * Ignores all progress reports.
   */
  private static final class SilentMonitor implements ProgressMonitor {
    public void setMessage(String message) {
    }

    public void setProgress(int done, int total) {
    }
  }
}
