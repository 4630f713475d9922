package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Project > Preferences...: the Executables page refuses a git that is none and saves one that is,
 * and the next git command runs it.
 */
class PreferencesTest {
  @TempDir
  File home;

  @Test
  void wrongGitExecutableIsRefusedAndAChangedOneIsUsedByTheNextGitCommand() throws Exception {
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    final File log = new File(home, "git-calls.txt");
    final File wrapper = script("wrapper", "echo \"$@\" >> '" + log + "'\nexec git \"$@\"");
    final File notGit = script("not-git", "echo hello");

    final File settings = GuiSession.run(home, session -> {
      final Shell dialog = openPreferences(session);
      final Text gitField = fields(dialog).get(0);
      assertEquals("git", gitField.getText());
      gitField.setText(notGit.getPath());
      final CompletableFuture<Void> error = CompletableFuture.runAsync(() -> {
        try {
          // The message box is the program's top-level window without a name.
          NorteRexProcess.exec(null, List.of("sh", "-c", "for i in $(seq 150); do for w in $(xdotool search --onlyvisible --maxdepth 1 --class SWT); do " +
            "if [ -z \"$(xdotool getwindowname $w)\" ]; then xdotool windowfocus --sync $w key Return; exit 0; fi; done; sleep 0.2; done; exit 1"));
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      press(dialog, "OK");
      session.pumpUntil("the error message", error::isDone);
      error.get();
      assertFalse(dialog.isDisposed());
      assertEquals("git", Runner.git(repo, CommandListener.NONE).getExecutable());

      gitField.setText(wrapper.getPath());
      press(dialog, "OK");
      session.pumpUntil("the dialog to close", dialog::isDisposed);
      Runner.git(repo, CommandListener.NONE).runChecked("status");
      return new File(session.app.getInstallation().getSettingsRoot(), DataStore.SETTINGS_FILE);
    });
    assertTrue(Files.readString(log.toPath()).contains("status"));
    assertTrue(Files.readString(settings.toPath()).contains(wrapper.getPath()));
  }

  private File script(String name, String body) throws Exception {
    final File file = new File(home, name);
    Files.writeString(file.toPath(), "#!/bin/sh\n" + body + "\n");
    assertTrue(file.setExecutable(true));
    return file;
  }

  /**
   * Chooses Project > Preferences... in a window without repository.
   */
  static Shell openPreferences(GuiSession session) {
    final ProjectWindow window = session.app.getProjectWindows().open(null, null);
    for (MenuItem item : window.getShell().getMenuBar().getItem(0).getMenu().getItems()) {
      if (item.getText().startsWith("&Preferences")) {
        item.notifyListeners(SWT.Selection, null);
      }
    }
    for (Shell shell : session.display.getShells()) {
      if (shell.getText().equals("Preferences") && !shell.isDisposed()) {
        return shell;
      }
    }
    throw new AssertionError("no preferences dialog");
  }

  static void press(Shell dialog, String text) {
    final List<Button> buttons = new ArrayList<>();
    collect(dialog, Button.class, buttons);
    buttons.stream().filter(button -> button.getText().equals(text)).findFirst().orElseThrow().notifyListeners(SWT.Selection, null);
  }

  static List<Text> fields(Shell dialog) {
    final List<Text> texts = new ArrayList<>();
    collect(dialog, Text.class, texts);
    return texts;
  }

  static <T extends Control> void collect(Composite parent, Class<T> type, List<T> found) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Composite) {
        collect((Composite)child, type, found);
      }
    }
  }
}
