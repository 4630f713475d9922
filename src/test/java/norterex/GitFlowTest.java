package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Git-flow from the Git branches sidebar of a project window, on a repository with master only.
 */
class GitFlowTest {
  @TempDir
  File home;
  File repo;
  ProjectWindow window;

  @BeforeEach
  void createRepository() throws Exception {
    repo = new File(home, "work");
    NorteRexProcess.git(home, "init", "-q", "-b", "master", repo.getPath());
    Files.writeString(new File(repo, "a.txt").toPath(), "a\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "commit", "-q", "-m", "first");
  }

  @Test
  void configureWritesTheKeysAndCreatesDevelopAndResetRemovesThem() throws Exception {
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      BranchOperationsTest.menu(sidebar, "Configure Git-Flow...");
      BranchOperationsTest.press(session, "OK", null);
      session.pumpUntil("develop", () -> git("branch", "--list", "develop").contains("develop"));
      assertEquals("develop", git("config", "gitflow.branch.develop"));
      assertEquals("master", git("config", "gitflow.branch.master"));
      assertEquals("feature/", git("config", "gitflow.prefix.feature"));
      assertEquals("hotfix/", git("config", "gitflow.prefix.hotfix"));
      assertEquals(git("rev-parse", "master"), git("rev-parse", "develop"));

      session.pumpUntil("the loaded config", () -> window.getContext().getGitFlowConfig() != null);
      BranchOperationsTest.menu(sidebar, "Configure Git-Flow...");
      BranchOperationsTest.press(session, "Reset", null);
      session.pumpUntil("the reset", () -> git("config", "--get-regexp", "gitflow").isEmpty());
      idle(session);
      return null;
    });
  }

  private void idle(GuiSession session) {
    session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
  }

  private SidebarView open(GuiSession session) {
    window = session.app.getProjectWindows().open(repo.getPath(), null);
    session.pumpUntil("the refs", () -> {
      final List<String> refs = new ArrayList<>();
      GuiSession.collectTreeTexts(window.getShell(), refs);
      return refs.stream().anyMatch(text -> text.startsWith("master"));
    });
    return window.getSidebar();
  }

  private String git(String... args) {
    try {
      return NorteRexProcess.git(repo, args).trim();
    }
    catch (Exception | AssertionError e) {
      return "";
    }
  }
}
