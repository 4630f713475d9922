/*
 * Base class for a repository hosting service. Subclasses supply a RepositoryLister through
 * createLister, and the base uses it in a HostingRepositorySource for browsing and in verify for
 * checking an account. Each of these calls creates a new lister, with a UserAgentHeader built from
 * the stored client info and an empty string. getColumns builds the table columns from the title
 * settings.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingProvider {
    /**
     * Called anew by createRepositorySource and verify each time; no lister is cached in the
     * provider.
     */
    protected abstract RepositoryLister createLister(UserAgentHeader header);

    private final String name;
    private final String title;
    private final String categoryTitle;
    private final ProviderPrompts prompts;
    private final ClientInfo userAgent;

    /**
     * categoryTitle may be null; then the column list has no category column.
     */
    protected HostingProvider(@NotNull String name, @NotNull String title, String categoryTitle, @NotNull ProviderPrompts prompts, @NotNull ClientInfo userAgent) {
        this.name = name;
        this.title = title;
        this.categoryTitle = categoryTitle;
        this.prompts = prompts;
        this.userAgent = userAgent;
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
    public HostingRepositorySource createRepositorySource(@NotNull HostingAccount account, @NotNull StringCallback callback, @NotNull ViewDataSource queue, @NotNull FilterContext context) {
        return new HostingRepositorySource(callback, this, this.createLister(new UserAgentHeader(this.userAgent, "")), account, queue, context);
    }

    @NotNull
    public AccountSettingsPanel createConfigPanel() {
        return new AccountSettingsPanel(this.prompts);
    }

    /**
     * Checks an account by listing its repositories once and throwing away the list. The
     * credentials are unlocked first; refusing the unlock throws UnlockCancelledException, and any
     * IOException from the lister reaches the caller.
     */
    public void verify(@NotNull HostingAccount account, @NotNull UnlockContext parent, @Nullable FilterContext context) throws IOException, UnlockCancelledException {
        // Must not run on the GUI thread, because listRepositories blocks the caller until the
        // lister returns.
        Checks.check(!GuiThread.isGuiThread());
        RepositoryLister lister = this.createLister(new UserAgentHeader(this.userAgent, ""));

        final AgentInfo credentials = account.getCredentials();
        if (!credentials.unlock(parent)) {
            throw new UnlockCancelledException();
        }

        lister.listRepositories(account.getServerUrl(), account.getUserName(), credentials.getSecret());
    }

    @NotNull
    public HostingAccount findAccount(@NotNull HostingAccounts accounts) {
        // Accounts are looked up by the provider's name, not its title.
        return accounts.getAccount(this.name);
    }

    /**
     * The Name column is always first; the category column follows only when categoryTitle is
     * non-null, so the list has one or two entries.
     */
    @NotNull
    public List getColumns() {
        List<TextColumn> columns = new ArrayList();
        columns.add(new NameColumn(this, "Name"));
        if (this.categoryTitle != null) {
            columns.add(new ValueColumn(this, this.categoryTitle));
        }

        return columns;
    }
}
