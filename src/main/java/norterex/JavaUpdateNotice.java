/*
 * A notice whose body gets a sentence naming the running Java version, appended after the content
 * the base notice builds; the base's actions are returned unchanged.
 */
package norterex;

import com.syntevo.common.gui.RichTextBuilder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Suggests a newer Java; the text names the version that runs now.
 */
class JavaUpdateNotice extends Notice {
  final NorteRexApp owner;

  JavaUpdateNotice(@NotNull NorteRexApp owner, @NotNull String id, @Nullable String header, @Nullable String content,
                   @NotNull NoticeLevel level, @Nullable NoticeCallback callback, boolean readOnce) {
    super(id, header, content, level, callback, readOnce);
    this.owner = owner;
  }

  @NotNull
  @Override
  public List<NoticeAction> buildContent(@NotNull RichTextBuilder builder) {
    // The base builds the header and content first, so the version sentence lands at the end; the
    // property falls back to "?" when unset.
    final List<NoticeAction> actions = super.buildContent(builder);
    builder.appendText(" You are running Java ");
    builder.appendEmphasized(System.getProperty("java.version", "?"));
    builder.appendText(".");
    return actions;
  }
}
