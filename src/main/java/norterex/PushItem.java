/*
 * Holds, as given, the four inputs PushBatch needs to push one repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One repository's part of a push batch.
 */
public final class PushItem {
  final LogRepository repository;
  final RemoteEntry remote;
  final PushSpec spec;
  /**
   * Handed unchanged to PushOperation as its force flag.
   */
  final boolean force;

  public PushItem(@NotNull LogRepository repository, @NotNull RemoteEntry remote, @NotNull PushSpec spec, boolean force) {
    this.repository = repository;
    this.remote = remote;
    this.spec = spec;
    this.force = force;
  }
}
