package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The running program as the preferences see it: its services and the background threads.
 */
public interface Application {
  @NotNull
  Services getServices();

  /**
   * Never null; runs the background threads.
   */
  @NotNull
  JobScheduler getJobScheduler();
}
