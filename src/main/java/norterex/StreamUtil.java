package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stream copies.
 */
public final class StreamUtil {
  private StreamUtil() {
  }

  /**
   * Copies a text line by line into a file, converting its encoding and line endings, and closes
   * the stream. Failures are thrown unchecked.
   */
  public static void copy(InputStream in, File target, String inEncoding, String outEncoding, LineSeparator separator) {
    // readLine drops every line ending (\n, \r or \r\n), and each line is written back with the
    // separator, the last one included. Empty input gives an empty file, and an existing target is
    // overwritten.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, inEncoding));
         Writer writer = new OutputStreamWriter(new FileOutputStream(target), outEncoding)) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        writer.write(line);
        writer.write(separator.getSeparator());
      }
    }
    catch (IOException e) {
      // An unknown encoding name also ends up here, since UnsupportedEncodingException is an
      // IOException.
      throw new GitRuntimeException("Could not write " + target, e);
    }
  }
}
