/*
 * Resolves a fixed set of ids to items by delegating to ItemLookup.resolveItems with the given
 * resolver and null as the second argument.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ListCollector implements ItemQuery {

   final Set ids;
   final AbstractViewModel model;

   ListCollector(
           AbstractViewModel model,
           Set ids) {
      this.model = model;
      this.ids = ids;
   }

   @NotNull
   public List collect(@NotNull Resolver resolver, @NotNull ItemLookup lookup) {
      return lookup.resolveItems(this.ids, null, resolver);
   }
}
