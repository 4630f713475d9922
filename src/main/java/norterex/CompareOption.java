/*
 * Single switch that CompareManager reads to choose between the HEAD-vs-index and
 * HEAD-vs-working-tree compares.
 */
package norterex;

public abstract interface CompareOption
{
  public abstract boolean isEnabled();
}
