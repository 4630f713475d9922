/*
 * Gives Visitor subclasses one helper that appends a visited commit to a caller-supplied list.
 */
package norterex;

import java.util.List;

public abstract class AbstractRefVisitor extends Visitor
{
    protected final void collectTo(CommitInfo info, List target) {
        target.add(info);
    }
}
