package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * The text that describes a commit, as copied or shown in details.
 */
public final class CommitInfoService {
  @NotNull
  public String getDetails(@NotNull AnnotatedRevision revision, @NotNull DateFormat dateFormat) {
    final CommitInfo info = revision.getInfo();
    // A missing author date leaves the Date line empty. The message is trimmed, and the text ends
    // with one newline.
    return info.getId().getName() + "\nAuthor: " + info.getAuthor() + " <" + info.getAuthorEmail() + ">\nDate: "
      + (info.getAuthorDate() != null ? dateFormat.format(info.getAuthorDate()) : "") + "\n\n" + info.getMessage().trim() + "\n";
  }
}
