/*
 * Drives Mercurial commits through the GUI that GuiSession.run builds, sending SWT events straight
 * to the controls. Each test creates a repository under the temporary home with hgRepository,
 * changes files on disk, opens the project window and waits until its file table shows the
 * expected rows. It then runs the table's context menu entry and fills in the dialogs that open.
 * Results are read back by running hg on the repository. Every wait goes through pumpUntil, which
 * re-checks a condition between dispatched events, so menu entries that are enabled later and
 * shells that open later are reached the same way.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Mercurial commits from the project window's file table: the commit dialog, amend, "Select from
 * Log" and nothing to commit.
 */
class HgCommitTest {
  /**
   * JUnit gives each test a new folder, which holds the repository and serves as the settings root
   * for GuiSession.run.
   */
  @TempDir
  File home;

  @Test
  void commitOfTwoFilesLeavesTheThirdAndAmendReplacesTheChangeset() throws Exception {
    // All three files are committed as "first" and then changed, so the table starts with three
    // modified rows.
    final File repo = hgRepository("a.txt", "b.txt", "c.txt");
    for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
      Files.writeString(new File(repo, name).toPath(), "changed\n");
    }
    GuiSession.run(home, session -> {
      final Table table = openWindow(session, repo, 3);
      Shell dialog = openCommitDialog(session, table);
      final Tree tree = find(dialog, Tree.class);
      for (TreeItem item : tree.getItems()) {
        if (item.getText().equals("c.txt")) {
          item.setChecked(false);
          // setChecked fires no event, so the Selection event with detail CHECK that a click on
          // the checkbox would send is built by hand.
          final Event event = new Event();
          event.detail = SWT.CHECK;
          event.item = item;
          tree.notifyListeners(SWT.Selection, event);
        }
      }
      find(dialog, Text.class).setText("two files");
      click(dialog, "OK");
      // The commit finishes while events are dispatched, so the test pumps until the newest
      // changeset carries the message; c.txt must then be the only file still modified.
      session.pumpUntil("the commit", () -> hg(repo, "log", "-l", "1", "-T", "{desc}").equals("two files"));
      assertEquals("M c.txt", hg(repo, "status").trim());

      // The table has to drop to the one remaining file before the second dialog can be opened on
      // it.
      session.pumpUntil("the table to show c.txt alone", () -> table.getItemCount() == 1);
      final JobRunner jobs = session.app.getProjectWindows().open(repo.getPath(), null).getContext().getJobRunner();
      // Waiting until the window's jobs are idle ensures the working copy has been read again
      // before the dialog reopens.
      session.pumpUntil("the working copy to be read", () -> !jobs.isBusy());
      dialog = openCommitDialog(session, table);
      // Amend is a check button, so click first flips its selection and then notifies its
      // listeners.
      click(dialog, "Amend");
      // with amend checked, the empty message is filled with the changeset's message
      assertEquals("two files", find(dialog, Text.class).getText());
      find(dialog, Text.class).setText("three files");
      click(dialog, "OK");
      session.pumpUntil("the amend", () -> hg(repo, "log", "-l", "1", "-T", "{desc}").equals("three files"));
      // Two changesets, "first" and the amended one, show that the amend replaced "two files"
      // instead of adding a third; the empty status shows c.txt went into it.
      assertEquals("2", hg(repo, "log", "-T", "x\n").lines().count() + "");
      assertEquals("", hg(repo, "status").trim());
      return null;
    });
  }

  @Test
  void selectFromLogInsertsTheChosenMessageAtTheCaret() throws Exception {
    final File repo = hgRepository("a.txt");
    Files.writeString(new File(repo, "a.txt").toPath(), "changed\n");
    GuiSession.run(home, session -> {
      final Table table = openWindow(session, repo, 1);
      final Shell dialog = openCommitDialog(session, table);
      final Text text = find(dialog, Text.class);
      text.setText("Fix: ");
      // Offset 5 is just after the five characters of "Fix: ", so the chosen message is inserted
      // there and the text becomes "Fix: first".
      text.setSelection(5);
      click(dialog, "Select from Log...");
      final Shell log = waitForShell(session, "Select from Log");
      click(log, "OK");
      assertEquals("Fix: first", text.getText());
      click(dialog, "Cancel");
      return null;
    });
  }

  @Test
  void nothingToCommitIsReportedAndCommitsNothing() throws Exception {
    final File repo = hgRepository("a.txt");
    // The committed .hgignore makes build.log ignored, so the only row the "Ignored" filter shows
    // is a file with nothing to commit.
    Files.writeString(new File(repo, ".hgignore").toPath(), "syntax: glob\n*.log\n");
    NorteRexProcess.hg(repo, "commit", "-A", "-m", "ignore logs");
    Files.writeString(new File(repo, "build.log").toPath(), "log\n");
    GuiSession.run(home, session -> {
      final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
      click(window.getShell(), "Ignored");
      final Table table = window.getFileTable().getTable();
      session.pumpUntil("the ignored file", () -> table.getItemCount() == 1);
      final List<String> reported = new ArrayList<>();
      // The closer is installed before the action so that the report's labels are captured as soon
      // as its box appears.
      closeMessageBoxes(session, reported);
      session.pumpUntil("the commit action", () -> runMenuItemIfEnabled(table, "Commit..."));
      session.pumpUntil("the report", () -> !reported.isEmpty());
      assertTrue(reported.contains("There is nothing to commit."), reported.toString());
      // Still two changesets, "first" and "ignore logs", so nothing was committed.
      assertEquals("2", hg(repo, "log", "-T", "x\n").lines().count() + "");
      return null;
    });
  }

  /**
   * The path is fixed, so each test can create only one repository; the hgrc username lets commit
   * run without -u, and each file contains its own name.
   */
  private File hgRepository(String... files) throws Exception {
    final File repo = new File(home, "hgrepo");
    NorteRexProcess.hg(home, "init", repo.getPath());
    Files.writeString(new File(repo, ".hg/hgrc").toPath(), "[ui]\nusername = Tester <tester@example.com>\n");
    for (String file : files) {
      Files.writeString(new File(repo, file).toPath(), file + "\n");
    }
    NorteRexProcess.hg(repo, "commit", "-A", "-m", "first");
    return repo;
  }

  private static Table openWindow(GuiSession session, File repo, int rows) {
    final ProjectWindow window = session.app.getProjectWindows().open(repo.getPath(), null);
    final Table table = window.getFileTable().getTable();
    // Waits for exactly the given number of rows, not for at least that many.
    session.pumpUntil("the changed files", () -> table.getItemCount() == rows);
    return table;
  }

  private static Shell openCommitDialog(GuiSession session, Table table) {
    // runMenuItemIfEnabled is the condition itself, so the entry is tried on every pass and run
    // only once, the first time it is enabled.
    session.pumpUntil("the commit action", () -> runMenuItemIfEnabled(table, "Commit..."));
    final Shell dialog = waitForShell(session, "Commit local changes");
    session.pumpUntil("the files", () -> find(dialog, Tree.class).getItemCount() > 0);
    return dialog;
  }

  static boolean runMenuItemIfEnabled(Table table, String text) {
    // The Show event lets the menu's show listeners update which items are enabled before they are
    // read; items are matched by the start of their text.
    table.getMenu().notifyListeners(SWT.Show, new Event());
    for (org.eclipse.swt.widgets.MenuItem item : table.getMenu().getItems()) {
      if (item.getText().startsWith(text) && item.getEnabled()) {
        item.notifyListeners(SWT.Selection, new Event());
        return true;
      }
    }
    return false;
  }

  static Shell waitForShell(GuiSession session, String title) {
    // A one-element array lets the lambda store its result; on each pass the last matching visible
    // shell wins.
    final Shell[] found = new Shell[1];
    session.pumpUntil(title, () -> {
      for (Shell shell : session.display.getShells()) {
        if (!shell.isDisposed() && shell.isVisible() && shell.getText().equals(title)) {
          found[0] = shell;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * The message boxes that open from now on are closed; the texts of their labels are kept.
   */
  static void closeMessageBoxes(GuiSession session, List<String> texts) {
    // The runnable schedules itself again every 100 ms until the display is disposed. It treats
    // any visible shell that has a parent and whose first button, found depth first, reads "OK" as
    // a message box, and records its labels before closing it.
    session.display.timerExec(100, new Runnable() {
      @Override
      public void run() {
        for (Shell shell : session.display.getShells()) {
          if (!shell.isDisposed() && shell.isVisible() && shell.getParent() != null && find(shell, Button.class) != null
              && "OK".equals(find(shell, Button.class).getText())) {
            collectLabels(shell, texts);
            shell.close();
          }
        }
        if (!session.display.isDisposed()) {
          session.display.timerExec(100, this);
        }
      }
    });
  }

  private static void collectLabels(Composite parent, List<String> texts) {
    GuiSession.controls(parent, Label.class).forEach(label -> texts.add(label.getText()));
  }

  static void click(Composite parent, String text) {
    final Button button = GuiSession.findButton(parent, text);
    if (button == null) {
      throw new AssertionError("no button " + text);
    }
    // notifyListeners does not change a check button's state, so it is flipped here so that
    // listeners see the new value.
    if ((button.getStyle() & SWT.CHECK) != 0) {
      button.setSelection(!button.getSelection());
    }
    button.notifyListeners(SWT.Selection, new Event());
  }

  static <T extends Control> T find(Composite parent, Class<T> type) {
    // Returns the first control of the type, depth first, or null when there is none.
    return GuiSession.find(parent, type, control -> true);
  }

  /**
   * Checked exceptions are wrapped so the call can appear inside pumpUntil conditions; the output
   * is not trimmed, so callers trim it.
   */
  static String hg(File repo, String... args) {
    try {
      return NorteRexProcess.hg(repo, args);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
