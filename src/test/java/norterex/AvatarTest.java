/*
 * Checks that the log window shows a commit author's image fetched from a local image server,
 * shows the cache's placeholder for an author without one, and reuses an already fetched image
 * without a new request.
 */
package norterex;

import java.io.File;
import java.nio.file.Files;

import norterex.standin.AvatarServer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * The author's image beside the Git log's commit details, from the avatar stand-in.
 */
class AvatarTest {
  @TempDir
  File home;

  /**
   * Each commit adds its own file named after the message, so there is always something to commit;
   * returns the full commit id.
   */
  private static String commit(File repo, String author, String message) throws Exception {
    Files.writeString(new File(repo, message + ".txt").toPath(), message + "\n");
    NorteRexProcess.git(repo, "add", ".");
    NorteRexProcess.git(repo, "-c", "user.name=" + author, "-c", "user.email=" + author + "@Example.com", "commit", "-q", "-m", message);
    return NorteRexProcess.git(repo, "rev-parse", "HEAD").trim();
  }

  private static void select(GitLogWindow window, String sha) {
    final Table table = window.getTable().getTable();
    table.setSelection(window.getRows().indexOf(window.findRow(new CommitId(sha))));
    // setSelection fires no event by itself, so the Selection listener is notified by hand.
    table.notifyListeners(SWT.Selection, new Event());
  }

  @Test
  void theAuthorsImageIsFetchedOnceAndAnUnknownAuthorGetsNone() throws Exception {
    final File images = new File(home, "avatars");
    images.mkdirs();
    final ImageLoader loader = new ImageLoader();
    loader.data = new ImageData[]{new ImageData(64, 64, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF))};
    // Only the author of the first and third commits has an image; the lookup for the second
    // commit's author finds none.
    loader.save(new File(images, "alice@example.com.png").getPath(), SWT.IMAGE_PNG);
    final File repo = new File(home, "repo");
    NorteRexProcess.git(home, "init", "-q", repo.getPath());
    final String first = commit(repo, "Alice", "first");
    final String second = commit(repo, "Bob", "second");
    final String third = commit(repo, "Alice", "third");

    // Port 0 lets the server take a free port, which the avatar.url property then names.
    final AvatarServer server = new AvatarServer(images, 0);
    System.setProperty("avatar.url", "http://127.0.0.1:" + server.getPort() + "/avatar/");
    try {
      GuiSession.run(home, session -> {
        final GravatarCache cache = session.app.getGravatarCache();
        final GitLogWindow window = GitLogWindow.open(repo, cache);
        session.pumpUntil("the commits", () -> window.getRows().size() == 3);

        select(window, first);
        session.pumpUntil("Alice's image", () -> window.getAvatar().getImage() != null && window.getAvatar().getImage() != cache.placeholderImage);
        final Image alice = window.getAvatar().getImage();
        assertEquals(64, alice.getBounds().width);

        select(window, second);
        // Two requests, one per distinct author; the second gets no image, so the placeholder
        // stays.
        session.pumpUntil("Bob's answer", () -> server.getRequests().size() == 2 && cache.pendingByEmail.isEmpty());
        assertSame(cache.placeholderImage, window.getAvatar().getImage());

        select(window, third);
        session.pumpUntil("the third commit", () -> window.getAvatar().getImage() == alice);
        // Still two: the third commit's author was already fetched for the first, and the same
        // Image object is shown.
        assertEquals(2, server.getRequests().size());
        return null;
      });
    }
    finally {
      // Runs even when the session fails, so later tests see neither the property nor the server.
      System.clearProperty("avatar.url");
      server.stop();
    }
  }
}
