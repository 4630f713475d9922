package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories of a hosting account to choose a clone URL from: a list view filled by a
 * RepositoryListTask on the background queue.
 */
public final class HostingRepositorySource {
  private final StringCallback callback;
  private final HostingProvider provider;
  private final RepositoryLister lister;
  private final HostingAccount account;
  private final ViewDataSource queue;
  private final FilterContext context;

  HostingRepositorySource(@NotNull StringCallback callback, @NotNull HostingProvider provider, @NotNull RepositoryLister lister,
                          @NotNull HostingAccount account, @NotNull ViewDataSource queue, @NotNull FilterContext context) {
    this.callback = callback;
    this.provider = provider;
    this.lister = lister;
    this.account = account;
    this.queue = queue;
    this.context = context;
  }

  /**
   * Opens the list and starts loading it. On the GUI thread.
   */
  public void show() {
    // A new view on each call.
    final RepositoryListView view = new RepositoryListView(provider, callback, context);
    // Loading runs on the queue, so show returns before the list is filled.
    queue.execute(new RepositoryListTask(account, view, provider, lister, context));
  }
}
