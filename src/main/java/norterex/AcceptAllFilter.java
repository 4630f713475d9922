/*
 * Filter that accepts every node, shared as LogFilter.ACCEPT_ALL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AcceptAllFilter implements LogFilter {

   public boolean accepts(@NotNull LogNode node) {
      return true;
   }
}
