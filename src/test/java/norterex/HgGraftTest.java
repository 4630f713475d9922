/*
 * Tests Cherry-Pick and Merge in the Mercurial log window. Each test builds a three-changeset
 * repository with repository(), opens the log with HgLogWindows.open, selects the "on feature" row
 * and sends Selection to an entry of the Log menu. It then answers the dialog that opens and pumps
 * until hg reports the expected state. Further checks run after GuiSession.run returns, once the
 * display is gone and the windows' jobs and hg processes have ended or the wait for them has timed
 * out.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Cherry-Pick and Merge in the Mercurial log: hg graft, hg merge, and the choice to continue or abort a graft that
 * stopped at a conflict.
 */
class HgGraftTest {
  @TempDir
  File home;

  @Test
  void cherryPickGraftsTheSelectedChangesetOntoTheWorkingCopy() throws Exception {
    // The feature changeset adds b.txt, so grafting it onto "on default" does not conflict.
    final File repo = repository("graft", "b.txt");

    GuiSession.run(home, session -> {
      final HgLogPage page = openLogAndPick(session, repo);
      // Revision 1 is "on feature", the changeset selected in openLogAndPick.
      final Shell dialog = shell(session, "graft - 1:");
      click(dialog, "OK");
      session.pumpUntil("the grafted changeset", () -> hg(repo, "log", "-r", ".", "--template", "{desc}").equals("on feature"));
      page.close();
      return null;
    });
    assertEquals("b\n", Files.readString(new File(repo, "b.txt").toPath()));
    // Revisions 0 to 2 already exist, so the grafted changeset becomes revision 3.
    assertEquals("3", hg(repo, "log", "-r", ".", "--template", "{rev}"));
  }

  @Test
  void anInterruptedGraftIsContinuedOrAborted() throws Exception {
    final File continued = repository("continued", "a.txt");
    final File aborted = repository("aborted", "a.txt");
    for (File repo : new File[]{continued, aborted}) {
      try {
        // Revision 1 sets a.txt to "f" while the working copy at revision 2 has "d". The graft
        // stops there and leaves .hg/graftstate, and NorteRexProcess.hg reports the failure with
        // an AssertionError.
        NorteRexProcess.hg(repo, "graft", "-r", "1");
      }
      catch (AssertionError expected) {
        // stops at the conflict in a.txt
      }
      assertTrue(new File(repo, ".hg/graftstate").isFile());
    }
    // Only the continued repository gets a resolved a.txt; the aborted one keeps its conflict.
    Files.writeString(new File(continued, "a.txt").toPath(), "resolved\n");
    NorteRexProcess.hg(continued, "resolve", "--mark", "a.txt");

    GuiSession.run(home, session -> {
      for (File repo : new File[]{continued, aborted}) {
        final HgLogPage page = openLogAndPick(session, repo);
        final Shell dialog = shell(session, "Cherry-Pick in progress");
        final String choice = repo == continued ? "Continue Cherry-Pick" : "Abort Cherry-Pick";
        final org.eclipse.swt.widgets.Button radio = GuiSession.findButton(dialog, text -> text.equals(choice));
        // Setting a radio button's selection in code does not clear the other one, so the other
        // choice, matched by its first word, is cleared by hand before Selection is sent to the
        // chosen one.
        radio.setSelection(true);
        GuiSession.findButton(dialog, text -> text.startsWith(repo == continued ? "Abort" : "Continue")).setSelection(false);
        radio.notifyListeners(SWT.Selection, null);
        click(dialog, "OK");
        // The graft counts as resolved once graftstate is gone and status lists no modified,
        // added, removed or deleted files.
        session.pumpUntil("the graft resolved", () -> !new File(repo, ".hg/graftstate").isFile() && hg(repo, "status", "-mard").isEmpty());
        page.close();
      }
      return null;
    });
    // Continuing commits the graft with the resolved content, while aborting returns the working
    // copy to "on default" with a.txt as "d".
    assertEquals("on feature", hg(continued, "log", "-r", ".", "--template", "{desc}"));
    assertEquals("resolved\n", Files.readString(new File(continued, "a.txt").toPath()));
    assertEquals("on default", hg(aborted, "log", "-r", ".", "--template", "{desc}"));
    assertEquals("d\n", Files.readString(new File(aborted, "a.txt").toPath()));
  }

  @Test
  void mergeMergesTheSelectedHeadIntoTheWorkingCopy() throws Exception {
    final File repo = repository("merge", "b.txt");

    GuiSession.run(home, session -> {
      final HgLogPage page = HgLogWindows.open(session.app, repo);
      final MenuItem merge = selectFeature(session, page, "Merge");
      // Each pass sends Show to the Log menu so that the entry's enabled state can follow the new
      // selection.
      session.pumpUntil("Merge enabled", () -> {
        merge.getParent().notifyListeners(SWT.Show, null);
        return merge.getEnabled();
      });
      merge.notifyListeners(SWT.Selection, null);
      // After the merge the working copy's second parent is the feature head and its first parent
      // remains "on default".
      session.pumpUntil("the second parent", () -> hg(repo, "log", "-r", "p2()", "--template", "{desc}").equals("on feature"));
      page.close();
      return null;
    });
    assertEquals("on default", hg(repo, "log", "-r", "p1()", "--template", "{desc}"));
    NorteRexProcess.hg(repo, "commit", "-m", "merged");
    // The top line of the graph is the working-copy changeset, now the committed merge.
    assertTrue(hg(repo, "log", "-G", "--template", "{desc}").startsWith("@    merged"));
  }

  /**
   * 0 "first" (a.txt "a"), 1 "on feature" on branch feature (changing the file named), 2 "on
   * default" (a.txt "d"), the working copy at 2.
   */
  private File repository(String name, String featureFile) throws Exception {
    final File repo = new File(home, name);
    NorteRexProcess.hg(home, "init", repo.getPath());
    // internal:merge leaves conflict markers in the file instead of starting a merge tool.
    Files.writeString(new File(repo, ".hg/hgrc").toPath(), "[ui]\nusername = tester\nmerge = internal:merge\n");
    Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
    NorteRexProcess.hg(repo, "add", "a.txt");
    NorteRexProcess.hg(repo, "commit", "-m", "first");
    NorteRexProcess.hg(repo, "branch", "feature");
    // With a.txt the feature changeset writes "f", which conflicts with the "d" written on
    // default; any other name adds a new file.
    Files.writeString(new File(repo, featureFile).toPath(), featureFile.equals("a.txt") ? "f\n" : "b\n");
    NorteRexProcess.hg(repo, "commit", "-A", "-m", "on feature");
    // Going back to default before the third commit puts "on default" on that branch and leaves
    // the working copy at revision 2.
    NorteRexProcess.hg(repo, "update", "default");
    Files.writeString(new File(repo, "a.txt").toPath(), "d\n");
    NorteRexProcess.hg(repo, "commit", "-m", "on default");
    return repo;
  }

  /**
   * Opens the log, selects "on feature" and runs Log > Cherry-Pick.
   */
  private static HgLogPage openLogAndPick(GuiSession session, File repo) {
    final HgLogPage page = HgLogWindows.open(session.app, repo);
    final MenuItem pick = selectFeature(session, page, "Cherry-Pick...");
    session.pumpUntil("the selection", () -> {
      // The entry is selected again on every pass until a visible shell that is a child of the log
      // window appears.
      pick.notifyListeners(SWT.Selection, null);
      return Arrays.stream(session.display.getShells()).anyMatch(shell -> shell.isVisible() && shell.getParent() == page.getShell());
    });
    return page;
  }

  /**
   * Selects "on feature" in the log and returns the Log menu's entry whose label starts with the text.
   */
  private static MenuItem selectFeature(GuiSession session, HgLogPage page, String entry) {
    // The log table is the one with more than two columns, and it must hold all three changesets
    // before a row is chosen.
    final Table[] table = new Table[1];
    session.pumpUntil("the changesets", () -> {
      table[0] = findTable(page.getShell());
      return table[0] != null && table[0].getItemCount() == 3;
    });
    int feature = -1;
    // Every cell is scanned because the column that holds the description is not fixed.
    for (int row = 0; row < table[0].getItemCount(); row++) {
      for (int column = 0; column < table[0].getColumnCount(); column++) {
        if (table[0].getItem(row).getText(column).contains("on feature")) {
          feature = row;
        }
      }
    }
    table[0].setSelection(feature);
    // setSelection sends no event, so Selection is sent to let the window register the chosen row.
    table[0].notifyListeners(SWT.Selection, null);
    // "&Log" includes the mnemonic ampersand of the menu bar label.
    final MenuItem log = Arrays.stream(page.getShell().getMenuBar().getItems()).filter(item -> item.getText().equals("&Log")).findFirst().orElseThrow();
    return Arrays.stream(log.getMenu().getItems()).filter(item -> item.getText().startsWith(entry)).findFirst().orElseThrow();
  }

  private static Shell shell(GuiSession session, String titleStart) {
    // Does not wait: it throws when no visible shell title starts with the text, so callers first
    // wait for the dialog in openLogAndPick.
    return Arrays.stream(session.display.getShells()).filter(shell -> shell.isVisible() && shell.getText().startsWith(titleStart)).findFirst().orElseThrow();
  }

  private static void click(Shell dialog, String text) {
    // Unlike HgCommitTest.click, check buttons are not toggled here and the label must match
    // exactly.
    GuiSession.findButton(dialog, label -> label.equals(text)).notifyListeners(SWT.Selection, null);
  }

  private static Table findTable(Control control) {
    return GuiSession.find(control, Table.class, table -> table.getColumnCount() > 2);
  }

  private static String hg(File repo, String... args) {
    try {
      // Output is trimmed so that single-value templates such as {rev} compare as plain strings.
      return NorteRexProcess.hg(repo, args).trim();
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
