/*
 * Wraps a map keyed by NodeKey, exposes it read-only and turns a textual name into a selection of
 * keys present in the map; subclasses decide how a selection becomes a list.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class FilteredLogData {

   private final Map entries;

   public abstract List listFor(SelectionSet selection);

   protected FilteredLogData(@NotNull Map entries) {
      this.entries = entries;
   }

   public final Map getEntries() {
      return Collections.unmodifiableMap(this.entries);
   }

   @NotNull
   public final SelectionSet selectByName(String name) {
      // Parsed keys that are not in the map are dropped; if none remain, the shared EMPTY
      // selection is returned rather than a new empty one.
      SelectionSet parsed = SelectionSet.parse(name, this.entries.keySet());
      Set keys = new HashSet();
      for (NodeKey key : (Set<NodeKey>) parsed.getItems()) {
         if(this.entries.containsKey(key)) {
            keys.add(key);
         }
      }

      if(!keys.isEmpty()) {
         return SelectionSet.of(keys);
      }
      return SelectionSet.EMPTY;
   }
}
