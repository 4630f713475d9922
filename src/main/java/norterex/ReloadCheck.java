package norterex;

import java.util.concurrent.Callable;

/**
 * A check run on the GUI thread while a log loads: should loading go on?
 */
interface ReloadCheck extends Callable<Boolean> {
  Boolean checkReload();

  @Override
  default Boolean call() {
    // Adapts checkReload to Callable, so the check can run wherever a Callable is accepted.
    return checkReload();
  }
}
