/*
 * Builds a one-column form inside the given composite and later copies the form back into an
 * account. create must run before apply, because apply reads the three Text fields that create
 * assigns. The first label joins the login hint and the signup hint, with the signup URL in
 * parentheses.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * The fields of a hosting account with the provider's prompts: server (domain), user name and
 * password.
 */
public final class AccountSettingsPanel {
  private final ProviderPrompts prompts;
  private Text server;
  private Text user;
  private Text password;

  public AccountSettingsPanel(@NotNull ProviderPrompts prompts) {
    this.prompts = prompts;
  }

  public void create(@NotNull Composite parent, @NotNull HostingAccount account) {
    parent.setLayout(new GridLayout(1, false));
    label(parent, prompts.loginHint + " " + prompts.signupHint + " (" + prompts.signupUrl + ")");
    server = field(parent, prompts.serverPrompt, account.getServerUrl(), SWT.NONE);
    user = field(parent, prompts.userPrompt, account.getUserName(), SWT.NONE);
    // The password field is masked and starts out with the account's stored secret.
    password = field(parent, prompts.passwordPrompt + " " + prompts.passwordHint, account.getCredentials().getSecret(), SWT.PASSWORD);
  }

  /**
   * Stores the fields in the account; false if one is empty.
   */
  public boolean apply(@NotNull HostingAccount account) {
    // Server and user are trimmed but the password is not, so a password of spaces counts as given
    // while a server of only spaces counts as empty.
    if (server.getText().trim().isEmpty() || user.getText().trim().isEmpty() || password.getText().isEmpty()) {
      return false;
    }
    account.configure(server.getText().trim(), user.getText().trim(), password.getText());
    return true;
  }

  private static Text field(Composite parent, String prompt, String value, int style) {
    label(parent, prompt);
    final Text text = new Text(parent, SWT.BORDER | SWT.SINGLE | style);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // A null account value shows as an empty field.
    text.setText(value != null ? value : "");
    return text;
  }

  private static void label(Composite parent, String text) {
    final Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    final GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
    // The width hint of 500 sets the label's preferred width, so long wrapped hints break lines
    // instead of widening the form.
    data.widthHint = 500;
    label.setLayoutData(data);
  }
}
