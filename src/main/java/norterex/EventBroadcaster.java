/*
 * Forwards each event to every registered listener, and is an EventListener itself, so one
 * broadcaster can be registered with another. Each fire method copies the listener list while
 * holding its lock and then calls the listeners from the copy outside the lock. A listener added
 * during delivery is therefore first called in the next round, and no lock is held while listener
 * code runs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Broadcasts events to all registered listeners.
 */
public final class EventBroadcaster implements EventListener {

  /**
   * Guarded by its own monitor. Entries are only ever added, never removed.
   */
  @NotNull
  private final List listeners;

  public EventBroadcaster() {
    listeners = new ArrayList();
  }

  public void fireEvent(final @NotNull StatusEvent event) {
    final List copy;
    synchronized (listeners) {
      copy = new ArrayList(listeners);
    }
    for (Iterator it = copy.iterator(); it.hasNext();) {
      EventListener listener = (EventListener) it.next();
      listener.fireEvent(event);
    }
  }

  public void fireChange(final @NotNull ChangeEvent event) {
    final List copy;
    synchronized (listeners) {
      copy = new ArrayList(listeners);
    }
    for (Iterator it = copy.iterator(); it.hasNext();) {
      EventListener listener = (EventListener) it.next();
      listener.fireChange(event);
    }
  }

  public void fireNotice(final @NotNull NoticeEvent event) {
    final List copy;
    synchronized (listeners) {
      copy = new ArrayList(listeners);
    }
    for (Iterator it = copy.iterator(); it.hasNext();) {
      EventListener listener = (EventListener) it.next();
      listener.fireNotice(event);
    }
  }

  public void fireEventWith(
      final @NotNull StatusEvent event, final @NotNull EventContext context) {
    final List copy;
    synchronized (listeners) {
      copy = new ArrayList(listeners);
    }
    for (Iterator it = copy.iterator(); it.hasNext();) {
      EventListener listener = (EventListener) it.next();
      listener.fireEventWith(event, context);
    }
  }

  /**
   * Hands this broadcaster to the visitor, so the visitor picks the handling.
   */
  public void accept(EventVisitor visitor) {
    visitor.accept(this);
  }

  public void acceptBack(EventVisitor visitor) {
    visitor.acceptBack(this);
  }

  /**
   * Adds a new listener. Listeners are kept until this broadcaster is discarded.
   */
  public void addListener(EventListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Casts the event to ChangeEvent, so a LegacyEvent of any other kind throws ClassCastException
   * before any listener is called.
   */
  public void fireLegacy(LegacyEvent event) {
    fireChange((ChangeEvent) event);
  }
}
