package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The Mercurial executable in the settings (entry "hg.executable" of settings.xml); "hg" from the
 * PATH unless set.
 */
public final class HgExecutableSettings extends GitExecutableSettings {
  HgExecutableSettings(@NotNull Properties properties) {
    // Read like the Git setting; only the key and the default differ.
    super(properties, "hg.executable", "hg");
  }
}
