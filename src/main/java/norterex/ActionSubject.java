package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a launched view shows: a repository, at a path of it.
 */
public interface ActionSubject {
  @NotNull
  LocalRepository getRepository();

  /**
   * The place inside the repository that the view is about.
   */
  @NotNull
  RefConstants getPath();
}
