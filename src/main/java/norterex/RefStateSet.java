package norterex;

import java.util.LinkedHashSet;

/**
 * Ref states in the order they were added.
 */
public final class RefStateSet extends LinkedHashSet<RefState> {
}
