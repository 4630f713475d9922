package norterex;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;

/**
 * The forms a path may have in the Git index: its UTF-8 bytes composed (NFC) and, when different,
 * decomposed (NFD), as file systems that decompose names store them.
 */
public final class PathSplitter {
  private PathSplitter() {
  }

  @NotNull
  public static byte[][] split(@NotNull String path) {
    final String composed = Normalizer.normalize(path, Normalizer.Form.NFC);
    final String decomposed = Normalizer.normalize(path, Normalizer.Form.NFD);
    final byte[] first = composed.getBytes(StandardCharsets.UTF_8);
    // One entry when NFC and NFD agree, as for plain ASCII; otherwise two, and the composed form
    // always comes first.
    return composed.equals(decomposed) ? new byte[][] {first} : new byte[][] {first, decomposed.getBytes(StandardCharsets.UTF_8)};
  }
}
