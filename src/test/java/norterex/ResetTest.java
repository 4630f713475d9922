/*
 * Makes three identical two-commit repositories and resets each one to its first commit from the
 * Git log's context menu, one mode per repository, inside a single GUI session. Afterwards git
 * status and the file content are compared with what git reset --soft, --mixed and --hard leave.
 * reset opens the log, selects the first commit, opens the Reset dialog, picks the radio whose
 * text ends with the quoted mode name, then waits until HEAD moves and the log reloads before
 * closing the window.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Reset from the Git log's context menu, in each mode.
 */
class ResetTest {
  @TempDir
  File home;

  @Test
  void resetInEachModeMovesHeadAndLeavesIndexAndFilesAsGitDoes() throws Exception {
    final File soft = repository("soft");
    final File mixed = repository("mixed");
    final File hard = repository("hard");

    GuiSession.run(home, session -> {
      reset(session, soft, "'soft'");
      reset(session, mixed, "'mixed'");
      reset(session, hard, "'hard'");
      return null;
    });

    // soft: the second version stays staged and in the file
    assertEquals("M  a.txt", NorteRexProcess.git(soft, "status", "--porcelain").trim());
    // mixed: the index is the first commit's, the file keeps the second version
    assertEquals("M a.txt", NorteRexProcess.git(mixed, "status", "--porcelain").trim());
    assertEquals("2", Files.readString(new File(mixed, "a.txt").toPath()).trim());
    // hard: index and file are the first commit's
    assertEquals("", NorteRexProcess.git(hard, "status", "--porcelain").trim());
    assertEquals("1", Files.readString(new File(hard, "a.txt").toPath()).trim());
  }

  /**
   * Two commits of a.txt ("1", "2").
   */
  private File repository(String name) throws Exception {
    final File repo = new File(home, name);
    NorteRexProcess.git(home, "init", "-q", "-b", "main", repo.getPath());
    // Commits "commit 1" and "commit 2", each writing a.txt; HEAD~ is "commit 1".
    for (String content : new String[]{"1", "2"}) {
      Files.writeString(new File(repo, "a.txt").toPath(), content + "\n");
      NorteRexProcess.git(repo, "add", ".");
      NorteRexProcess.git(repo, "commit", "-q", "-m", "commit " + content);
    }
    return repo;
  }

  /**
   * Selects the first commit in the log, resets to it in the mode whose radio text ends with the
   * suffix, and waits until HEAD is there.
   */
  private static void reset(GuiSession session, File repo, String modeSuffix) throws Exception {
    final String first = NorteRexProcess.git(repo, "rev-parse", "HEAD~").trim();
    final GitLogWindow window = GitLogWindow.open(repo);
    // Both rows must be loaded before the first commit's row can be selected.
    session.pumpUntil("the commits", () -> window.getRows().size() == 2);
    window.getTable().getTable().setSelection(window.getRows().indexOf(window.findRow(new CommitId(first))));
    // setSelection sends no event, so Selection is sent for listeners that track the chosen
    // commit.
    window.getTable().getTable().notifyListeners(SWT.Selection, null);
    final MenuItem item = Arrays.stream(window.getTable().getTable().getMenu().getItems())
      .filter(menuItem -> menuItem.getText().equals("Reset...")).findFirst().orElseThrow();
    // Show is sent as opening the menu would, before the item is selected.
    item.getParent().notifyListeners(SWT.Show, null);
    item.notifyListeners(SWT.Selection, null);

    // Only a visible shell titled "Reset" is taken; orElseThrow fails the test if none is shown.
    final Shell dialog = Arrays.stream(session.display.getShells()).filter(shell -> shell.getText().equals("Reset") && shell.isVisible())
      .findFirst().orElseThrow();
    final Button radio = GuiSession.findButton(dialog, text -> text.endsWith(modeSuffix));
    assertNotNull(radio, modeSuffix);
    // All three radios are set, true only for the chosen one, with a Selection event each, so the
    // dialog sees exactly one mode chosen.
    for (Button other : new Button[]{GuiSession.findButton(dialog, text -> text.endsWith("'soft'")), GuiSession.findButton(dialog, text -> text.endsWith("'mixed'")),
                                     GuiSession.findButton(dialog, text -> text.endsWith("'hard'"))}) {
      other.setSelection(other == radio);
      other.notifyListeners(SWT.Selection, null);
    }
    // The confirming button has the same text as the shell title and is matched exactly.
    final Button ok = GuiSession.findButton(dialog, text -> text.equals("Reset"));
    ok.notifyListeners(SWT.Selection, null);
    session.pumpUntil("HEAD at the first commit", () -> {
      try {
        return NorteRexProcess.git(repo, "rev-parse", "HEAD").trim().equals(first);
      }
      catch (Exception e) {
        // A failing rev-parse ends the wait with an exception instead of counting as "not yet".
        throw new IllegalStateException(e);
      }
    });
    // Once HEAD is at the first commit the log shows one row, so a drop from 2 to 1 means the log
    // has reloaded.
    session.pumpUntil("the log reloaded", () -> window.getRows().size() == 1);
    window.close();
  }

}
