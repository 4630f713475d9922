package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Owns the usage statistics of the running program.
 */
final class StatisticsProvider {

  /**
   * One instance per provider, created with the provider.
   */
  private final Statistics statistics = new Statistics();

  @NotNull
  public Statistics getStatistics() {
    return statistics;
  }
}
