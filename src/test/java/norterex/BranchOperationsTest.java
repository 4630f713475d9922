/*
 * Drives the Git branches sidebar of a project window with synthetic SWT events and checks each
 * result with the git command line. Every test runs in GuiSession.run and calls open(), which
 * waits until the "topic" row is shown. It then picks rows with select (or selectRemote) and runs
 * context-menu items with menu. press answers the dialog that opens, and pumpUntil polls git until
 * the background job's effect appears. The fields remote, repo and window are shared by the
 * helpers, so open must run before idle or any wait that reads window. Each test ends with idle.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Branch operations from the Git branches sidebar of a project window, on a clone of a bare
 * repository with the branches main and feature.
 */
class BranchOperationsTest {
  /**
   * JUnit gives each test a fresh directory, which holds every repository and is also the GUI
   * session's home.
   */
  @TempDir
  File home;
  File remote;
  File repo;
  /**
   * Assigned by open(); idle and the tag-row wait read it, so they need open to have run.
   */
  ProjectWindow window;

  @BeforeEach
  void createRepositories() throws Exception {
    // Builds the fixture: a seed repository commits a.txt on main, branches feature and pushes
    // both to the bare remote. The clone therefore gets a local main tracking origin/main, plus
    // origin/feature. topic is local only and has no upstream.
    remote = new File(home, "remote.git");
    repo = new File(home, "work");
    final File seed = new File(home, "seed");
    // "-b main" fixes the first branch name, so it does not depend on the user's git default.
    NorteRexProcess.git(home, "init", "-q", "--bare", "-b", "main", remote.getPath());
    NorteRexProcess.git(home, "init", "-q", "-b", "main", seed.getPath());
    Files.writeString(new File(seed, "a.txt").toPath(), "a\n");
    NorteRexProcess.git(seed, "add", ".");
    NorteRexProcess.git(seed, "commit", "-q", "-m", "first");
    NorteRexProcess.git(seed, "branch", "feature");
    NorteRexProcess.git(seed, "push", "-q", remote.getPath(), "main", "feature");
    NorteRexProcess.git(home, "clone", "-q", remote.getPath(), repo.getPath());
    // open() waits for this row, so a "topic" branch must exist in every repository a test opens.
    NorteRexProcess.git(repo, "branch", "topic");
  }

  @Test
  void doubleClickSwitchesToLocalBranchAndCreatesTrackingBranchForRemoteOne() throws Exception {
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      doubleClick(sidebar, "topic");
      // A local branch asks for confirmation with a Switch button; no field needs changing, so the
      // check is null.
      press(session, "Switch", null);
      session.pumpUntil("the switch to topic", () -> head().equals("topic"));

      doubleClick(sidebar, "origin/feature");
      // For origin/feature the dialog proposes the name without the remote prefix, "feature"; OK
      // creates it as a tracking branch.
      press(session, "OK", text -> assertEquals("feature", text.getText()));
      session.pumpUntil("the tracking branch", () -> head().equals("feature"));
      // git() returns "" when the key is missing, so a missing upstream fails this equality
      // instead of throwing.
      assertEquals("refs/heads/feature", git("config", "branch.feature.merge"));
      idle(session);
      return null;
    });
  }

  @Test
  void doubleClickOnAStashAppliesIt() throws Exception {
    final File file = new File(repo, "a.txt");
    Files.writeString(file.toPath(), "stashed\n");
    NorteRexProcess.git(repo, "stash", "-q");
    GuiSession.run(home, session -> {
      final Tree tree = tree(open(session));
      // Stash rows are children of the top-level row whose text starts with "Stashes"; get() fails
      // the test if that row is missing.
      final TreeItem stashes = List.of(tree.getItems()).stream().filter(item -> item.getText().startsWith("Stashes")).findFirst().get();
      tree.setSelection(stashes.getItem(0));
      // Selection comes before DefaultSelection so the sidebar has the stash selected when the
      // double-click arrives.
      tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
      tree.notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
      // The trimmed short status " M a.txt" becomes "M a.txt": an unstaged modification, so the
      // stash was applied to the work tree.
      session.pumpUntil("the stashed change", () -> git("status", "--short").equals("M a.txt"));
      assertEquals("stashed\n", Files.readString(file.toPath()));
      idle(session);
      return null;
    });
  }

  @Test
  void renameChangesTheBranchAndRefusesAnExistingName() throws Exception {
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      select(sidebar, "topic");
      menu(sidebar, "Rename...");
      press(session, "OK", text -> {
        assertEquals("topic", text.getText());
        // The OK button is looked up in the text field's own shell, and its enabled state is read
        // right after each setText. This needs the dialog to validate synchronously on every
        // change.
        final Button ok = find(text.getShell(), Button.class, "OK");
        text.setText("main");
        assertFalse(ok.isEnabled(), "an existing name");
        // A blank-only name has to count as empty.
        text.setText(" ");
        assertFalse(ok.isEnabled(), "an empty name");
        text.setText("renamed");
        assertTrue(ok.isEnabled());
      });
      session.pumpUntil("the rename", () -> git("branch", "--list", "renamed").contains("renamed"));
      // "branch --list topic" prints nothing once the old name is gone.
      assertEquals("", git("branch", "--list", "topic"));
      idle(session);
      return null;
    });
  }

  @Test
  void stopTrackingRemovesTheUpstream() throws Exception {
    // The clone already gives main the upstream origin; this is the precondition the test then
    // removes.
    assertEquals("origin", git("config", "branch.main.remote"));
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      select(sidebar, "main");
      menu(sidebar, "Stop Tracking...");
      press(session, "Stop Tracking", null);
      // git config fails for a missing key and git() maps that to "", so both empty means both
      // keys were removed.
      session.pumpUntil("the upstream to go", () -> git("config", "branch.main.remote").isEmpty() && git("config", "branch.main.merge").isEmpty());
      idle(session);
      return null;
    });
  }

  @Test
  void deletesLocalBranchRemoteBranchOnTheRemoteAndTagEverywhere() throws Exception {
    // The tag is pushed so that "Delete from All Remotes" has a remote copy to remove.
    NorteRexProcess.git(repo, "tag", "v1");
    NorteRexProcess.git(repo, "push", "-q", "origin", "v1");
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      select(sidebar, "topic");
      menu(sidebar, "Delete...");
      press(session, "Delete", null);
      // Each deletion is awaited before the next select, because select fails if its row is
      // missing.
      session.pumpUntil("topic to go", () -> git("branch", "--list", "topic").isEmpty());

      select(sidebar, "origin/feature");
      menu(sidebar, "Delete...");
      press(session, "Delete Also Remotely", null);
      // ls-remote on the bare repository's path checks the remote itself; the next wait checks the
      // clone's remote-tracking ref.
      session.pumpUntil("feature to go from the remote", () -> git("ls-remote", remote.getPath(), "refs/heads/feature").isEmpty());
      session.pumpUntil("origin/feature to go", () -> git("branch", "-r", "--list", "origin/feature").isEmpty());

      // open() waits only for topic, so the tag row is awaited separately; its text may carry more
      // after "v1".
      session.pumpUntil("the tag row", () -> {
        final List<String> refs = new ArrayList<>();
        GuiSession.collectTreeTexts(window.getShell(), refs);
        return refs.stream().anyMatch(text -> text.startsWith("v1"));
      });
      select(sidebar, "v1");
      menu(sidebar, "Delete...");
      press(session, "Delete from All Remotes", null);
      session.pumpUntil("v1 to go", () -> git("tag", "--list", "v1").isEmpty() && git("ls-remote", remote.getPath(), "refs/tags/v1").isEmpty());
      idle(session);
      return null;
    });
  }

  @Test
  void deletesSvnBranchInTheSvnRepository() throws Exception {
    // Creates an SVN repository with trunk/a.txt and branches/feature, cloned with git svn in the
    // standard layout.
    final File svn = new File(home, "svn");
    final String url = "file://" + svn.getPath();
    NorteRexProcess.exec(home, List.of("svnadmin", "create", svn.getPath()));
    // The relative path seed/a.txt resolves against home and reuses the file written by
    // createRepositories.
    NorteRexProcess.exec(home, List.of("svn", "import", "-q", "-m", "first", "seed/a.txt", url + "/trunk/a.txt"));
    NorteRexProcess.exec(home, List.of("svn", "copy", "-q", "--parents", "-m", "branch", url + "/trunk", url + "/branches/feature"));
    // repo is reassigned before open, so the window and every git() call use the SVN clone.
    repo = new File(home, "svn-clone");
    NorteRexProcess.git(home, "svn", "clone", "-q", "-s", url, repo.getPath());
    // Makes the readiness check in open() pass for this repository too.
    NorteRexProcess.git(repo, "branch", "topic");
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      // select splits at the first '/': the group is "Other Refs (" and the name is
      // "origin/feature", the row for the git svn branch.
      select(sidebar, "Other Refs/origin/feature");
      menu(sidebar, "Delete...");
      press(session, "Delete", null);
      session.pumpUntil("origin/feature to go", () -> git("branch", "-r", "--list", "origin/feature").isEmpty());
      // An empty listing of branches shows the branch was removed in the SVN repository, not only
      // locally.
      assertEquals("", NorteRexProcess.exec(home, List.of("svn", "ls", url + "/branches")));
      idle(session);
      return null;
    });
  }

  @Test
  void addRemoteListsItAndRefusesAnExistingName() throws Exception {
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      menu(sidebar, "Add Remote...");
      // The first dialog asks for the name: OK stays disabled for an empty name and for the
      // existing "origin".
      press(session, "OK", text -> {
        final Button ok = find(text.getShell(), Button.class, "OK");
        assertFalse(ok.isEnabled(), "an empty name");
        text.setText("origin");
        assertFalse(ok.isEnabled(), "an existing name");
        text.setText("second");
        assertTrue(ok.isEnabled());
      });
      // The second dialog asks for the URL and starts empty.
      press(session, "OK", text -> {
        assertEquals("", text.getText());
        text.setText(remote.getPath());
      });
      // "remote -v" prints lines such as "second\t<path> (fetch)".
      session.pumpUntil("the remote", () -> git("remote", "-v").contains("second\t" + remote.getPath() + " (fetch)"));
      session.pumpUntil("its row", () -> GuiSession.findTreeItem(sidebar.getControl(), "second") != null);
      idle(session);
      return null;
    });
  }

  @Test
  void renameAndChangeUrlOfASelectedRemote() throws Exception {
    NorteRexProcess.git(repo, "remote", "add", "second", remote.getPath());
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      selectRemote(session, sidebar, "second");
      menu(sidebar, "Rename...");
      press(session, "OK", text -> text.setText("other"));
      // "git remote" lists one name per line, so after the rename it prints "origin\nother".
      session.pumpUntil("the rename", () -> git("remote").equals("origin\nother"));
      selectRemote(session, sidebar, "other");
      menu(sidebar, "Change URL...");
      press(session, "OK", text -> {
        // The URL dialog starts with the remote's current URL.
        assertEquals(remote.getPath(), text.getText());
        text.setText(repo.getPath());
      });
      session.pumpUntil("the URL", () -> git("remote", "get-url", "other").equals(repo.getPath()));
      idle(session);
      return null;
    });
  }

  @Test
  void removeAsksAndRemovesTheRemote() throws Exception {
    GuiSession.run(home, session -> {
      final SidebarView sidebar = open(session);
      selectRemote(session, sidebar, "origin");
      menu(sidebar, "Remove...");
      press(session, "Remove", null);
      // Removing origin also drops its remote-tracking branches, so "branch -r" becomes empty as
      // well.
      session.pumpUntil("origin to go", () -> git("remote").isEmpty() && git("branch", "-r").isEmpty());
      idle(session);
      return null;
    });
  }

  private static void selectRemote(GuiSession session, SidebarView sidebar, String name) {
    // Remote rows are found with findTreeItem on the name plus a space, not with select, whose
    // lookup accepts only rows under Local, Tags or a "group (" parent.
    session.pumpUntil("the row of " + name, () -> GuiSession.findTreeItem(sidebar.getControl(), name + " ") != null);
    tree(sidebar).setSelection(GuiSession.findTreeItem(sidebar.getControl(), name + " "));
    // Fires Selection as a click would, so the sidebar picks up the row.
    tree(sidebar).notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
  }

  /**
   * Runs the item of the sidebar's context menu.
   */
  static void menu(SidebarView sidebar, String label) {
    // Show is fired as a real popup would be, so show listeners can update the items before their
    // state is read.
    final Menu menu = sidebar.getControl().getMenu();
    menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
    for (MenuItem item : menu.getItems()) {
      if (item.getText().equals(label)) {
        // A disabled item fails the test with the label as message instead of being fired anyway.
        assertTrue(item.isEnabled(), label);
        item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        return;
      }
    }
    // Only top-level items are searched; labels must match exactly, including the "...".
    throw new AssertionError("no menu item " + label);
  }

  /**
   * Waits until the window's jobs are done, so that no git command runs in the folder when the test
   * ends.
   */
  private void idle(GuiSession session) {
    // pumpUntil keeps dispatching events while it polls, so jobs that report back to the UI thread
    // can finish.
    session.pumpUntil("the jobs", () -> !window.getContext().getJobRunner().isBusy());
  }

  private SidebarView open(GuiSession session) {
    // The refs load in the background, so the wait scans every tree text in the shell until
    // "topic" appears.
    window = session.app.getProjectWindows().open(repo.getPath(), null);
    session.pumpUntil("the refs", () -> {
      final List<String> refs = new ArrayList<>();
      GuiSession.collectTreeTexts(window.getShell(), refs);
      return refs.contains("topic");
    });
    return window.getSidebar();
  }

  /**
   * Selects the row of the ref (a remote one as "origin/name") and double-clicks it.
   */
  private static void doubleClick(SidebarView sidebar, String ref) {
    select(sidebar, ref);
    tree(sidebar).notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
  }

  static void select(SidebarView sidebar, String ref) {
    final Tree tree = tree(sidebar);
    // Worked cases: "origin/feature" gives group "origin (" and name "feature"; "topic" gives
    // group null and name "topic".
    final String group = ref.contains("/") ? ref.substring(0, ref.indexOf('/')) + " (" : null;
    final String name = ref.substring(ref.indexOf('/') + 1);
    final TreeItem item = findItem(tree.getItems(), group, name);
    assertNotNull(item, ref);
    tree.setSelection(item);
    tree.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    // Checks that the sidebar itself registered the selection, not only the tree widget.
    assertFalse(sidebar.getSelectedItems().isEmpty(), ref);
  }

  private static TreeItem findItem(TreeItem[] items, String group, String name) {
    for (TreeItem item : items) {
      final TreeItem parent = item.getParentItem();
      // A row is compared by the first space-separated word of its text. Top-level rows never
      // match because a parent is required. The search is depth-first and the first match wins.
      if (item.getText().split(" ")[0].equals(name) && parent != null
          && (group == null ? parent.getText().startsWith("Local") || parent.getText().startsWith("Tags") : parent.getText().startsWith(group))) {
        return item;
      }
      final TreeItem found = findItem(item.getItems(), group, name);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static Tree tree(SidebarView sidebar) {
    // The label is null, so find does not cast the control to Button.
    return find(sidebar.getControl(), Tree.class, null);
  }

  /**
   * Waits for a dialog with the button, gives its text field (if any) to the check, and presses
   * the button.
   */
  static void press(GuiSession session, String button, TextCheck check) throws Exception {
    // A one-element array lets the lambda pass out the button it found.
    final Button[] found = new Button[1];
    session.pumpUntil("a dialog with " + button, () -> {
      for (Shell shell : session.display.getShells()) {
        // Only visible shells that have a parent are searched, which skips the top-level project
        // window.
        if (shell.isVisible() && shell.getParent() != null) {
          found[0] = find(shell, Button.class, button);
          if (found[0] != null) {
            return true;
          }
        }
      }
      return false;
    });
    // Takes the first Text in the dialog; it is null when the dialog has none, so a check is given
    // only where a field exists.
    final Text text = find(found[0].getShell(), Text.class, null);
    if (check != null) {
      check.check(text);
    }
    // A Selection event on the button acts as the click that closes the dialog.
    found[0].notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
  }

  /**
   * Works like a Consumer of Text, but the check may throw checked exceptions.
   */
  interface TextCheck {
    void check(Text text) throws Exception;
  }

  static <T extends Control> T find(Control control, Class<T> type, String label) {
    // With a non-null label every candidate is cast to Button, so labels work only for Button
    // lookups. Mnemonic ampersands are removed, so "&OK" matches "OK".
    return GuiSession.find(control, type, found -> label == null || label.equals(((Button)found).getText().replace("&", "")));
  }

  private String head() {
    // Gives the current branch name, e.g. "topic", or "" if git fails.
    return git("rev-parse", "--abbrev-ref", "HEAD");
  }

  String git(String... args) {
    try {
      // trim drops the trailing newline. Any exception or AssertionError from the process becomes
      // "", so pumpUntil conditions keep polling instead of failing the test.
      return NorteRexProcess.git(repo, args).trim();
    }
    catch (Exception | AssertionError e) {
      return "";
    }
  }
}
