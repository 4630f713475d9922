package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps secrets (passwords, tokens) apart from the plain settings.
 */
public interface SecretStore {
  /**
   * The secret for the key, or null; callers must handle null.
   */
  @Nullable
  String read(@NotNull String key);

  /**
   * @param secret null removes it
   */
  void write(@NotNull String key, @Nullable String secret);
}
