/*
 * Models a remote read from a repository config, together with whether remote.pushDefault names
 * it. readAll builds one instance per remote section from a JGit Config, and isDefault reports
 * that flag.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

/**
 * A remote configured in the repository's config ([remote "name"]).
 */
public final class ConfiguredRemote extends Remote {

  /**
   * Set by readAll only for the remote whose name equals remote.pushDefault; the two-argument
   * constructor leaves it false.
   */
  private final boolean pushDefault;

  public ConfiguredRemote(@NotNull String name, @NotNull RemoteLocation location) {
    this(name, location, false);
  }

  public ConfiguredRemote(@NotNull String name, @NotNull RemoteLocation location, boolean pushDefault) {
    super(name, location);
    this.pushDefault = pushDefault;
  }

  @Override
  public boolean isDefault() {
    return pushDefault;
  }

  /**
   * The remote a clone was made from ("origin").
   */
  public boolean isPrimary() {
    // Compares the name only, so any remote called origin counts as primary, whatever its URL.
    return "origin".equals(getRemoteName());
  }

  /**
   * The remotes of the given config with their first fetch URL, in config order.
   */
  @NotNull
  public static List<ConfiguredRemote> readAll(@NotNull Config config) {
    final List<ConfiguredRemote> remotes = new ArrayList<>();
    try {
      for (RemoteConfig remote : RemoteConfig.getAllRemoteConfigs(config)) {
        final List<URIish> uris = remote.getURIs();
        // A remote without URLs gets an empty location instead of being skipped, so the list keeps
        // one entry per remote section.
        final String url = uris.isEmpty() ? "" : uris.get(0).toString();
        // pushDefault is read again for each remote. When it is unset, getString gives null and
        // equals(null) is false, so no remote is the default.
        remotes.add(new ConfiguredRemote(remote.getName(), new RemoteLocation(url),
                                         remote.getName().equals(config.getString("remote", null, "pushDefault"))));
      }
    }
    catch (java.net.URISyntaxException e) {
      // One unparsable remote URL fails the whole read; no partial list is returned.
      throw new RebaseException("Invalid remote URL: " + e.getMessage(), e);
    }
    return remotes;
  }
}
