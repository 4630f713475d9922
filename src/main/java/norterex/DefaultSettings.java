/*
 * Concrete CommitNavigator that adds no state or behaviour of its own.
 */
package norterex;

final class DefaultSettings extends CommitNavigator {

   public DefaultSettings() {
   }
}
