/*
 * Holds the eight texts a hosting provider uses to ask for an account, as strings set once by the
 * constructor and read directly through the package-visible fields.
 */
package norterex;

/**
 * The texts with which a hosting provider asks for an account.
 */
public final class ProviderPrompts {
  final String signupUrl;
  final String host;
  final String serverPrompt;
  final String userPrompt;
  final String passwordPrompt;
  final String loginHint;
  final String signupHint;
  final String passwordHint;

  /**
   * Takes the values in the same order as the fields are declared.
   */
  public ProviderPrompts(String signupUrl, String host, String serverPrompt, String userPrompt, String passwordPrompt,
                         String loginHint, String signupHint, String passwordHint) {
    this.signupUrl = signupUrl;
    this.host = host;
    this.serverPrompt = serverPrompt;
    this.userPrompt = userPrompt;
    this.passwordPrompt = passwordPrompt;
    this.loginHint = loginHint;
    this.signupHint = signupHint;
    this.passwordHint = passwordHint;
  }
}
