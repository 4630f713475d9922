package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Content that can be read, as often as needed.
 */
public interface StreamSource {
  /**
   * Each call gives a fresh stream, which the caller closes.
   */
  @NotNull
  InputStream openStream() throws IOException;
}
