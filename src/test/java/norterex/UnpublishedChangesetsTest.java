/*
 * Commits three changesets to a Mercurial repository, sets their phases and opens the Hg log page.
 * Each table row is read as "description: phase", with italics counting as unpublished. That text
 * must match hg's own log once draft and secret both read unpublished.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Hg log shows draft and secret changesets in italics, public ones upright, as `hg phase` tells
 * them apart.
 */
class UnpublishedChangesetsTest {
  @TempDir
  File home;

  @Test
  void logMarksTheDraftAndSecretChangesets() throws Exception {
    final File repo = new File(home, "hgrepo");
    NorteRexProcess.hg(home, "init", repo.getPath());
    for (String message : new String[]{"first", "second", "third"}) {
      Files.writeString(new File(repo, "a.txt").toPath(), message + "\n");
      NorteRexProcess.hg(repo, "commit", "-A", "-u", "tester", "-m", message);
    }
    NorteRexProcess.hg(repo, "phase", "--public", "-r", "0");
    // Moving a draft changeset back to secret needs --force; changeset 1 stays draft.
    NorteRexProcess.hg(repo, "phase", "--secret", "--force", "-r", "2");
    final String phases = NorteRexProcess.hg(repo, "log", "--template", "{desc}: {phase}\\n");

    GuiSession.run(home, session -> {
      final HgLogPage page = HgLogWindows.open(session.app, repo);
      final List<String> rows = new ArrayList<>();
      session.pumpUntil("the changesets", () -> {
        // Cleared on each poll so that rows from a partly loaded table don't add up.
        rows.clear();
        collectRows(page.getShell(), rows);
        return rows.size() == 3;
      });
      // E.g. "third: secret\nsecond: draft\nfirst: public\n" becomes "third: unpublished\nsecond:
      // unpublished\nfirst: public\n".
      assertEquals(phases.replace("draft", "unpublished").replace("secret", "unpublished"), String.join("", rows));
      return null;
    });
  }

  private static void collectRows(Control control, List<String> rows) {
    for (Table table : GuiSession.controls(control, Table.class)) {
      for (TableItem item : table.getItems()) {
        // Only the first FontData of the item's font is checked for italic.
        final boolean italic = (item.getFont().getFontData()[0].getStyle() & SWT.ITALIC) != 0;
        rows.add(item.getText(3) + ": " + (italic ? "unpublished" : "public") + "\n");
      }
    }
  }
}
