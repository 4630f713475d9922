/*
 * Reads a stream source as UTF-8 text into a caller's list, one entry per line; the reader, and
 * with it the opened stream, is closed when reading ends or fails.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LineReader {
  private LineReader() {
  }

  /**
   * Adds the source's lines, without their line ends, to the list.
   */
  public static void readLines(@NotNull List<String> lines, @NotNull StreamSource source) throws IOException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(source.openStream(), StandardCharsets.UTF_8))) {
      // readLine drops "\n", "\r\n" or "\r", so a last line without an ending is still added, and
      // an empty source adds nothing.
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        lines.add(line);
      }
    }
  }
}
