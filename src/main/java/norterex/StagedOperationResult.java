/*
 * Task result for AbstractStagedOperation. Completing it builds a ChangeSet from the operation's
 * collector and passes it to the operation's handleChanges.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StagedOperationResult implements TaskResult
{
    final AbstractStagedOperation operation;

    StagedOperationResult(AbstractStagedOperation operation)
    {
        this.operation = operation;
    }

    public void complete(@NotNull FilterContext context)
    {
        this.operation.handleChanges(this.operation.changes.build());
    }
}
