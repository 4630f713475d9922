package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;

/**
 * Converts between Mercurial changeset ids as hg4j holds them and as hex strings.
 */
final class NodeIds {
  private NodeIds() {
  }

  @NotNull
  static String fromNodeid(@NotNull Nodeid nodeid) {
    // Gives the hex form that toNodeid reads back.
    return nodeid.toString();
  }

  @NotNull
  static Nodeid toNodeid(@NotNull String changeset) {
    // Expects the hex form that fromNodeid produces.
    return Nodeid.fromAscii(changeset);
  }
}
