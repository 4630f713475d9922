/*
 * Builds a line sequence from the header bytes placed before everything the stream yields; JGit's
 * RawText splits the joined bytes into lines.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

public final class LineSequences {
  private LineSequences() {
  }

  /**
   * The lines of the header bytes followed by the stream's content.
   */
  @NotNull
  public static LineSequence read(@NotNull InputStream stream, @NotNull byte[] header) throws IOException {
    // Reads the stream to its end; this method does not close it.
    final byte[] content = stream.readAllBytes();
    final byte[] all = new byte[header.length + content.length];
    System.arraycopy(header, 0, all, 0, header.length);
    System.arraycopy(content, 0, all, header.length, content.length);
    return new LineSequence(new RawText(all));
  }
}
