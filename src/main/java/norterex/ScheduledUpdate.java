/*
 * Immutable description of an announced update: the control file URL, its build number, and the
 * maximum delay in seconds from which scheduleUpdate draws a random start time.
 */
package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class ScheduledUpdate {
  @NotNull
  private final URL url;
  private final int build;
  private final int delaySeconds;

  public ScheduledUpdate(URL url, int build, int delaySeconds) {
    this.url = url;
    this.build = build;
    this.delaySeconds = delaySeconds;
  }

  public URL getUrl() {
    return url;
  }

  public int getBuild() {
    return build;
  }

  public int getDelaySeconds() {
    return delaySeconds;
  }
}
