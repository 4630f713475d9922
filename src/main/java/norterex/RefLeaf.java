package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref row of the ref tree view (a branch, tag or stash). The node object is kept while a ref with the same
 * {@link Timestamped#getId() id} is shown; its ref is then the latest one loaded.
 */
public final class RefLeaf extends ViewNode {
  private Timestamped ref;

  RefLeaf(@NotNull Timestamped ref) {
    this.ref = ref;
  }

  @NotNull
  public Timestamped getRef() {
    return ref;
  }

  void setRef(@NotNull Timestamped ref) {
    // Swaps in the newer ref with the same id, keeping this row object.
    this.ref = ref;
  }

  @Override
  public String toString() {
    return String.valueOf(ref);
  }
}
