package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Takes every file but the given ones; with an empty set, every file.
 */
public final class EmptyFilter implements ChangesetFilter {
  private final Set excluded;

  public EmptyFilter(@NotNull Set excluded) {
    this.excluded = excluded;
  }

  @Override
  public boolean accept(@NotNull RefConstants path) {
    // A path counts as excluded when the set holds an equal path.
    return !excluded.contains(path);
  }
}
