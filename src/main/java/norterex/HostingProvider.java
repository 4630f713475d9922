package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for a hosting service; subclasses only supply the lister that fetches repositories.
 */
public abstract class HostingProvider {
    protected abstract RepositoryLister createLister(UserAgentHeader settings);

    private final String name;
    private final String title;
    private final String url;
    private final ProviderPrompts settings;
    private final ClientInfo credentials;

    /**
     * url may be null; then the column list has no URL column.
     */
    protected HostingProvider(@NotNull String name, @NotNull String title, String url, @NotNull ProviderPrompts settings, @NotNull ClientInfo credentials) {
        this.name = name;
        this.title = title;
        this.url = url;
        this.settings = settings;
        this.credentials = credentials;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @NotNull
    public String getTitle() {
        return this.title;
    }

    @NotNull
    public HostingRepositorySource createCloneTask(@NotNull HostingAccount request, @NotNull StringCallback callback, @NotNull ViewDataSource gitAttempter, @NotNull FilterContext calling) {
        return new HostingRepositorySource(callback, this, this.createLister(new UserAgentHeader(this.credentials, "")), request, gitAttempter, calling);
    }

    @NotNull
    public AccountSettingsPanel createConfigPanel() {
        return new AccountSettingsPanel(this.settings);
    }

    /**
     * Must not run on the GUI event thread, as unlocking and listing may block.
     */
    public void verifyAndAdd(@NotNull HostingAccount request, @NotNull UnlockContext parent, @Nullable FilterContext calling) throws IOException, UnlockCancelledException {
        Checks.check(!GuiThread.isGuiThread());
        RepositoryLister lister = this.createLister(new UserAgentHeader(this.credentials, ""));

        final AgentInfo javaCredentials = request.getCredentials();
        // If the user cancels unlocking, no request is sent and UnlockCancelledException is
        // thrown.
        if (!javaCredentials.unlock(parent)) {
            throw new UnlockCancelledException();
        }

        // The list is only fetched to prove the credentials work; an IOException means they were
        // not accepted.
        lister.listRepositories(request.getServerUrl(), request.getUserName(), javaCredentials.getSecret());
    }

    @NotNull
    public HostingAccount findRepository(@NotNull HostingAccounts repositories) {
        return repositories.getAccount(this.name);
    }

    @NotNull
    public List getColumns() {
        List<TextColumn> columns = new ArrayList();
        columns.add(new NameColumn(this, "Name"));
        if (this.url != null) {
            columns.add(new ValueColumn(this, this.url));
        }

        return columns;
    }
}
