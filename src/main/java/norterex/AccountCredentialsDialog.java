/*
 * The dialog shows the panel's fields and, when a message is given, a wrapped label below them;
 * confirming asks the panel to write the fields into the account.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the login of a hosting account, with the reason why the last one failed, if any.
 */
final class AccountCredentialsDialog extends DialogView {
  private final AccountSettingsPanel panel;
  private final HostingAccount account;
  private final String message;

  AccountCredentialsDialog(@NotNull String title, @NotNull AccountSettingsPanel panel, @NotNull HostingAccount account,
                           @Nullable String message, @NotNull FilterContext context) {
    // The dialog title gets " Account" appended, so the title "Remote" gives "Remote Account".
    super(title + " Account", context);
    this.panel = panel;
    this.account = account;
    this.message = message;
  }

  @Override
  protected void createContent(@NotNull Composite parent) {
    // The fields composite takes all the extra space; panel.create gives it a one-column grid
    // layout.
    final Composite fields = new Composite(parent, SWT.NONE);
    fields.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    panel.create(fields, account);
    if (message != null) {
      final Label error = new Label(parent, SWT.WRAP);
      error.setText(message);
      error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    }
  }

  @Override
  protected boolean apply() {
    // The panel answers false while any field is empty, and then the account is left unchanged.
    return panel.apply(account);
  }
}
