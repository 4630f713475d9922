package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A Git operation of an action on refs (RefDescriptor) of a repository context, checked again before
 * it runs.
 */
abstract class RepositoryOperation {
  final RepositoryContext context;
  final BaseAction action;
  final Application application;

  /**
   * Where the operation schedules the refresh of refs found changed.
   */
  interface Application {
    @NotNull
    RefreshQueue getRefreshQueue();
  }

  /**
   * All three are required. Subclasses read them through the package-private fields.
   */
  protected RepositoryOperation(@NotNull RepositoryContext context, @NotNull BaseAction action, @NotNull Application application) {
    this.context = context;
    this.action = action;
    this.application = application;
  }

  /**
   * Runs the operation again on the refs if it still applies to them with the refs just read.
   */
  abstract boolean retry(@NotNull Set items, @NotNull RepositoryRefs refs);
}
