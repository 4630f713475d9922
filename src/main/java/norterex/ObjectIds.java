/*
 * Turns a JGit object id into its hexadecimal name through AnyObjectId.name().
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.jetbrains.annotations.NotNull;

public final class ObjectIds {
  private ObjectIds() {
  }

  @NotNull
  public static String toHex(@NotNull AnyObjectId id) {
    return id.name();
  }
}
