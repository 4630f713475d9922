package norterex;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starting the window: setup wizard, expiry dialog, project window, single instance. Needs a
 * display and xdotool.
 */
class WindowStartTest {
  @TempDir
  File home;

  @Test
  void cancellingTheSetupWizardOfAFirstStartExitsWithOne() throws Exception {
    final NorteRexProcess program = NorteRexProcess.start(home, home);
    NorteRexProcess.xdotool("NorteRex/Hg 4.6.3 Setup", "Escape");
    assertEquals(1, program.waitFor(), program.err());
    assertFalse(new File(home, ".norterex/4.6/settings.xml").exists());
  }

  @Test
  void projectWindowOpensOnTheRepositoryAndExitEndsTheProgram() throws Exception {
    NorteRexProcess.git(home, "init", "-q", "first");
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

      final NorteRexProcess second = NorteRexProcess.run(home, home, new File(home, "second").getAbsolutePath());
      assertEquals(0, second.waitFor(), second.err());
      NorteRexProcess.xdotool("second - NorteRex/Hg", "alt+p", "Up", "Return");
      assertEquals(0, running.waitFor(), running.err());
      assertTrue(new File(home, ".norterex/4.6/lock").exists());
    }
    finally {
      running.process.destroyForcibly();
    }
  }
}
