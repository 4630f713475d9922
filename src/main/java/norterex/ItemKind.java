/*
 * Two kinds of item: those that match, and all others.
 */
package norterex;

public enum ItemKind {
  MATCHING,
  OTHER
}
