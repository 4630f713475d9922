package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names the program to the servers it talks to.
 */
public final class ClientInfo {
  private final String userAgent;

  public ClientInfo(@NotNull String name, @NotNull String version) {
    // Spaces become dashes because a product token in a User-Agent header cannot contain spaces.
    userAgent = name.replace(' ', '-') + "/" + version + " (" + System.getProperty("os.name") + "; Java " +
                System.getProperty("java.version") + ")";
  }

  /**
   * For example "NorteRex/Hg/4.6.3 (Linux; Java 17.0.2)".
   */
  @NotNull
  public String userAgent() {
    return userAgent;
  }
}
