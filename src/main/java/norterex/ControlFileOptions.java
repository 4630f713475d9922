package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Where the update server keeps the files a control file lists: below its base URL, in a folder per
 * build ("&lt;base&gt;/&lt;build&gt;/&lt;path&gt;").
 */
final class ControlFileOptions {
  private final URL baseUrl;

  ControlFileOptions(@NotNull URL baseUrl) {
    this.baseUrl = baseUrl;
  }

  @NotNull
  URL getBaseUrl() {
    // Build folders resolve against it, so its last segment is kept only if it ends in "/".
    return baseUrl;
  }
}
