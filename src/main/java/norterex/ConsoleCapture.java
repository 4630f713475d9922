package norterex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Copies what is written to the standard error stream into the log "norterex.console", line by
 * line, so that messages of libraries end up in the log file too.
 */
public final class ConsoleCapture {
  private ConsoleCapture() {
  }

  /**
   * Call this once: a second call wraps the first capture, and every line is then logged twice.
   */
  public static synchronized void install() {
    final PrintStream console = System.err;
    final Log log = Logs.getLog("norterex.console");
    System.setErr(new PrintStream(new ByteArrayOutputStream() {
      @Override
      public synchronized void write(int b) {
        console.write(b);
        // A newline ends the line: the buffered text is logged and cleared, and the newline itself
        // is never buffered.
        if (b == '\n') {
          log.warn(toString().trim());
          reset();
        }
        else {
          super.write(b);
        }
      }

      @Override
      public synchronized void write(byte[] bytes, int offset, int length) {
        // Array writes go through the single-byte write, so a line split over several writes is
        // still logged whole.
        for (int i = 0; i < length; i++) {
          write(bytes[offset + i]);
        }
      }
    }, true));
  }
}
