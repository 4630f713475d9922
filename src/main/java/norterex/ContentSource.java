/*
 * Opens some content as an InputStream on request; open may fail with an IOException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public interface ContentSource {
  @NotNull
  InputStream open() throws IOException;
}
