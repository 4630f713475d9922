package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One ref of a Git repository as the sidebar shows it: the ref, its commit, whether it is checked out,
 * its tracking branch with ahead/behind counts, and for annotated tags the tag message and tagger.
 */
public final class CommitEntry extends TimedRef {
  private final RefLink link;
  @Nullable
  private final RefLink targetLink;
  private final boolean current;
  @Nullable
  private final RefLink trackedRef;
  @Nullable
  private final Integer aheadCount;
  @Nullable
  private final Integer behindCount;
  @Nullable
  private final String tagMessage;
  @Nullable
  private final PersonIdent tagger;
  @Nullable
  private final RefAnnotation annotation;

  /**
   * Only link is required; the tracking, count and tag fields are null when absent.
   */
  public CommitEntry(@NotNull RefLink link, @Nullable RefLink targetLink, boolean current, @Nullable RefLink trackedRef,
                     @Nullable Integer aheadCount, @Nullable Integer behindCount, @Nullable String tagMessage,
                     @Nullable PersonIdent tagger, @Nullable RefAnnotation annotation) {
    super(link.getCommit());
    this.link = link;
    this.targetLink = targetLink;
    this.current = current;
    this.trackedRef = trackedRef;
    this.aheadCount = aheadCount;
    this.behindCount = behindCount;
    this.tagMessage = tagMessage;
    this.tagger = tagger;
    this.annotation = annotation;
  }

  @NotNull
  public RefLink getLink() {
    return link;
  }

  @NotNull
  public RefState getState() {
    return link.getState();
  }

  /**
   * The kind of ref; {@code getType().isFlagged()} marks branches of no configured remote.
   */
  @NotNull
  public RefState getType() {
    return link.getState();
  }

  /**
   * For a symbolic ref (HEAD, origin/HEAD) the ref it points to, else null.
   */
  @Nullable
  public RefLink getTargetLink() {
    return targetLink;
  }

  public boolean isCurrent() {
    return current;
  }

  /**
   * True exactly when a tracked ref is present; the ahead and behind counts may still be null.
   */
  public boolean hasTracking() {
    return trackedRef != null;
  }

  @Nullable
  public RefLink getTrackedRef() {
    return trackedRef;
  }

  @Nullable
  public Integer getAheadCount() {
    return aheadCount;
  }

  @Nullable
  public Integer getBehindCount() {
    return behindCount;
  }

  @Nullable
  public String getTagMessage() {
    return tagMessage;
  }

  @Nullable
  public PersonIdent getTagger() {
    return tagger;
  }

  @Nullable
  public RefAnnotation getAnnotation() {
    return annotation;
  }

  /**
   * The ref's full name: the ref tree keeps its selection by it.
   */
  @Override
  public Object getId() {
    // For example "ref:refs/heads/main". Two entries for the same full ref name get the same id.
    return "ref:" + link.getState().getFullName();
  }

  /**
   * The current branch is the ref tree's default row.
   */
  @Override
  public boolean isDefault() {
    return current;
  }

  @Override
  public String toString() {
    // The short name, while the id uses the full name.
    return link.getState().getName();
  }
}
