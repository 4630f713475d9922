/*
 * Holds a shared action id string and cannot be instantiated.
 */
package norterex;

final class CommonActionIds {
  static final String TOOLS = "tools";

  private CommonActionIds() {
  }
}
