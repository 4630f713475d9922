/*
 * Runs the update check for a fixed installed build 5 of 4.6 against local UpdateServer instances
 * reached through the updateCheck.url property. It then triggers the install action through the
 * notice the check posts. Each test checks the resulting notices, the requests each server logged,
 * and the build folders and upgrade file under the update directory in the temp home. The property
 * is cleared and the servers are stopped in finally blocks.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import norterex.standin.UpdateServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The update check of the start against the update stand-in: a newer build is offered and, once
 * accepted, fetched and marked as the build to start; the same build is not offered.
 */
class UpdateTest {
  @TempDir
  File home;

  /**
   * Build 5 of 4.6, running from its update folder.
   */
  private static final Installation BUILD_5 = new Installation() {
    public String getMajorVersion() {
      return "4.6";
    }

    public int getBuild() {
      return 5;
    }

    public String getDisplayedVersion() {
      return "4.6.3";
    }

    public boolean isEvaluation() {
      return false;
    }
  };

  /**
   * Creates missing parent folders first, so nested paths such as "6/lib/c.txt" can be written.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
  }

  private static List<String> noticeIds(NoticeManager notices) {
    return notices.getNotices().stream().map(Notice::getId).collect(Collectors.toList());
  }

  @Test
  void aBuildNeedingANewerLocalBuildIsNotFetched() throws Exception {
    AppInfo.init("NorteRex", "NorteRex/Hg", "norterex@examplesoft.example", "sales@examplesoft.example", "examplesoft");
    // AppInfo is reset in each test with the temp home as the data directory.
    AppInfo.setDataDirectory(home);
    final File served = new File(home, "served");
    write(new File(served, "a.txt"), "new\n");
    final UpdateServer server = new UpdateServer(served, "4.6.5", 7, 6, 0);
    System.setProperty("updateCheck.url", "http://127.0.0.1:" + server.getPort() + "/");
    try {
      GuiSession.run(home, session -> {
        final NoticeManager notices = session.app.getNoticeManager();
        // get() blocks until the check finishes, so its notices exist before they are searched.
        UpdateCheck.start(BUILD_5, notices).get();
        // The offer's id is "update-" plus the served build number.
        notices.getNotices().stream().filter(notice -> notice.getId().equals("update-7")).findFirst().orElseThrow().handleAction("install");
        session.pumpUntil("the failure", () -> noticeIds(notices).contains("update-failed-MIN_REQUIRED_VERSION_NOT_MET"));
        return null;
      });
      // The control data is requested twice, once for the check and again on install, and no file
      // is fetched.
      assertEquals(List.of("/control", "/control"), server.getRequests());
      // Build 7 needs a newer local build than 5, so no folder "7" is made.
      assertFalse(new File(InstallPaths.getUpdateDirectory(home, AppInfo.getVariant(), "4.6"), "7").exists());
    }
    finally {
      System.clearProperty("updateCheck.url");
      server.stop();
    }
  }

  @Test
  void aNewerBuildIsOfferedAndFetchedTheSameBuildIsNot() throws Exception {
    AppInfo.init("NorteRex", "NorteRex/Hg", "norterex@examplesoft.example", "sales@examplesoft.example", "examplesoft");
    AppInfo.setDataDirectory(home);
    final File updates = InstallPaths.getUpdateDirectory(home, AppInfo.getVariant(), "4.6");
    // The installed build 5 has a.txt "same" and b.txt "old", and the upgrade file names 5 as the
    // build to start.
    write(new File(updates, "5/a.txt"), "same\n");
    write(new File(updates, "5/b.txt"), "old\n");
    InstallPaths.writeUpgradeFile(InstallPaths.getUpgradeFile(updates), 5);
    for (String old : new String[]{"2", "3", "4"}) {
      write(new File(updates, old + "/x.txt"), old);
      // Older builds 2, 3 and 4, each with a control file, show which old builds are kept.
      write(new File(updates, old + "/.control"), "version: 4.6.0\nbuild: " + old + "\nmajorVersion: 4.6\nminRequiredBuild: 0\nfile: 0 x.txt\n");
    }
    final File served = new File(home, "served");
    write(new File(served, "a.txt"), "same\n");
    write(new File(served, "b.txt"), "new\n");
    write(new File(served, "lib/c.txt"), "added\n");

    final UpdateServer newer = new UpdateServer(served, "4.6.4", 6, 5, 0);
    // Serves build 5's own folder as build 5, the build already running.
    final UpdateServer same = new UpdateServer(new File(updates, "5"), "4.6.3", 5, 1, 0);
    try {
      GuiSession.run(home, session -> {
        final NoticeManager notices = session.app.getNoticeManager();
        System.setProperty("updateCheck.url", "http://127.0.0.1:" + same.getPort() + "/");
        UpdateCheck.start(BUILD_5, notices).get();
        // Only the control data is fetched; an equal build is not offered.
        assertEquals(List.of("/control"), same.getRequests());
        assertFalse(noticeIds(notices).stream().anyMatch(id -> id.startsWith("update")), noticeIds(notices).toString());

        System.setProperty("updateCheck.url", "http://127.0.0.1:" + newer.getPort() + "/");
        UpdateCheck.start(BUILD_5, notices).get();
        final Notice offer = notices.getNotices().stream().filter(notice -> notice.getId().equals("update-6")).findFirst().orElseThrow();
        offer.handleAction("install");
        session.pumpUntil("the update", () -> noticeIds(notices).contains("update-done-6"));
        return null;
      });
      assertEquals("6", Files.readString(InstallPaths.getUpgradeFile(updates).toPath()).trim());
      assertEquals("same\n", Files.readString(new File(updates, "6/a.txt").toPath()));
      assertEquals("new\n", Files.readString(new File(updates, "6/b.txt").toPath()));
      assertEquals("added\n", Files.readString(new File(updates, "6/lib/c.txt").toPath()));
      assertTrue(new File(updates, "6/.control").isFile());
      // a.txt is equal in both builds and is not requested, while b.txt differs and lib/c.txt is
      // new; build 6 still holds all three files.
      assertEquals(List.of("/control", "/control", "/6/b.txt", "/6/lib/c.txt"), newer.getRequests());
      assertFalse(new File(updates, "fetch").exists());
      assertFalse(new File(updates, "schedule").exists());
      // two builds besides the current one stay: 4 and the new one
      assertEquals(List.of("4", "5", "6"), List.of(updates.list((dir, name) -> new File(dir, name).isDirectory())).stream().sorted().collect(Collectors.toList()));
    }
    finally {
      System.clearProperty("updateCheck.url");
      newer.stop();
      same.stop();
    }
  }
}
