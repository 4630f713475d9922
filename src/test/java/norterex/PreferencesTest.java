/*
 * Exercises the Preferences dialog in-process through GuiSession, and tests start-up behaviour by
 * launching the program as a separate process and reading its log. Dialog controls are found by
 * type and label and driven by firing Selection events. The program's error message boxes are
 * answered from a background thread running xdotool, so the test goes on while a box holds the OK
 * press in its own loop. Settings saved in one session are checked in the settings file, in a
 * later session or in a started process that use the same home. Static state the tests change, the
 * stored settings and a system property, is reset afterwards.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import norterex.standin.CodebaseServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Project > Preferences...: the Executables page refuses a git that is none and saves one that is,
 * and the next git command runs it; the Project page decides whether the next start opens the last
 * project; a hosting account is checked with the provider when added and kept for the next start.
 */
class PreferencesTest {
  @TempDir
  File home;

  @Test
  void wrongGitExecutableIsRefusedAndAChangedOneIsUsedByTheNextGitCommand() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    final File log = new File(home, "git-calls.txt");
    // The wrapper appends its arguments to git-calls.txt before handing over to the real git, so
    // the test can see that it ran.
    final File wrapper = script("wrapper", "echo \"$@\" >> '" + log + "'\nexec git \"$@\"");
    // Prints text and exits 0 but is no git, so the dialog's check must reject it.
    final File notGit = script("not-git", "echo hello");

    final File settings = GuiSession.run(home, session -> {
      final Shell dialog = openPreferences(session);
      // The first Text is the git path; its default is the plain name git, looked up on the PATH.
      final Text gitField = fields(dialog).get(0);
      assertEquals("git", gitField.getText());
      gitField.setText(notGit.getPath());
      // Started before pressing OK so the box gets closed even while that press waits in the box's
      // loop.
      final CompletableFuture<Void> error = closeErrorBox();
      press(dialog, "OK");
      session.pumpUntil("the error message", error::isDone);
      error.get();
      assertFalse(dialog.isDisposed());
      // A refused value is not applied: new git runners still use the default executable.
      assertEquals("git", Runner.git(repo, CommandListener.NONE).getExecutable());

      gitField.setText(wrapper.getPath());
      press(dialog, "OK");
      session.pumpUntil("the dialog to close", dialog::isDisposed);
      // Runs status through the saved wrapper, which logs it.
      Runner.git(repo, CommandListener.NONE).runChecked("status");
      // Returned out of the session so the file can be read after the program has closed.
      return new File(session.app.getLocations().getSettingsRoot(), DataStore.SETTINGS_FILE);
    });
    // Later tests of this process run git from the PATH again.
    GlobalSettings.setStoredSettings(new java.util.Properties());
    assertTrue(Files.readString(log.toPath()).contains("status"));
    // The saved settings file holds the wrapper's path.
    assertTrue(Files.readString(settings.toPath()).contains(wrapper.getPath()));
  }

  @Test
  void reopeningTheLastProjectSwitchedOffOpensNoProjectAtTheNextStartAndCancelChangesNothing() throws Exception {
    // Writes finished-setup settings so that the started program runs no setup wizard.
    NorteRexProcess.completeSetup(home);
    final File repo = new File(home, "lastrepo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    // Passed to the sessions instead of home, so they use the settings folder that completeSetup
    // wrote and that the started program reads.
    final File settingsHome = new File(home, ".norterex");
    GuiSession.run(settingsHome, session -> {
      session.app.getProjectWindows().open(repo.getPath(), null);
      final Shell dialog = openPreferences(session);
      final Button reopen = reopenCheckBox(dialog);
      assertTrue(reopen.getSelection());
      reopen.setSelection(false);
      // Cancel drops the cleared box, so the next start still opens lastrepo.
      press(dialog, "Cancel");
      session.pumpUntil("the dialog to close", dialog::isDisposed);
      return null;
    });
    assertEquals("lastrepo - NorteRex/Hg", startedWindowTitle());

    GuiSession.run(settingsHome, session -> {
      final Shell dialog = openPreferences(session);
      reopenCheckBox(dialog).setSelection(false);
      press(dialog, "OK");
      session.pumpUntil("the dialog to close", dialog::isDisposed);
      return null;
    });
    // With reopening off, the started program opens a window without a project.
    assertEquals("NorteRex/Hg", startedWindowTitle());
  }

  @Test
  void hostingAccountIsCheckedWhenAdded() throws Exception {
    new File(home, "hosting/Web").mkdirs();
    // Port 0 lets the server pick a free port, which getPort reads back.
    final CodebaseServer server = new CodebaseServer(new File(home, "hosting"), "acme/alice", "secret", 0);
    // Points the provider's API address at the local server; it is cleared in finally so that
    // later tests see the default.
    System.setProperty("hosting.url.api3.codebasehq.com", "http://127.0.0.1:" + server.getPort());
    try {
      GuiSession.run(home, session -> {
        final HostingProvider provider = session.app.getHostingProviders().getProviders().get(0);
        // The account found at start is the same object checked after the dialog closes.
        final HostingAccount account = provider.findAccount(session.app.getHostingProviders().getAccounts());
        final Shell dialog = openPreferences(session);
        final List<Text> texts = fields(dialog);
        texts.get(2).setText("acme");
        texts.get(3).setText("alice");
        texts.get(4).setText("wrong");
        final CompletableFuture<Void> error = closeErrorBox();
        press(dialog, "OK");
        session.pumpUntil("the error message", error::isDone);
        error.get();
        assertFalse(dialog.isDisposed());
        // A failed check leaves the account unconfigured.
        assertFalse(account.isConfigured());

        texts.get(4).setText("secret");
        press(dialog, "OK");
        session.pumpUntil("the dialog to close", dialog::isDisposed);
        assertEquals("acme alice secret", account.getServerUrl() + " " + account.getUserName() + " " + account.getCredentials().getSecret());
        return null;
      });
      // The next start has the account again.
      GuiSession.run(home, session -> {
        final List<Text> texts = fields(openPreferences(session));
        // The values come back from the saved settings in a fresh session.
        assertEquals("acme alice secret", texts.get(2).getText() + " " + texts.get(3).getText() + " " + texts.get(4).getText());
        return null;
      });
    }
    finally {
      server.stop();
      System.clearProperty("hosting.url.api3.codebasehq.com");
    }
  }

  /**
   * Presses Return in the program's message box once it shows; it is the top-level window without
   * a name.
   */
  private static CompletableFuture<Void> closeErrorBox() {
    // Runs off the UI thread; it polls up to 150 times every 0.2 s, about 30 s, for a visible
    // top-level SWT window with an empty name, presses Return on it, and exits 1 if none shows.
    return CompletableFuture.runAsync(() -> {
      try {
        NorteRexProcess.exec(null, List.of("sh", "-c", "for i in $(seq 150); do for w in $(xdotool search --onlyvisible --maxdepth 1 --class SWT); do " +
          "if [ -z \"$(xdotool getwindowname $w)\" ]; then xdotool windowfocus --sync $w key Return; exit 0; fi; done; sleep 0.2; done; exit 1"));
      }
      catch (Exception e) {
        // Wrapped so the failure surfaces from error.get() in the test.
        throw new RuntimeException(e);
      }
    });
  }

  private static Button reopenCheckBox(Shell dialog) {
    return GuiSession.controls(dialog, Button.class).stream().filter(button -> button.getText().equals("Open the last used project on start-up")).findFirst().orElseThrow();
  }

  /**
   * Starts the program without arguments and returns the title of the project window it opens, as
   * its log tells.
   */
  private String startedWindowTitle() throws Exception {
    final File log = new File(home, ".norterex/4.6/log.txt");
    // Only log text written after this offset counts, so entries from earlier sessions are not
    // read.
    final long logged = log.length();
    final NorteRexProcess program = NorteRexProcess.start(home, home);
    try {
      // The release date lies long past, so the expiry dialog comes first; it lets the user continue.
      NorteRexProcess.xdotool("Version Expired", "alt+c");
      final long end = System.currentTimeMillis() + 60000;
      while (System.currentTimeMillis() < end) {
        final String text = Files.readString(log.toPath()).substring((int)logged);
        final int opened = text.indexOf("Opened project window '");
        if (opened >= 0) {
          // 23 is the length of the quoted prefix, so the substring runs from the title's first
          // character to the closing quote.
          return text.substring(opened + 23, text.indexOf('\'', opened + 23));
        }
        Thread.sleep(100);
      }
      throw new AssertionError("no project window opened: " + program.err());
    }
    finally {
      // Stops the program and waits up to 30 s so it does not outlive the test.
      program.process.destroy();
      program.process.waitFor(30, TimeUnit.SECONDS);
    }
  }

  private File script(String name, String body) throws Exception {
    final File file = new File(home, name);
    Files.writeString(file.toPath(), "#!/bin/sh\n" + body + "\n");
    // Fails at once if the script cannot be made executable, rather than later when it runs.
    assertTrue(file.setExecutable(true));
    return file;
  }

  /**
   * Chooses Project > Preferences... in a window without repository.
   */
  static Shell openPreferences(GuiSession session) {
    // open(null, null) gives a project window without repository, whose first menu holds
    // Preferences.
    final ProjectWindow window = session.app.getProjectWindows().open(null, null);
    for (MenuItem item : window.getShell().getMenuBar().getItem(0).getMenu().getItems()) {
      if (item.getText().startsWith("&Preferences")) {
        // Every item whose label starts this way is fired; the dialog is then looked up among the
        // display's shells.
        item.notifyListeners(SWT.Selection, null);
      }
    }
    for (Shell shell : session.display.getShells()) {
      // The first undisposed shell with this title is returned.
      if (shell.getText().equals("Preferences") && !shell.isDisposed()) {
        return shell;
      }
    }
    throw new AssertionError("no preferences dialog");
  }

  static void press(Shell dialog, String text) {
    // Fires the first button with exactly this label, failing if there is none.
    GuiSession.controls(dialog, Button.class).stream().filter(button -> button.getText().equals(text)).findFirst().orElseThrow().notifyListeners(SWT.Selection, null);
  }

  static List<Text> fields(Shell dialog) {
    // Callers index this list, so its order decides which field is which.
    return GuiSession.controls(dialog, Text.class);
  }
}
