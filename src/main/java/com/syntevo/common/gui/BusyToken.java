package com.syntevo.common.gui;

/**
 * One reason for a view to show itself busy; see {@link BusyIndicator}.
 */
public final class BusyToken {
  private final BusyIndicator indicator;
  private boolean busy;

  BusyToken(BusyIndicator indicator) {
    this.indicator = indicator;
  }

  /**
   * @param delayTenths after how many tenths of a second the busy cursor shows
   */
  public void start(int delayTenths) {
    // All tokens of an indicator lock the same monitor, so isBusy sees the latest flag from any
    // thread.
    synchronized (indicator) {
      busy = true;
    }
    // A delayTenths of 5 gives a 500 ms delay.
    indicator.update(delayTenths * 100);
  }

  public void stop() {
    synchronized (indicator) {
      busy = false;
    }
    indicator.update(0);
  }

  boolean isBusy() {
    synchronized (indicator) {
      return busy;
    }
  }
}
