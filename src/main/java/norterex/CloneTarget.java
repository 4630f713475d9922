package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a clone goes: the repositories cloned for it, shown once it is added to the project
 * handler.
 */
public abstract class CloneTarget {
  /**
   * Each target gets its own model, created with it, so listeners set on the model stay with that
   * target.
   */
  private final RepositoryModel model = new RepositoryModel();

  @NotNull
  public RepositoryModel getModel() {
    return model;
  }
}
