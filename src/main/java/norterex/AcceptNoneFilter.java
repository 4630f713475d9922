/*
 * Filter that rejects every node, shared as LogFilter.ACCEPT_NONE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AcceptNoneFilter implements LogFilter {

   public boolean accepts(@NotNull LogNode node) {
      return false;
   }
}
