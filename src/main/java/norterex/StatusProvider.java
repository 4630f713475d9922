package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Knows the file status of a repository.
 */
public interface StatusProvider {
  /**
   * The files ({@link RefInfo}) whose states the predicate accepts.
   */
  @NotNull
  List getEntries(@NotNull StatusPredicate predicate);
}
