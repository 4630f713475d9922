/*
 * Drives the GUI in a test session to check what the Compare actions hand to a diff tool, and how
 * the built-in compare window saves edits. Before each test, a shell script is set as the
 * diff.tool system property; it records both sides it receives into one file per run. compared()
 * waits for the expected number of files, reads them as left|right strings and empties the folder
 * for the next round. The repositories are built with git so that a file reads differently in
 * HEAD, the index and the working tree, making each compared side recognisable by its text. One
 * test clears the property to get the window instead of the tool.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Compares hand both sides to the diff tool of the setting diff.tool: here a script that writes
 * the title and text of each side it gets to a file.
 */
class CompareTest {
  @TempDir
  File home;
  /**
   * Folder that receives one record file per tool run; compared() empties it after each read.
   */
  private File output;

  /**
   * Each run of the tool writes the two texts it got, left|right, to a file of its own.
   */
  @BeforeEach
  void recordingDiffTool() throws Exception {
    output = new File(home, "compared");
    output.mkdirs();
    final File script = new File(home, "record.sh");
    // The record is first written to a temp file in home and then moved into the folder. A file
    // therefore only appears in output once it is complete, and the file count never includes a
    // half-written run.
    Files.writeString(script.toPath(), "t=$(mktemp -p " + home + "); { cat \"$1\"; echo '|'; cat \"$2\"; } > $t; mv $t " + output + "\n");
    // As a system property, the tool applies to everything run in this JVM until noDiffTool clears
    // it.
    System.setProperty("diff.tool", "sh " + script);
  }

  @AfterEach
  void noDiffTool() {
    // Clearing it keeps the tool from reaching other tests run in the same JVM.
    System.clearProperty("diff.tool");
  }

  /**
   * What the tool got in the given number of runs.
   */
  private Set<String> compared(GuiSession session, int runs) throws Exception {
    // Waits for exactly that many record files; more runs than expected would keep the count from
    // ever matching.
    session.pumpUntil("the diff tool", () -> output.list().length == runs);
    // A set makes the check independent of the order the tool ran in; two identical runs would
    // collapse into one entry.
    final Set<String> texts = Arrays.stream(output.listFiles()).map(CompareTest::read).collect(Collectors.toSet());
    // Deleting the records lets the next call count from zero.
    Arrays.stream(output.listFiles()).forEach(File::delete);
    return texts;
  }

  private static String read(File file) {
    try {
      // Newlines are dropped, so a record of "index\n|\nwork\n" reads index|work. A side that is
      // empty leaves just the bar next to the other text, as in b1|.
      return Files.readString(file.toPath()).replace("\n", "");
    }
    catch (Exception e) {
      // An unreadable file counts as an empty record.
      return "";
    }
  }

  @Test
  void aFileChangedInIndexAndWorkingTreeIsComparedInTheChosenMode() throws Exception {
    final File repo = changedInIndexAndWorkingTree("a.txt", false);

    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      final Table table = window.getFileTable().getTable();
      session.pumpUntil("the file", () -> table.getItemCount() == 1);
      table.setSelection(0);
      // The dialog's buttons in order are index against working tree, HEAD against working tree,
      // and HEAD against index; each left|right pair is what the tool must get.
      final String[] expected = {"index|work", "head|work", "head|index"};
      for (int mode = 0; mode < 3; mode++) {
        GitIndexTest.runMenuItem(table, "Compare");
        // Takes the visible dialog titled Compare opened by this round's menu item.
        final Shell dialog = Arrays.stream(session.display.getShells()).filter(shell -> shell.getText().equals("Compare") && shell.isVisible())
          .findFirst().orElseThrow();
        findButton(dialog, mode).notifyListeners(SWT.Selection, new Event());
        // One run per mode; compared() clears the records, so the next mode starts with none.
        assertEquals(Set.of(expected[mode]), compared(session, 1));
      }
      return null;
    });
  }

  @Test
  void showChangesInTheLogComparesEachChangedFileWithItsParent() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "a1\n");
    Files.writeString(new File(repo, "b.txt").toPath(), "b1\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "first");
    Files.writeString(new File(repo, "a.txt").toPath(), "a2\n");
    Files.writeString(new File(repo, "c.txt").toPath(), "c2\n");
    NorteRexProcess.git(repo, "rm", "-q", "b.txt");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "second");

    GuiSession.run(home, session -> {
      final GitLogWindow window = GitLogWindow.open(repo);
      session.pumpUntil("the commits", () -> window.getRows().size() == 2);
      // Selects the second commit, which changed a.txt, deleted b.txt and added c.txt.
      window.selectCommit(NorteRexProcess.git(repo, "rev-parse", "HEAD").trim());
      final MenuItem showChanges = Arrays.stream(window.getTable().getTable().getMenu().getItems())
        .filter(item -> item.getText().equals("Show Changes")).findFirst().orElseThrow();
      // The Show event lets the menu update which items are enabled before the check.
      showChanges.getParent().notifyListeners(SWT.Show, new Event());
      assertTrue(showChanges.isEnabled());
      showChanges.notifyListeners(SWT.Selection, new Event());
      // Three runs, one per changed file, each with the parent's text on the left: a changed from
      // a1 to a2, b lost its text and c gained c2.
      assertEquals(Set.of("a1|a2", "b1|", "|c2"), compared(session, 3));
      window.close();
      return null;
    });
  }

  /**
   * Without a diff tool: the index side of HEAD vs. Index is saved with Save into the index, keeping
   * the executable mode; the working tree side of Index vs. Working Tree with Ctrl+S into the file.
   */
  @Test
  void theCompareWindowSavesTheEditedIndexOrWorkingTreeSide() throws Exception {
    System.clearProperty("diff.tool");
    // An executable file, so the saved index entry can be checked for mode 100755.
    final File repo = changedInIndexAndWorkingTree("run.sh", true);
    final File file = new File(repo, "run.sh");

    GuiSession.run(home, session -> {
      final Table table = session.app.getProjectWindows().open(repo.getPath(), null).getFileTable().getTable();
      session.pumpUntil("the file", () -> table.getItemCount() == 1);
      // Mode 2, HEAD against index, puts the index text on the editable right side.
      final StyledText index = compareWindowSide(session, table, 2, "index\n");
      // The first styled text found in the window is read-only.
      assertFalse(HgCommitTest.find(index.getShell(), StyledText.class).getEditable());
      index.setText("staged\n");
      GuiSession.findButton(index.getShell(), "&Save").notifyListeners(SWT.Selection, new Event());
      session.pumpUntil("the saved index", () -> gitOutput(repo, "show", ":run.sh").equals("staged\n"));
      // ls-files -s starts with the entry's mode, which the save kept executable.
      assertTrue(gitOutput(repo, "ls-files", "-s").startsWith("100755"));

      // Mode 0, index against working tree, puts the working tree text on the right.
      final StyledText workingTree = compareWindowSide(session, table, 0, "work\n");
      workingTree.setText("saved\n");
      final Event ctrlS = new Event();
      // MOD1 is Ctrl on most platforms and Command on macOS.
      ctrlS.stateMask = SWT.MOD1;
      ctrlS.keyCode = 's';
      workingTree.notifyListeners(SWT.KeyDown, ctrlS);
      // Read at once without pumping, since the key handler is expected to write the file before
      // notifyListeners returns.
      assertEquals("saved\n", Files.readString(file.toPath()));
      return null;
    });
  }

  /**
   * The right side of the compare window once it shows the text, after comparing in the mode.
   */
  private static StyledText compareWindowSide(GuiSession session, Table table, int mode, String text) {
    table.setSelection(0);
    GitIndexTest.runMenuItem(table, "Compare");
    // The dialog's button at the mode's index starts the comparison.
    findButton(HgCommitTest.waitForShell(session, "Compare"), mode).notifyListeners(SWT.Selection, new Event());
    final Shell window = HgCommitTest.waitForShell(session, "Compare - run.sh");
    // The right side is looked up as the styled text sharing a parent with the Save button.
    final StyledText right = HgCommitTest.find(GuiSession.findButton(window, "&Save").getParent(), StyledText.class);
    // The window can open before its text is loaded, so the side is returned only once it shows
    // the expected text and is editable.
    session.pumpUntil("the compared text", () -> right.getText().equals(text) && right.getEditable());
    return right;
  }

  private static String gitOutput(File repo, String... args) {
    try {
      return NorteRexProcess.git(repo, args);
    }
    catch (Exception e) {
      // Wrapped as unchecked so the helper can be used inside the pumpUntil conditions.
      throw new IllegalStateException(e);
    }
  }

  /**
   * A repository whose file reads "head" in HEAD, "index" in the index and "work" in the working tree.
   */
  private File changedInIndexAndWorkingTree(String name, boolean executable) throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    final File file = new File(repo, name);
    Files.writeString(file.toPath(), "head\n");
    // Set before the first add, so HEAD and the index record the file as executable or not.
    file.setExecutable(executable);
    NorteRexProcess.git(repo, "add", name);
    NorteRexProcess.git(repo, "commit", "-q", "-m", "first");
    Files.writeString(file.toPath(), "index\n");
    // The index version is staged first and the working tree copy is then overwritten with "work",
    // leaving three distinct versions.
    NorteRexProcess.git(repo, "add", name);
    Files.writeString(file.toPath(), "work\n");
    return repo;
  }

  private static Button findButton(Composite composite, int index) {
    // Buttons are counted in the order GuiSession.controls returns them, and the mode numbers
    // above depend on that order.
    return GuiSession.controls(composite, Button.class).get(index);
  }
}
