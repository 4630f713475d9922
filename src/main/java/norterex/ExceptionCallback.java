/*
 * Shows the error box for a failed branch and tag read, using the exception message as details;
 * String.valueOf turns a null message into "null".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ExceptionCallback implements TaskResult {
    final RebaseException exception;
    final BranchBrowserAction action;

    ExceptionCallback(BranchBrowserAction action, RebaseException exception) {
        this.action = action;
        this.exception = exception;
    }

    public void complete(@NotNull FilterContext filterContext) {
        MessageBoxes.showError("Branches", "Reading the branches and tags failed.", String.valueOf(this.exception.getMessage()), false, filterContext);
    }
}
