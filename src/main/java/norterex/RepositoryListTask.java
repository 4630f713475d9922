/*
 * Background job that fetches the repository list of a hosting account and hands it to the view.
 * It asks for credentials through AuthPrompt when the account is not configured, unlocks them,
 * then calls the lister. After a failure it retries as long as the user confirms the auth dialog.
 * Results and cancellation reach the view through GuiThread.asyncExec, via ResultDelivery and
 * CancelNotifier.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import com.syntevo.common.gui.GuiThread;

final class RepositoryListTask implements Runnable {
    private static final Log LOG = Logs.getLog("norterex.clone.hostingprovider");
    final HostingAccount account;
    final RepositoryListView view;
    final FilterContext context;
    final HostingProvider provider;
    private final RepositoryLister lister;

    public RepositoryListTask(HostingAccount account, RepositoryListView view, HostingProvider provider, RepositoryLister lister, FilterContext context) {
        this.account = account;
        this.view = view;
        this.context = context;
        this.provider = provider;
        this.lister = lister;
    }

    public void run() {
        String errorMessage;

        if (!this.account.isConfigured()) {
            // A cancelled first dialog just ends the task; AuthPrompt has already cancelled the
            // view.
            if (!this.showAuthDialog(null)) {
                return;
            }
        }

        final AgentInfo credentials = this.account.getCredentials();

        // A refused unlock cancels the view on the GUI thread and ends the task.
        if (!credentials.unlock(new DialogUnlockContext(null, this.context))) {
            GuiThread.asyncExec(new CancelNotifier(this));
            return;
        }

        // Retry as long as the user confirms the authentication dialog
        do {
            try {
                // On success the list is delivered on the GUI thread and the task ends; no further
                // dialog is shown.
                List repositories = this.lister.listRepositories(this.account.getServerUrl(), this.account.getUserName(), credentials.getSecret());
                GuiThread.asyncExec(new ResultDelivery(this, repositories));
                return;
            } catch (IllegalArgumentException ex) {
                LOG.error(ex.getMessage(), ex);
                errorMessage = "HTTP authentication problem. Probably the username/password combination is too long?";
            } catch (IOException ex) {
                LOG.error(ex.getMessage(), ex);
                errorMessage = ex.getMessage();
            }
        } while(this.showAuthDialog(errorMessage));

    }

    /**
     * Returns what the dialog's show returns; false ends the loop above.
     */
    private boolean showAuthDialog(String message) {
        return (new AuthPrompt(this, message)).show();
    }
}
