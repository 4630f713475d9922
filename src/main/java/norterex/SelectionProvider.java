/*
 * Maps a value to a set; LogSelectionCache resolves a log context through it.
 */
package norterex;

import java.util.Set;

public interface SelectionProvider {

   Set select(Object value);
}
