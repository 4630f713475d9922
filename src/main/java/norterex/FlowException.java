/*
 * WrappedIOException for git-flow rule violations, passing message and hint straight to its
 * superclass.
 */
package norterex;

public class FlowException extends WrappedIOException {
    public FlowException(String name, String hint) {
        super(name, hint);
    }
}
