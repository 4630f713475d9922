package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Access to the loaded rows of a log.
 */
interface ItemLookup {
  @Nullable
  LogRow findItem(@Nullable SelectionModel selection);

  /**
   * @return the loaded rows reachable from the given ids (each resolved by the resolver), in log order
   */
  @NotNull
  List resolveItems(@NotNull Set ids, @Nullable Object filter, @NotNull Resolver resolver);
}
