package norterex.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import norterex.Log;
import norterex.Logs;
import norterex.SecretStore;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the system's keyring, which this machine lacks: keeps the secrets of the hosting
 * accounts (passwords, tokens) in a file of its own in the settings folder, {@code passwords},
 * in PLAIN TEXT, readable by whoever can read that folder. A secret that cannot be read or written
 * is logged and taken as missing.
 */
public final class PlainSecretStore implements SecretStore {
  private static final Log LOG = Logs.getLog("norterex.settings");

  private final File file;

  public PlainSecretStore(@NotNull File file) {
    this.file = file;
  }

  @Nullable
  @Override
  public synchronized String read(@NotNull String key) {
    return load().getProperty(key);
  }

  @Override
  public synchronized void write(@NotNull String key, @Nullable String secret) {
    final Properties secrets = load();
    if (secret == null) {
      secrets.remove(key);
    }
    else {
      secrets.setProperty(key, secret);
    }
    file.getParentFile().mkdirs();
    try (OutputStream stream = new FileOutputStream(file)) {
      secrets.store(stream, "NorteRex/Hg secrets in plain text (stand-in for a keyring)");
    }
    catch (IOException e) {
      LOG.warn("Could not write " + file + ": " + e.getMessage());
    }
  }

  private Properties load() {
    final Properties secrets = new Properties();
    if (file.isFile()) {
      try (InputStream stream = new FileInputStream(file)) {
        secrets.load(stream);
      }
      catch (IOException e) {
        LOG.warn("Could not read " + file + ": " + e.getMessage());
      }
    }
    return secrets;
  }
}
