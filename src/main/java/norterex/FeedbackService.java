package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a feedback message is sent with: the address (from the preferences), the product line, the
 * usage statistics and the icon of the feedback window. It only holds the settings.
 */
public final class FeedbackService {

  private final String address;
  private final Statistics statistics;
  private final Image icon;
  private final String defaultMessage;
  private final ErrorReporter errorReporter;
  /**
   * Null until setProduct is called.
   */
  private String product;
  /**
   * Null until setListener is called, or again after setListener(null).
   */
  private FeedbackListener listener;

  /**
   * Address, icon, default message and error reporter may each be null; statistics may not.
   */
  FeedbackService(@Nullable String address, @NotNull Statistics statistics, @Nullable Image icon,
                  @Nullable String defaultMessage, @Nullable ErrorReporter errorReporter) {
    this.address = address;
    this.statistics = statistics;
    this.icon = icon;
    this.defaultMessage = defaultMessage;
    this.errorReporter = errorReporter;
  }

  public void setProduct(@NotNull String product) {
    this.product = product;
  }

  public void setListener(@Nullable FeedbackListener listener) {
    this.listener = listener;
  }

  @Nullable
  public String getAddress() {
    return address;
  }

  @Nullable
  public String getProduct() {
    return product;
  }

  @Nullable
  public FeedbackListener getListener() {
    return listener;
  }
}
