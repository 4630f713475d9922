package norterex;

import java.util.LinkedHashSet;

/**
 * A set of refs in insertion order.
 */
final class LinkedRefSet extends LinkedHashSet<RefState> {
}
