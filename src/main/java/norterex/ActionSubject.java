package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a launched view shows: a repository, at a path of it.
 */
public interface ActionSubject {
  @NotNull
  Repository2 getRepository();

  @NotNull
  RefConstants getPath();
}
