package com.syntevo.dvcs.transport.ssh;

import norterex.AgentInfo;
import norterex.ConfigReader;
import norterex.ConfigWriter;
import norterex.SecretStore;
import org.jetbrains.annotations.NotNull;

/**
 * Credentials saved with the settings, whose secrets go to a secret store instead of the plain
 * settings.
 */
public abstract class StoredCredentials {
  private final SecretStore store;

  protected StoredCredentials(@NotNull SecretStore store) {
    this.store = store;
  }

  /**
   * Nothing goes into the section; the secret goes only to the store.
   */
  protected void writeSecret(@NotNull ConfigWriter section, @NotNull String key, AgentInfo secret) {
    // A null secret is passed to the store as null.
    store.write(key, secret != null ? secret.getSecret() : null);
  }

  protected AgentInfo readSecret(@NotNull ConfigReader section, @NotNull String key) {
    final String secret = store.read(key);
    // When nothing is stored, this gives null, not an AgentInfo.
    return secret != null ? new AgentInfo(secret) : null;
  }
}
