/*
 * Keeps one selection of node keys and resolves it against tables that subclasses build from a log
 * context. initSelection sets the selection once, from createSelection or as EMPTY when there is
 * no context, and getSelection needs either that or setSelection to have run first. All access to
 * the selection is synchronized on the instance.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class LogSelectionCache implements SelectionProvider {

   private final SelectionSettings settings;
   private SelectionSet selection;

   public abstract FilteredLogData createTable(LogContext context);

   protected abstract SelectionSet createSelection(LogContext context, SelectionSettings settings);

   protected LogSelectionCache(SelectionSettings settings) {
      this.settings = settings;
   }

   public final synchronized Set resolveSet(LogContext context) {
      // No context, or no selection yet, yields an empty set.
      if (context == null || this.selection == null) return new HashSet();
      Checks.notNull(this.selection);
      FilteredLogData table = this.createTable(context);
      // The list is taken for the selection as it stands, before the rebinding below.
      List list = table.listFor(this.selection);
      Set ids = new HashSet();
      for (NodeKey key : (Set<NodeKey>) this.selection.getItems()) {
         ids.add(key.getId());
      }

      // Rebinds the selection to this table's keys by id: a selected key with id 7 becomes the
      // table's own key with id 7, and selected ids absent from the table drop out.
      Set keys = new HashSet();
      for (NodeKey key : (Set<NodeKey>) table.getEntries().keySet()) {
         if(ids.contains(key.getId())) {
            keys.add(key);
         }
      }

      this.selection = SelectionSet.of(keys);
      return new HashSet(list);
   }

   public final synchronized void initSelection(LogContext context) {
      if(this.selection == null) {
         if(context != null) {
            this.selection = this.createSelection(context, this.settings);
         } else {
            this.selection = SelectionSet.EMPTY;
         }

      }
   }

   @NotNull
   public final synchronized SelectionSet getSelection() {
      Checks.notNull(this.selection);
      return this.selection;
   }

   public final synchronized void setSelection(@NotNull SelectionSet selection) {
      this.selection = selection;
   }

   @NotNull
   protected final synchronized SelectionSet selectFromMap(@NotNull Map map, String name) {
      // Same filtering as FilteredLogData.selectByName, but over any map.
      SelectionSet parsed = SelectionSet.parse(name, map.keySet());
      Set keys = new HashSet();
      for (NodeKey key : (Set<NodeKey>) parsed.getItems()) {
         if(map.containsKey(key)) {
            keys.add(key);
         }
      }

      if(!keys.isEmpty()) {
         return SelectionSet.of(keys);
      }
      return SelectionSet.EMPTY;
   }

   public Set select(Object value) {
      // Any value that is not a LogContext throws ClassCastException.
      return this.resolveSet((LogContext)value);
   }
}
