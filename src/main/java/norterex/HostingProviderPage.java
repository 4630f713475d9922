package norterex;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ForkJoinPool;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The preferences page of a hosting provider: its account. A new or changed account is checked
 * with the provider (its repositories listed) before it is taken.
 */
final class HostingProviderPage implements PreferencesPage {
  private final HostingProvider provider;
  private final String title;
  private final AccountSettingsPanel panel;
  private Composite composite;
  private HostingAccount account;
  private HostingAccount edited;

  HostingProviderPage(@NotNull HostingProvider provider, @NotNull String title, @NotNull AccountSettingsPanel panel) {
    this.provider = provider;
    this.title = title;
    this.panel = panel;
  }

  @NotNull
  String getProviderId() {
    return provider.getName();
  }

  @Override
  public String getTitle() {
    return title;
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    composite = new Composite(parent, SWT.NONE);
    return composite;
  }

  void load(@NotNull HostingAccount account) {
    this.account = account;
    panel.create(composite, account);
  }

  /**
   * Keeps the fields for {@link #apply}; with a field empty, the account stays as it is.
   */
  void save() {
    // A new account whose onConfigured does nothing, so filling it stores nothing.
    edited = new HostingAccount();
    if (!panel.apply(edited)) {
      // When panel.apply returns false, edited is null and apply leaves the account as it is.
      edited = null;
    }
  }

  /**
   * Checks a new or changed account in the background; once accepted it is taken and the next
   * step runs. A refused login is shown, and the dialog stays open.
   */
  void apply(@NotNull HostingSession session, @NotNull Runnable next) {
    // With no edit, or with server, user and secret all unchanged, the next step runs without a
    // check.
    if (edited == null || Objects.equals(edited.getServerUrl(), account.getServerUrl()) && Objects.equals(edited.getUserName(), account.getUserName()) &&
                          Objects.equals(edited.getCredentials().getSecret(), account.getCredentials().getSecret())) {
      next.run();
      return;
    }
    // Captured so a later save cannot swap the account being checked.
    final HostingAccount checked = edited;
    // Job names are ignored.
    final ProgressHost host = jobName -> { };
    ProgressJobs.run(new ProgressJob(host) {
      @Override
      protected UiResult execute(@NotNull ProgressMonitor progress, @NotNull CancelCheck cancelState, @NotNull FilterContext uiContext) {
        try {
          provider.verify(checked, session.unlockContext, uiContext);
        }
        catch (IOException e) {
          // A refused login shows an error, and next does not run.
          return context -> ErrorDialogs.showError(new ValidationException("The " + title + " login was refused: " + e.getMessage()), false, context);
        }
        catch (UnlockCancelledException e) {
          // A cancelled unlock shows nothing, and next does not run.
          return context -> { };
        }
        // Runs on the GUI thread. The account is changed only after the provider accepted the
        // check.
        return context -> {
          account.configure(checked.getServerUrl(), checked.getUserName(), checked.getCredentials().getSecret());
          next.run();
        };
      }
    }, ForkJoinPool.commonPool()::execute, "Checking the " + title + " account", false, host, session.uiContext);
  }
}
