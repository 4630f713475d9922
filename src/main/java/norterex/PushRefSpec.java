package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One refspec of a git push: what to push and where it goes on the remote. The empty spec stands for
 * git's default push.
 */
public final class PushRefSpec {
  /**
   * A shared instance: isEmpty() is true and toString() gives "".
   */
  private static final PushRefSpec EMPTY = new PushRefSpec(null, null, false);

  @Nullable
  private final Ref source;
  @Nullable
  private final RefState destination;
  private final boolean force;

  private PushRefSpec(@Nullable Ref source, @Nullable RefState destination, boolean force) {
    this.source = source;
    this.destination = destination;
    this.force = force;
  }

  @NotNull
  public static PushRefSpec empty() {
    return EMPTY;
  }

  /**
   * The source to the branch (or, for a tag, the tag) of the given short name on the remote.
   */
  @NotNull
  public static PushRefSpec of(@NotNull Ref source, @NotNull String target, boolean force) {
    // Only a RefState marked as a tag targets a tag; any other Ref, such as one made by create,
    // targets a branch.
    final boolean tag = source instanceof RefState && ((RefState) source).isTag();
    return new PushRefSpec(source, tag ? RefState.tag(target) : RefState.forName(target), force);
  }

  /**
   * The source ref by name to the destination's full name; an empty source deletes the destination
   * on the remote.
   */
  @NotNull
  public static PushRefSpec create(@NotNull String source, @NotNull String destination, boolean force) {
    // The source is a Ref carrying the given string, which toString uses as is.
    return new PushRefSpec(() -> source, RefState.of(destination), force);
  }

  @Nullable
  public Ref getSource() {
    return source;
  }

  @Nullable
  public Ref getDestination() {
    return destination;
  }

  public boolean isEmpty() {
    return source == null;
  }

  /**
   * "[+]src:dst" as git push takes it.
   */
  @Override
  public String toString() {
    if (source == null) {
      return "";
    }
    final String from = source instanceof RefState ? ((RefState) source).getFullName() : source.getName();
    // Every factory but empty() sets both source and destination, so destination is present here.
    // Output is an optional "+", the source, a colon, then the destination's full name.
    return (force ? "+" : "") + from + ":" + destination.getFullName();
  }
}
