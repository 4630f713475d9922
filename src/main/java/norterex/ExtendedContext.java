/*
 * Context that also exposes a primary filter item and a secondary change event.
 */
package norterex;

public interface ExtendedContext extends Context {

  FilterItem getPrimary();

  ChangeEvent getSecondary();
}
