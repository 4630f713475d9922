package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A question asked about the loaded log rows.
 */
interface ItemQuery {
  @NotNull
  Object collect(@NotNull Resolver resolver, @NotNull ItemLookup lookup);
}
