/*
 * Holds two untyped values, fixed at construction; callers cast what they read back.
 */
package norterex;

public final class Pair {
  private final Object first;
  private final Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  public Object getFirst() {
    return first;
  }

  public Object getSecond() {
    return second;
  }
}
