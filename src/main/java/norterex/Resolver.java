package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the loaded row a selection id stands for: a row itself, a commit id, a selection key, a ref (RefState, RefLink,
 * HeadRef, CommitEntry) or a ref name.
 */
interface Resolver {
  /**
   * Null when no loaded row matches the id.
   */
  @Nullable
  LogRow resolve(Object id);
}
