/*
 * Exercises the clone dialog from an empty project window for Git, Mercurial, SVN and a hosting
 * account's repository list. Each test prepares a source repository with command-line tools, opens
 * the dialog with openDialog and enters its values with fill. awaitWindow then waits until the
 * window manager has a window for the target. Refusals show up as labels in the still-open dialog.
 * combos depends on the dialog's order of combos: URL first, type second.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import norterex.standin.CodebaseServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Project > Clone... clones a Git, Mercurial or SVN repository, or one chosen from a hosting
 * account's list, and opens the clone in a project window; the dialog refuses an empty URL and
 * offers the URLs of the last clones.
 */
class CloneTest {
  /**
   * Also the GUI session's home, so the URLs recorded in one session are seen by the next session
   * in the same test.
   */
  @TempDir
  File home;

  @Test
  void gitCloneOpensTheCloneAndAnEmptyUrlOrAFullTargetIsRefused() throws Exception {
    final File work = new File(home, "work");
    final File bare = new File(home, "origin.git");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", work.getPath());
    commit(work, "first");
    commit(work, "second");
    NorteRexProcess.git(home, "clone", "-q", "--bare", work.getPath(), bare.getPath());
    final File clone = new File(home, "clone");

    GuiSession.run(home, session -> {
      final Shell dialog = openDialog(session);
      // An empty URL leaves the dialog open and shows the URL hint.
      fill(dialog, "", clone, "Git");
      assertFalse(dialog.isDisposed());
      assertNotNull(find(dialog, Label.class, CloneTexts.getRemoteUrlHint()));
      // The non-empty folder work is refused with a message naming its path.
      fill(dialog, bare.getPath(), work, "Git");
      assertFalse(dialog.isDisposed());
      assertNotNull(find(dialog, Label.class, "The directory " + work + " already exists and is not empty."));
      fill(dialog, bare.getPath(), clone, "Git");
      awaitWindow(session, clone);
      return null;
    });
    // The clone holds both commits, newest first.
    assertEquals("second\nfirst\n", NorteRexProcess.git(clone, "log", "--format=%s"));
    // Only the clone that succeeded is recorded; the next start's dialog offers its URL.
    GuiSession.run(home, session -> {
      // The second session sees exactly one URL, the bare repository's.
      assertEquals(List.of(bare.getPath()), Arrays.asList(combos(openDialog(session))[0].getItems()));
      return null;
    });
  }

  @Test
  void hgCloneOpensTheClone() throws Exception {
    final File repo = new File(home, "hgrepo");
    NorteRexProcess.hg(home, "init", repo.getPath());
    for (String message : Arrays.asList("first", "second")) {
      Files.writeString(new File(repo, "a.txt").toPath(), message);
      // "-A" adds a.txt in the first commit; the user is set on the command line.
      NorteRexProcess.hg(repo, "commit", "-A", "-u", "tester", "-m", message);
    }
    final File clone = new File(home, "hgclone");

    clone(repo.getPath(), clone, "Mercurial");
    // The Java string gives hg the two characters backslash and n, which the template turns into a
    // newline.
    assertEquals("second\nfirst\n", NorteRexProcess.hg(clone, "log", "--template", "{desc}\\n"));
  }

  @Test
  void svnCloneGoesThroughGitSvn() throws Exception {
    final File repo = new File(home, "svnrepo");
    NorteRexProcess.exec(home, Arrays.asList("svnadmin", "create", repo.getPath()));
    final String url = repo.toURI().toString().replace("file:/", "file:///");
    NorteRexProcess.exec(home, Arrays.asList("svn", "mkdir", "-q", "-m", "first", url + "trunk"));
    NorteRexProcess.exec(home, Arrays.asList("svn", "mkdir", "-q", "-m", "second", url + "trunk/docs"));
    final File clone = new File(home, "svnclone");

    // An SVN clone is made with git svn, so it is checked with git log; the two mkdir commits give
    // "second\nfirst".
    clone(url + "trunk", clone, "SVN");
    assertEquals("second\nfirst\n", NorteRexProcess.git(clone, "log", "--format=%s"));
  }

  @Test
  void hostingListAsksAgainAfterAWrongPasswordAndClonesTheChosenRepository() throws Exception {
    // The project folder name has a space and holds a Git and a Mercurial repository; the server
    // serves its parent folder.
    final File project = new File(home, "hosting/Web Site");
    final File work = new File(home, "work");
    NorteRexProcess.git(home, "init", "-q", "-b", "main", work.getPath());
    commit(work, "first");
    NorteRexProcess.git(home, "clone", "-q", "--bare", work.getPath(), new File(project, "site.git").getPath());
    NorteRexProcess.hg(home, "init", new File(project, "tools").getPath());
    final File clone = new File(home, "site");
    final CodebaseServer server = new CodebaseServer(project.getParentFile(), "acme/alice", "secret", 0);
    // Points the hosting API at the local server's port; the finally block stops the server and
    // clears the property.
    System.setProperty("hosting.url.api3.codebasehq.com", "http://127.0.0.1:" + server.getPort());
    try {
      GuiSession.run(home, session -> {
        final Shell dialog = openDialog(session);
        find(dialog, Button.class, "From Codebase...").notifyListeners(SWT.Selection, null);
        login(awaitShell(session, "Codebase Account", null), "wrong");
        // After a wrong password the account dialog comes back with a label holding the refusal
        // message.
        final Shell refused = awaitShell(session, "Codebase Account", "The login was refused.");
        // The message alone, without the class name of the error.
        assertNotNull(find(refused, Label.class, "The login was refused."));
        login(refused, "secret");
        final Table table = find(awaitShell(session, "Codebase Repositories", "2 repositories"), Table.class, null);
        // Row 0 shows "site.git" and the project "Web Site" in column 1; row 1 is "tools".
        assertEquals("site.git Web Site tools", table.getItem(0).getText() + " " + table.getItem(0).getText(1) + " " + table.getItem(1).getText());
        table.setSelection(0);
        find(table.getShell(), Button.class, "OK").notifyListeners(SWT.Selection, null);
        final Combo url = combos(dialog)[0];
        // Choosing a row fills the URL combo with that repository's absolute path.
        assertEquals(new File(project, "site.git").getAbsolutePath(), url.getText());
        fill(dialog, url.getText(), clone, "Git");
        awaitWindow(session, clone);
        return null;
      });
    }
    finally {
      server.stop();
      System.clearProperty("hosting.url.api3.codebasehq.com");
    }
    // The source has only one commit, so the clone's log is "first".
    assertEquals("first\n", NorteRexProcess.git(clone, "log", "--format=%s"));
  }

  private static void login(Shell account, String password) {
    // The fields are filled by position: the first three Text controls take account, user and
    // password, in that order.
    final List<Text> fields = GuiSession.controls(account, Text.class);
    fields.get(0).setText("acme");
    fields.get(1).setText("alice");
    fields.get(2).setText(password);
    find(account, Button.class, "OK").notifyListeners(SWT.Selection, null);
  }

  /**
   * Waits for an open shell of that title, holding a label that contains the text if one is given.
   */
  private static Shell awaitShell(GuiSession session, String title, String label) {
    final Shell[] found = new Shell[1];
    // The title doubles as the wait's description; a one-element array carries the shell out of
    // the lambda.
    session.pumpUntil(title, () -> {
      for (Shell shell : session.display.getShells()) {
        final List<Label> labels = GuiSession.controls(shell, Label.class);
        if (!shell.isDisposed() && shell.getText().equals(title) &&
            (label == null || labels.stream().anyMatch(l -> l.getText().contains(label)))) {
          found[0] = shell;
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  private void clone(String url, File clone, String type) {
    // Runs a whole session for the simple cases: open, fill, then wait for the window.
    GuiSession.run(home, session -> {
      fill(openDialog(session), url, clone, type);
      awaitWindow(session, clone);
      return null;
    });
  }

  private static void commit(File repo, String message) throws Exception {
    Files.writeString(new File(repo, "a.txt").toPath(), message);
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", message);
  }

  /**
   * Chooses Project > Clone... in a window without repository; the clone dialog opens.
   */
  static Shell openDialog(GuiSession session) {
    // A window opened without a repository; the Project menu is the first item of its menu bar.
    final ProjectWindow window = session.app.getProjectWindows().open(null, null);
    final MenuItem project = window.getShell().getMenuBar().getItem(0);
    for (MenuItem item : project.getMenu().getItems()) {
      // The menu text carries the mnemonic ampersand. Every matching item is fired; the loop does
      // not stop at the first.
      if (item.getText().startsWith("&Clone")) {
        item.notifyListeners(SWT.Selection, null);
      }
    }
    // The dialog is searched without pumping events, so it must open within the selection
    // listener.
    for (Shell shell : session.display.getShells()) {
      if (shell.getText().equals("Clone") && !shell.isDisposed()) {
        return shell;
      }
    }
    throw new AssertionError("no clone dialog");
  }

  /**
   * Enters the URL, the target and the type, and presses OK.
   */
  static void fill(Shell dialog, String url, File target, String type) {
    final Combo combo = combos(dialog)[1];
    // The type is chosen first, with a Selection event as a user pick would send. A missing type
    // gives index -1, which Combo.select ignores.
    combo.select(Arrays.asList(combo.getItems()).indexOf(type));
    combo.notifyListeners(SWT.Selection, null);
    combos(dialog)[0].setText(url);
    // The first Text in the dialog is the target folder.
    find(dialog, Text.class, null).setText(target.getPath());
    find(dialog, Button.class, "OK").notifyListeners(SWT.Selection, null);
  }

  /**
   * The URL field and the type.
   */
  static Combo[] combos(Shell dialog) {
    // Only direct children are kept, in their order in the dialog.
    return Arrays.stream(dialog.getChildren()).filter(Combo.class::isInstance).toArray(Combo[]::new);
  }

  static void awaitWindow(GuiSession session, File root) {
    session.pumpUntil("the window of " + root, () -> session.app.getWindowManager().find(root) != null);
  }

  /**
   * The first control of the type below the composite, with the text if one is given.
   */
  static <T extends Control> T find(Composite parent, Class<T> type, String text) {
    // A null text matches any control of the type. Only Label and Button texts are compared, and
    // exactly; other types never match a given text.
    return GuiSession.find(parent, type, control -> text == null || text.equals(text(control)));
  }

  private static String text(Widget widget) {
    // Ampersands are kept here, unlike in the sidebar test's find, so button labels must be given
    // as the dialog shows them.
    return widget instanceof Label ? ((Label)widget).getText() : widget instanceof Button ? ((Button)widget).getText() : null;
  }
}
