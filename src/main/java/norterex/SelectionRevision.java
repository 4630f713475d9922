package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit as revision.
 */
public final class SelectionRevision implements Revision {
  private final SelectionModel selection;

  public SelectionRevision(@NotNull SelectionModel selection) {
    this.selection = selection;
  }

  @NotNull
  public SelectionModel getSelection() {
    return selection;
  }

  @NotNull
  @Override
  public String name() {
    return selection.getName();
  }

  @Override
  public String toString() {
    return selection.getName();
  }
}
