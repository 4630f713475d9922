/*
 * Copies an input stream to an output stream one byte at a time until end of input, then
 * optionally closes the output. In every case it releases a semaphore so that a waiting caller
 * knows the copy has ended. A read or write error is stored for checkError to rethrow as
 * RebaseException, unless the pump closes its output or was cancelled. In those cases the error is
 * only logged at debug level.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class OutputPump extends StreamTask {

  @NotNull
  private static final Log log = Logs.getLog("norterex.core.executable");

  @NotNull
  private final String name;

  @NotNull
  private final InputStream input;

  @NotNull
  private final OutputStream output;
  /**
   * Released once per pump run, in finally, whether the copy succeeded or failed.
   */
  @Nullable
  private final Semaphore finishedSignal;
  private final boolean closeOutput;
  @Nullable
  private IOException error;
  private boolean cancelled;

  public OutputPump(
      @NotNull String name,
      @NotNull InputStream input,
      @NotNull OutputStream output,
      @Nullable Semaphore finishedSignal,
      boolean closeOutput) {
    this.name = name;
    this.input = input;
    this.output = output;

    this.finishedSignal = finishedSignal;
    this.closeOutput = closeOutput;
  }

  @Override
  protected void pump() {
    log.debug(name + " starts processing output.");

    try {
      int c = input.read();

      while (c != -1) {
        output.write(c);
        // Flushing after every byte passes the output on as soon as it is read.
        output.flush();
        c = input.read();
      }
      
      if (closeOutput) {
        output.close();
      }
      
    } catch (IOException e) {
      synchronized (this) {
        if (!closeOutput && !cancelled) {
          log.error("error reading " + name, e);
          error = e;
        } else {
          log.debug("error reading " + name, e);
        }
      }
    } finally {
      if (finishedSignal != null) {
        finishedSignal.release();
      }
      log.debug(name + " finished.");
    }
  }

  @Override
  public String toString() {
    return name;
  }


  /**
   * Sees an error only once pump has recorded it, so callers check after acquiring the finished
   * signal.
   */
  public synchronized void checkError() throws RebaseException {
    IOException e = error;
    if (e != null) {
        throw new RebaseException(e);
    }
  }

  /**
   * Does not stop the copy loop. It only makes a later error be logged at debug level instead of
   * being stored.
   */
  public synchronized void cancel() {
    cancelled = true;
  }
}
