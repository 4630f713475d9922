/*
 * Adapts a path at a revision into a ContentSource. of takes the content access from an open
 * handle, so the handle's access serves every later open. open checks that the file exists before
 * reading it, so a revision without the file yields an empty stream.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * A file as a revision holds it; empty where the revision has no such file.
 */
final class RevisionContent implements ContentSource {
  private final ContentAccess access;
  private final RefConstants path;
  private final Revision revision;

  /**
   * Private: instances come only through of.
   */
  private RevisionContent(@NotNull ContentAccess access, @NotNull RefConstants path, @NotNull Revision revision) {
    this.access = access;
    this.path = path;
    this.revision = revision;
  }

  @NotNull
  static RevisionContent of(@NotNull ScopedHandle context, @NotNull RefConstants path, @NotNull Revision revision) {
    return new RevisionContent(context.getContentAccess(), path, revision);
  }

  @NotNull
  @Override
  public InputStream open() throws IOException {
    // Two calls per open, exists then open, and nothing is cached between opens.
    return access.exists(path, revision) ? access.open(path, revision) : InputStream.nullInputStream();
  }
}
