/*
 * Looks up the item for the model's current selection and puts it in the result only if resolving
 * that item alone with the given resolver keeps it.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class ResultCollector implements ItemQuery {

    final AbstractViewModel model;

    ResultCollector(AbstractViewModel model) {
        this.model = model;
    }

    @NotNull
    public OptionalResult collect(@NotNull Resolver resolver, @NotNull ItemLookup lookup) {
        OptionalResult result = new OptionalResult();
        LogRow item = lookup.findItem(model.selection);
        // No item for the selection gives an empty result.
        if (item == null) {
            return result;
        }
        if (lookup.resolveItems(Collections.singleton(item), null, resolver).contains(item)) {
            result.set(item);
        }
        return result;
    }
}
