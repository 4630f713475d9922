/*
 * Exercises the Git-Flow actions of a project window's branch toolbar against a real repository
 * that starts with one commit on master. Each test opens the window with open(), which stores it
 * in the window field that flow() and idle() use. The tests then start and finish feature,
 * release, hotfix and support branches through the toolbar's drop-down menu, committing with git
 * in between. Results are checked by polling git; the git() helper turns failures into empty
 * strings, so conditions such as isEmpty() read a missing branch or key as absent. Most tests
 * preconfigure the main keys and the develop branch with configure().
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Git-flow from the Git branches sidebar of a project window, on a repository with master only.
 */
class GitFlowTest {
  @TempDir
  File home;
  /**
   * Repository created fresh for each test in the temporary home.
   */
  File repo;
  /**
   * Set by open(); flow() and idle() need it, so open() must run first.
   */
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
      // branch --list prints nothing until develop exists, so this waits for the configure job.
      session.pumpUntil("develop", () -> git("branch", "--list", "develop").contains("develop"));
      assertEquals("develop", git("config", "gitflow.branch.develop"));
      assertEquals("master", git("config", "gitflow.branch.master"));
      assertEquals("feature/", git("config", "gitflow.prefix.feature"));
      assertEquals("hotfix/", git("config", "gitflow.prefix.hotfix"));
      // develop is created on master's commit.
      assertEquals(git("rev-parse", "master"), git("rev-parse", "develop"));

      // The second dialog is opened only after the context holds the written config, so it shows
      // the stored setup that Reset removes.
      session.pumpUntil("the loaded config", () -> window.getContext().getGitFlowConfig() != null);
      BranchOperationsTest.menu(sidebar, "Configure Git-Flow...");
      BranchOperationsTest.press(session, "Reset", null);
      // get-regexp exits non-zero once no key matches, which git() turns into an empty string.
      session.pumpUntil("the reset", () -> git("config", "--get-regexp", "gitflow").isEmpty());
      idle(session);
      return null;
    });
  }

  @Test
  void featuresFinishedByMergeAndBySquashLandOnDevelopAndTheirBranchesGo() throws Exception {
    configure();
    GuiSession.run(home, session -> {
      open(session);
      startFeature(session, "f1");
      commit("b.txt");
      commit("c.txt");
      // A side branch merged with --no-ff puts a merge commit into the feature.
      git("checkout", "-q", "-b", "side");
      commit("m.txt");
      git("checkout", "-q", "feature/f1");
      git("merge", "-q", "--no-ff", "-m", "merge side", "side");
      git("branch", "-q", "-D", "side");
      flow(session, "Finish Feature...");
      // The rebase check runs before the finish dialog and tells of the merge commit.
      session.pumpUntil("the merge-commit warning", () -> Arrays.stream(session.display.getShells())
        .anyMatch(shell -> shell.isVisible() && shows(shell, "contains a merge commit which can't be rebased")));
      BranchOperationsTest.press(session, "Merge", null);
      session.pumpUntil("the merge finish", () -> git("branch", "--list", "feature/f1").isEmpty());
      assertEquals("develop", git("rev-parse", "--abbrev-ref", "HEAD"));
      // Two merges reach develop: the side merge inside the feature and the finish's own merge of
      // the feature.
      assertEquals("2", git("rev-list", "--count", "--merges", "develop"));

      startFeature(session, "f2");
      commit("d.txt");
      commit("e.txt");
      final String before = git("rev-parse", "develop");
      flow(session, "Finish Feature...");
      // A squash finish adds a single non-merge commit on top of the old develop tip.
      BranchOperationsTest.press(session, "Squash", null);
      session.pumpUntil("the squash finish", () -> git("branch", "--list", "feature/f2").isEmpty());
      assertEquals(before, git("rev-parse", "develop^"));
      assertEquals("1", git("rev-list", "--count", "--no-merges", "develop^..develop"));
      // The working tree is on develop with the squashed files present.
      assertTrue(new File(repo, "e.txt").isFile());

      startFeature(session, "f3");
      commit("f.txt");
      final String squashed = git("rev-parse", "develop");
      flow(session, "Finish Feature...");
      // The rebase finish replays the single commit onto develop without a merge.
      BranchOperationsTest.press(session, "Rebase", null);
      session.pumpUntil("the rebase finish", () -> git("branch", "--list", "feature/f3").isEmpty());
      assertEquals(squashed, git("rev-parse", "develop^"));
      // commit() uses the file name as the message, so the tip's subject names the rebased commit.
      assertEquals("f.txt", git("log", "-1", "--format=%s", "develop"));
      assertEquals("develop", git("rev-parse", "--abbrev-ref", "HEAD"));
      idle(session);
      return null;
    });
  }

  @Test
  void finishesWhereDevelopAndMasterTrackOriginDeleteTheirBranchesOnOriginAndAReleasePushesTheMainBranches() throws Exception {
    configure();
    NorteRexProcess.git(home, "init", "-q", "--bare", "origin.git");
    NorteRexProcess.git(repo, "remote", "add", "origin", new File(home, "origin.git").getPath());
    // master and develop get origin as upstream, the case where the finish also acts on origin.
    NorteRexProcess.git(repo, "push", "-q", "-u", "origin", "master", "develop");
    GuiSession.run(home, session -> {
      open(session);
      startFeature(session, "f9");
      commit("g.txt");
      NorteRexProcess.git(repo, "push", "-q", "origin", "feature/f9");
      flow(session, "Finish Feature...");
      BranchOperationsTest.press(session, "Merge", null);
      session.pumpUntil("the finish", () -> git("branch", "--list", "feature/f9").isEmpty());
      // The finished feature's branch is gone from origin too.
      assertEquals("", git("ls-remote", "--heads", "origin", "feature/f9"));

      flow(session, "Start Release...");
      BranchOperationsTest.press(session, "OK", text -> text.setText("2.0"));
      session.pumpUntil("the release branch", () -> git("rev-parse", "--abbrev-ref", "HEAD").equals("release/2.0"));
      NorteRexProcess.git(repo, "push", "-q", "origin", "release/2.0");
      flow(session, "Finish Release");
      session.pumpUntil("the release finish", () -> git("ls-remote", "--heads", "origin", "release/2.0").isEmpty());
      // rev-parse prints one line per ref, so equal output means both local main branches match
      // their origin counterparts after the release.
      assertEquals(git("rev-parse", "master", "develop"), git("rev-parse", "origin/master", "origin/develop"));
      // The release tag was pushed as well.
      assertTrue(git("ls-remote", "--tags", "origin", "2.0").contains("refs/tags/2.0"));
      idle(session);
      return null;
    });
  }

  @Test
  void releaseAndHotfixFinishIntoMasterAndDevelopWithTagsAndSupportStartsFromMaster() throws Exception {
    configure();
    GuiSession.run(home, session -> {
      open(session);
      flow(session, "Start Release...");
      BranchOperationsTest.press(session, "OK", text -> text.setText("1.0"));
      session.pumpUntil("the release branch", () -> git("rev-parse", "--abbrev-ref", "HEAD").equals("release/1.0"));
      commit("r.txt");
      flow(session, "Finish Release");
      // The finish is one job: it has ended once the branch is gone and the tag stands in both.
      session.pumpUntil("the release finish", () -> git("branch", "--list", "release/1.0").isEmpty()
        && isAncestor("1.0", "master") && isAncestor("1.0", "develop"));

      flow(session, "Start Hotfix...");
      BranchOperationsTest.press(session, "OK", text -> text.setText("1.0.1"));
      session.pumpUntil("the hotfix branch", () -> git("rev-parse", "--abbrev-ref", "HEAD").equals("hotfix/1.0.1"));
      // A hotfix starts from master's tip.
      assertEquals(git("rev-parse", "master"), git("rev-parse", "hotfix/1.0.1"));
      commit("h.txt");
      flow(session, "Finish Hotfix");
      session.pumpUntil("the hotfix finish", () -> git("branch", "--list", "hotfix/1.0.1").isEmpty()
        && isAncestor("1.0.1", "master") && isAncestor("1.0.1", "develop"));

      flow(session, "Start Support...");
      BranchOperationsTest.press(session, "OK", text -> text.setText("s1"));
      session.pumpUntil("the support branch", () -> git("rev-parse", "--abbrev-ref", "HEAD").equals("support/s1"));
      // A support branch starts from master too.
      assertEquals(git("rev-parse", "master"), git("rev-parse", "support/s1"));
      idle(session);
      return null;
    });
  }

  private void configure() throws Exception {
    // Only the master, develop and feature keys are written, plus the develop branch on master's
    // commit.
    NorteRexProcess.git(repo, "config", "gitflow.branch.master", "master");
    NorteRexProcess.git(repo, "config", "gitflow.branch.develop", "develop");
    NorteRexProcess.git(repo, "config", "gitflow.prefix.feature", "feature/");
    NorteRexProcess.git(repo, "branch", "develop");
  }

  private void startFeature(GuiSession session, String name) throws Exception {
    flow(session, "Start Feature...");
    BranchOperationsTest.press(session, "OK", text -> text.setText(name));
    // Waits until the start job has checked out the new branch.
    session.pumpUntil("the feature branch", () -> git("rev-parse", "--abbrev-ref", "HEAD").equals("feature/" + name));
  }

  /**
   * Runs the item of the Git-Flow drop-down once it is enabled.
   */
  private void flow(GuiSession session, String label) {
    // Earlier jobs must end and the context must be refreshed, so the menu reflects the current
    // branch.
    idle(session);
    window.getContext().refresh();
    // The Git-Flow drop-down is taken as the first item of the tool bar that is the shell's first
    // child.
    final ToolItem item = window.getShell().getChildren()[0] instanceof ToolBar ? ((ToolBar)window.getShell().getChildren()[0]).getItem(0) : null;
    final Menu menu = new Menu(window.getShell(), SWT.POP_UP);
    ((BranchActionGroup)item.getData()).getDropDownModel().populateMenu(menu);
    session.pumpUntil(label, () -> {
      // Each poll sends Show so the items recompute whether they are enabled. The label is
      // selected once it is enabled, which ends the wait.
      menu.notifyListeners(SWT.Show, new Event());
      for (MenuItem entry : menu.getItems()) {
        if (entry.getText().equals(label) && entry.isEnabled()) {
          entry.notifyListeners(SWT.Selection, new Event());
          return true;
        }
      }
      return false;
    });
    menu.dispose();
  }

  private static boolean shows(Composite composite, String text) {
    // Searches all Label controls that GuiSession.controls finds under the composite.
    return GuiSession.controls(composite, Label.class).stream().anyMatch(label -> label.getText().contains(text));
  }

  private void commit(String file) throws Exception {
    // Each file's content and commit message are its own name.
    Files.writeString(new File(repo, file).toPath(), file + "\n");
    NorteRexProcess.git(repo, "add", file);
    NorteRexProcess.git(repo, "commit", "-q", "-m", file);
  }

  private boolean isAncestor(String commit, String branch) {
    try {
      // merge-base --is-ancestor exits non-zero when the commit is not reachable from the branch.
      // Any failure of the call, thrown as an exception or an AssertionError, counts as false.
      NorteRexProcess.git(repo, "merge-base", "--is-ancestor", commit, branch);
      return true;
    }
    catch (Exception | AssertionError e) {
      return false;
    }
  }

  private void idle(GuiSession session) {
    // Waits until the window's job runner has nothing running, so the git checks see finished
    // operations.
    session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
  }

  private SidebarView open(GuiSession session) {
    window = session.app.getProjectWindows().open(repo.getPath(), null);
    // The window is ready once the sidebar tree lists master, which shows the refs have loaded.
    session.pumpUntil("the refs", () -> {
      final List<String> refs = new ArrayList<>();
      GuiSession.collectTreeTexts(window.getShell(), refs);
      return refs.stream().anyMatch(text -> text.startsWith("master"));
    });
    return window.getSidebar();
  }

  private String git(String... args) {
    try {
      // Output is trimmed so it compares with plain names and hashes.
      return NorteRexProcess.git(repo, args).trim();
    }
    catch (Exception | AssertionError e) {
      // A failed command yields an empty string instead of an exception escaping the pumpUntil
      // conditions.
      return "";
    }
  }
}
