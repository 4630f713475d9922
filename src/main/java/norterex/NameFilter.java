/*
 * String filter: store may throw OperationException, and accepts tests one string.
 */
package norterex;

public interface NameFilter {
    void store(String str) throws OperationException;

    boolean accepts(String str);
}
