package norterex;

/**
 * The push options a window remembers between pushes: forced or not, and the remote pushed to last.
 */
public final class PushFormData implements PushOptionsView {
  private boolean forced;
  private String remoteName;

  /**
   * Returns the same value as isForced(); PushJob reads the panel's choice through this getter.
   */
  public boolean getForced() {
    return forced;
  }

  @Override
  public boolean isForced() {
    return forced;
  }

  @Override
  public void setForced(boolean forced) {
    this.forced = forced;
  }

  @Override
  public String getRemoteName() {
    return remoteName;
  }

  @Override
  public void setRemoteName(String remote) {
    this.remoteName = remote;
  }
}
