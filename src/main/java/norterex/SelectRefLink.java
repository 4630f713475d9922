/*
 * Link handler for selectRef links. The text after the fixed prefix is taken as a ref name, which
 * is passed to the owner's selectRef and shown as a branch in the description. Links with any
 * other prefix are ignored.
 */
package norterex;

import com.syntevo.common.gui.LinkHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SelectRefLink implements LinkHandler {
  final LinkOwner owner;

  SelectRefLink(LinkOwner owner) {
    this.owner = owner;
  }

  public void handleLink(@NotNull String url) {
    String refName = extractRef(url);

    if (refName != null) {
      owner.selectRef(refName);
    }
  }

  public String getLinkDescription(@NotNull String url) {
    String refName = extractRef(url);
    if (refName == null) {
      return null;
    }
    return "Select branch " + refName;
  }

  @Nullable
  private String extractRef(String url) {
    // The suffix is returned unchanged, so a link made only of the prefix yields an empty string
    // rather than null.
    if (url.startsWith("norterex://selectRef?")) {
      return url.substring("norterex://selectRef?".length());
    }
    return null;
  }
}
