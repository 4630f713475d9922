package com.syntevo.common.gui;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import norterex.FilterContext;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The one thread that owns the display. Before the display exists, tasks run on it one after the
 * other; afterwards they go through the display's event queue.
 */
public final class GuiThread {
  /**
   * Set by the executor's factory when its single thread starts; until then isGuiThread is false
   * on every thread.
   */
  private static Thread thread;
  /**
   * One thread only, so tasks queued before the display exists run in submission order.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    thread = new Thread(runnable, "GUI");
    // The caller of invokeAndWait keeps the process alive; once it returns, nothing else should.
    thread.setDaemon(true);
    return thread;
  });
  /**
   * Volatile because it is set on one thread and read from any.
   */
  private static volatile Display display;

  private GuiThread() {
  }

  public static boolean isGuiThread() {
    return Thread.currentThread() == thread;
  }

  public static Display getDisplay() {
    return display;
  }

  public static void setDisplay(Display newDisplay) {
    display = newDisplay;
  }

  public static <T> T invokeAndWait(Callable<T> task) {
    try {
      // Runs inline: waiting for a task queued behind the current one would never end.
      if (isGuiThread()) {
        return task.call();
      }
      // Read once, so a concurrent setDisplay cannot switch queues halfway.
      final Display current = display;
      if (current == null) {
        return executor.submit(task).get();
      }
      // These arrays carry the result and the failure out of the lambda.
      final Object[] result = new Object[1];
      final Exception[] failure = new Exception[1];
      current.syncExec(() -> {
        try {
          result[0] = task.call();
        }
        catch (Exception e) {
          failure[0] = e;
        }
      });
      // Rethrown on the calling thread so callers see the task's own exception.
      if (failure[0] != null) {
        throw failure[0];
      }
      @SuppressWarnings("unchecked") final T value = (T)result[0];
      return value;
    }
    catch (ExecutionException e) {
      // Runtime exceptions pass through as thrown; checked ones are wrapped in
      // IllegalStateException.
      throw e.getCause() instanceof RuntimeException ? (RuntimeException)e.getCause() : new IllegalStateException(e.getCause());
    }
    catch (RuntimeException e) {
      // Keeps runtime exceptions from being wrapped by the catch below.
      throw e;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static void invokeAndWait(Runnable task) {
    // Also runs inline when already on the GUI thread.
    invokeAndWait(() -> {
      task.run();
      return null;
    });
  }

  public static void asyncExec(Runnable task) {
    final Display current = display;
    if (current == null) {
      // Before the display exists, tasks queue on the executor in order.
      executor.execute(task);
    }
    else if (!current.isDisposed()) {
      current.asyncExec(task);
    }
  }

  /**
   * Dispatches events until the display is disposed.
   */
  public static void runEventLoop() {
    // Requires a display to be set; must run on that display's thread.
    final Display current = display;
    while (!current.isDisposed()) {
      if (!current.readAndDispatch()) {
        // Sleeps until the next event instead of spinning on an empty queue.
        current.sleep();
      }
    }
  }

  public static void dispose() {
    final Display current = display;
    // Does nothing when no display is set or it is already disposed.
    if (current != null && !current.isDisposed()) {
      current.dispose();
    }
  }

  public static ContextProvider getContextProvider() {
    return ContextProvider.INSTANCE;
  }

  /**
   * Gives the context for a dialog opened now: the active shell as its parent.
   */
  public static final class ContextProvider {
    static final ContextProvider INSTANCE = new ContextProvider();

    public FilterContext getContext() {
      final Display current = display;
      // The parent is null when no display exists yet or it is disposed.
      final Shell shell = current != null && !current.isDisposed() ? current.getActiveShell() : null;
      return new FilterContext(shell);
    }
  }
}
