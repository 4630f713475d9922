package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Bound to the feedback service by NorteRexApp.setUpFeedback at start; keeps the
 * application context a feedback message would report about.
 */
final class FeedbackListener {

  /**
   * Both fields are final and set only by the constructor.
   */
  final NorteRexApp owner;
  final AppContext app;

  FeedbackListener(@NotNull NorteRexApp owner, @NotNull AppContext app) {
    this.owner = owner;
    this.app = app;
  }
}
