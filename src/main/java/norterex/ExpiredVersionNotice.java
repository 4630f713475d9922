/*
 * Notice for a non-commercial license whose version has passed its plain expiry date: it says when
 * this version stops working and offers a download. buildContent writes that text and returns a
 * single "download" action, and handleAction opens the release's download address when that action
 * is chosen.
 */
package norterex;

import com.syntevo.common.gui.RichTextBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

class ExpiredVersionNotice extends Notice {
  final ReleaseInfo versionInfo;
  final NorteRexApp owner;

  ExpiredVersionNotice(final NorteRexApp owner, final String id, final String headerText, final String contentText, final NoticeLevel level, final NoticeCallback call, final boolean readOnce, final ReleaseInfo versionInfo) {
    super(id, headerText, contentText, level, call, readOnce);
    this.owner = owner;

    this.versionInfo = versionInfo;
  }

  @Override
  public List buildContent(@NotNull final RichTextBuilder builder) {
    if (builder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    builder.appendText("For your ");
    builder.appendBold("Non-Commercial License");
    builder.appendText(" this NorteRex/Hg version will stop working on ");
    // Month names always use the US locale, whatever the system language, so a date in March reads
    // like "March 7".
    final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d", Locale.US);
    // getExtendedDate(true) takes the same flag as the blocking check in checkVersionExpiry.
    final String date = dateFormat.format(this.versionInfo.getExtendedDate(true));
    builder.appendEmphasized(date);
    builder.appendText(".");
    return Collections.singletonList(new NoticeAction("download", "Download New Version"));
  }

  @Override
  public void handleAction(@NotNull final String id) {
    if (id == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Any other action id is ignored.
    if ("download".equals(id)) {
      Browser.open(this.versionInfo.getDownloadUrl());
    }
  }
}
