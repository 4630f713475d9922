/*
 * Supplies Codebase as a hosting provider whose repository lister is a CodebaseHosting built from
 * the network settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Codebase hosting provider: lists through CodebaseHosting.
 */
final class CodebaseProvider extends HostingProvider {
  private final NetworkSettings settings;

  CodebaseProvider(@NotNull String name, @NotNull String title, String categoryTitle, @NotNull ProviderPrompts prompts,
                   @NotNull ClientInfo userAgent, @NotNull NetworkSettings settings) {
    super(name, title, categoryTitle, prompts, userAgent);
    this.settings = settings;
  }

  @Override
  protected RepositoryLister createLister(UserAgentHeader header) {
    // The user agent header is ignored, and the lister gets no credentials.
    return new CodebaseHosting(settings, AuthCredentials.NONE);
  }
}
