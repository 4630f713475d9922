package norterex;

import com.syntevo.common.gui.RichTextBuilder;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message for the user that the NoticeManager shows next to the work, with optional action
 * buttons. A read-once notice is shown until the user has dismissed it once; other notices show on
 * every start while their cause lasts.
 */
public abstract class Notice {

  private final String id;
  private final String header;
  private final String content;
  private final NoticeLevel level;
  private final NoticeCallback callback;
  /**
   * True: shown until dismissed once. False: shown again whenever added while its cause lasts.
   */
  private final boolean readOnce;

  /**
   * The id should be unique, because the manager drops a notice whose id is already pending or
   * shown.
   */
  protected Notice(@NotNull String id, @Nullable String header, @Nullable String content, @NotNull NoticeLevel level,
                   @Nullable NoticeCallback callback, boolean readOnce) {
    this.id = id;
    this.header = header;
    this.content = content;
    this.level = level;
    this.callback = callback;
    this.readOnce = readOnce;
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Nullable
  public String getHeader() {
    return header;
  }

  @Nullable
  public String getContent() {
    return content;
  }

  @NotNull
  public NoticeLevel getLevel() {
    return level;
  }

  public boolean isReadOnce() {
    return readOnce;
  }

  /**
   * Writes the text of the notice into the builder and returns its actions. By default the text is
   * the content and there are no actions.
   */
  @NotNull
  public List<NoticeAction> buildContent(@NotNull RichTextBuilder builder) {
    // A notice without content writes nothing. Overriding methods must return their actions,
    // because buttons come only from the returned list.
    if (content != null) {
      builder.appendText(content);
    }
    return Collections.emptyList();
  }

  /**
   * Called with the id of the action the user picked. By default the callback, if any, is told.
   */
  public void handleAction(@NotNull String id) {
    // Without a callback, picking an action does nothing beyond the row being dismissed.
    if (callback != null) {
      callback.onAction(this, id);
    }
  }
}
