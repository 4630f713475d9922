package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the feedback service (see NorteRexApp.setUpFeedback).
 */
public final class FeedbackServices {

  private FeedbackServices() {
  }

  /**
   * @param defaultMessage text the feedback form starts with; may be null
   */
  @NotNull
  public static FeedbackService create(@Nullable String address, @NotNull Statistics statistics, @Nullable Image icon,
                                       @Nullable String defaultMessage, @Nullable ErrorReporter errorReporter) {
    // A new service on every call; product and listener start unset and are set on the returned
    // object.
    return new FeedbackService(address, statistics, icon, defaultMessage, errorReporter);
  }
}
