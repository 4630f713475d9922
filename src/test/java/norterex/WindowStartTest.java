/*
 * Starts the program as separate processes with the temp folder as home. It drives the windows
 * through xdotool by window title and checks exit codes and the files under .norterex/4.6. Each
 * test waits for the process to exit and passes its error output as the failure message.
 */
package norterex;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starting the window: setup wizard, expiry dialog, notices, project window, single instance. Needs a
 * display and xdotool.
 */
class WindowStartTest {
  @TempDir
  File home;

  @Test
  void cancellingTheSetupWizardOfAFirstStartExitsWithOne() throws Exception {
    final NorteRexProcess program = NorteRexProcess.start(home, home);
    NorteRexProcess.xdotool("NorteRex/Hg 4.6.3 Setup", "Escape");
    // Exit code 1 and no settings.xml: nothing of the setup is kept.
    assertEquals(1, program.waitFor(), program.err());
    assertFalse(new File(home, ".norterex/4.6/settings.xml").exists());
  }

  @Test
  void firstStartShowsTheNonCommercialNoticeOverTheProjectWindow() throws Exception {
    NorteRexProcess.git(home, "init", "-q", "first");
    final NorteRexProcess program = NorteRexProcess.start(home, home, "first");
    NorteRexProcess.xdotool("NorteRex/Hg 4.6.3 Setup", "alt+n", "alt+c", "Return");
    NorteRexProcess.xdotool("NorteRex/Hg 4.6.3 Setup", "alt+f");
    NorteRexProcess.xdotool("Version Expired", "alt+c");
    // xdotool prints X, Y, WIDTH and HEIGHT as shell assignments, which load here as Properties.
    final Properties window = geometry("first - NorteRex/Hg");
    final Properties popup = geometry("Notifications");
    // At the top right inside the project window, its parent.
    assertTrue(value(popup, "X") > value(window, "X") && value(popup, "X") + value(popup, "WIDTH") < value(window, "X") + value(window, "WIDTH"),
               window + " " + popup);
    // The popup's top sits 60 pixels below the window's Y.
    assertEquals(value(window, "Y") + 60, value(popup, "Y"), window + " " + popup);
    // Its one row's Dismiss button, at the lower right, marks the notice read.
    NorteRexProcess.exec(null, List.of("xdotool", "mousemove", String.valueOf(value(popup, "X") + value(popup, "WIDTH") - 20),
                                       String.valueOf(value(popup, "Y") + value(popup, "HEIGHT") - 20), "click", "1"));
    // The same alt+p, Up, Return keys as in the exit test end the program, and exit code 0 is
    // expected.
    NorteRexProcess.xdotool("first - NorteRex/Hg", "alt+p", "Up", "Return");
    assertEquals(0, program.waitFor(), program.err());
    // notices.xml in the data folder must name the non-commercial notice.
    assertTrue(Files.readString(new File(home, ".norterex/4.6/notices.xml").toPath()).contains("non-commercial"));
  }

  @Test
  void projectWindowOpensOnTheRepositoryAndExitEndsTheProgram() throws Exception {
    NorteRexProcess.git(home, "init", "-q", "first");
    // Setup is done ahead, so no wizard opens before the expiry dialog.
    NorteRexProcess.completeSetup(home);
    final NorteRexProcess program = NorteRexProcess.start(home, home, "first");
    // The release date lies long past, so the expiry dialog comes first; it lets the user continue.
    NorteRexProcess.xdotool("Version Expired", "alt+c");
    NorteRexProcess.xdotool("first - NorteRex/Hg", "alt+p", "Up", "Return");
    assertEquals(0, program.waitFor(), program.err());
  }

  @Test
  void secondStartHandsItsPathToTheRunningInstance() throws Exception {
    NorteRexProcess.git(home, "init", "-q", "first");
    NorteRexProcess.git(home, "init", "-q", "second");
    NorteRexProcess.completeSetup(home);
    final NorteRexProcess running = NorteRexProcess.start(home, home, "first");
    try {
      NorteRexProcess.xdotool("Version Expired", "alt+c");
      NorteRexProcess.xdotool("first - NorteRex/Hg");

      // The second process gets the absolute path of "second" and must exit with 0, while a
      // project window for it appears in the running instance.
      final NorteRexProcess second = NorteRexProcess.run(home, home, new File(home, "second").getAbsolutePath());
      assertEquals(0, second.waitFor(), second.err());
      // Exiting from the second window ends the running process as well, with code 0.
      NorteRexProcess.xdotool("second - NorteRex/Hg", "alt+p", "Up", "Return");
      assertEquals(0, running.waitFor(), running.err());
      // The lock file stays in place after the exit.
      assertTrue(new File(home, ".norterex/4.6/lock").exists());
    }
    finally {
      // The forcible kill in finally keeps a running instance from outliving a failed test.
      running.process.destroyForcibly();
    }
  }

  private static Properties geometry(String title) throws Exception {
    final Properties geometry = new Properties();
    // timeout 30 bounds the --sync wait for a visible window with the title.
    geometry.load(new StringReader(NorteRexProcess.exec(null, List.of("timeout", "30", "xdotool", "search", "--sync", "--onlyvisible", "--name", title,
                                                                      "getwindowgeometry", "--shell"))));
    return geometry;
  }

  private static int value(Properties geometry, String key) {
    // Throws NumberFormatException if the key is missing or not a number.
    return Integer.parseInt(geometry.getProperty(key));
  }
}
