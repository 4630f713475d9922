package norterex;

import org.eclipse.swt.SWT;

/**
 * How important a notice is; decides the icon it is shown with.
 */
public enum NoticeLevel {
  INFO(SWT.ICON_INFORMATION),
  WARNING(SWT.ICON_WARNING),
  ERROR(SWT.ICON_ERROR);

  /**
   * An SWT icon constant for Display.getSystemImage; that image belongs to the display and is not
   * disposed here.
   */
  private final int systemIcon;

  NoticeLevel(int systemIcon) {
    this.systemIcon = systemIcon;
  }

  /**
   * The SWT system image id (Display.getSystemImage) for this level.
   */
  public int getSystemIcon() {
    return systemIcon;
  }
}
