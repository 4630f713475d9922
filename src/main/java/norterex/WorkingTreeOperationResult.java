/*
 * Task result for AbstractWorkingTreeOperation. Completing it builds a ChangeSet from the
 * operation's scanner and passes it to the operation's handleChanges.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class WorkingTreeOperationResult implements TaskResult
{
    final AbstractWorkingTreeOperation operation;

    WorkingTreeOperationResult(AbstractWorkingTreeOperation operation)
    {
        this.operation = operation;
    }

    public void complete(@NotNull FilterContext context)
    {
        this.operation.handleChanges(this.operation.scanner.build());
    }
}
