package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told which e-mail addresses got a new image.
 */
interface EmailsListener {
  /**
   * Gets all addresses that changed together, not one call per address.
   */
  void onChanged(@NotNull Set<String> emails);
}
