/*
 * Link handler for selectCommit links. The text after the fixed prefix is taken as a SHA, which is
 * passed to the owner's selectCommit and shown in the link description. Links with any other
 * prefix are ignored.
 */
package norterex;

import com.syntevo.common.gui.LinkHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SelectCommitLink implements LinkHandler {
  final LinkOwner owner;

  SelectCommitLink(LinkOwner owner) {
    this.owner = owner;
  }

  @Override
  public void handleLink(@NotNull final String url) {
    String sha = extractSha(url);

    if (sha != null) {
      owner.selectCommit(sha);
    }
  }

  @Nullable
  @Override
  public String getLinkDescription(@NotNull String url) {
    String sha = extractSha(url);
    if (sha == null) {
      return null;
    }
    return "Select commit with SHA " + sha;
  }

  @Nullable
  private String extractSha(String url) {
    // The suffix is returned unchanged, so a link made only of the prefix yields an empty string
    // rather than null.
    if (url.startsWith("norterex://selectCommit?")) {
      return url.substring("norterex://selectCommit?".length());
    }
    return null;
  }
}
