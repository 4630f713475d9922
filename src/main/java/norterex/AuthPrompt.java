/*
 * Dialog handler that asks for hosting account credentials for a RepositoryListTask. createView
 * builds the credentials dialog from the task's provider title, config panel, account, message and
 * context. onFinished runs the base handling first and then reacts to the result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AuthPrompt extends DialogHandler {
    final String message;
    final RepositoryListTask owner;

    AuthPrompt(RepositoryListTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @NotNull
    @Override
    protected DialogView createView() {
        return new AccountCredentialsDialog(this.owner.provider.getTitle(), this.owner.provider.createConfigPanel(), this.owner.account, this.message, this.owner.context);
    }

    @Override
    public void onFinished(int result) {
        super.onFinished(result);
        // Cancelling the dialog cancels the whole list view, not just this dialog.
        if (result == DialogView.CANCEL) {
            this.owner.view.cancel();
        }

    }
}
