package norterex;

import java.util.Comparator;

/**
 * Orders of refs.
 */
final class RefComparators {
  /** by display name, then full name */
  static final Comparator<RefState> BY_NAME = Comparator.comparing(RefState::getName).thenComparing(RefState::getFullName);

  /**
   * Holds only comparators; never instantiated.
   */
  private RefComparators() {
  }
}
