/*
 * Finishes one fetch on the UI thread. It caches the image or the placeholder under the address,
 * hands a fetched image to each listener still pending on that address, clears the address from
 * both pending maps and wakes the fetch thread.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;

class IconDelivery implements Runnable {

  final String email;

  final Image image;

  final GravatarCache cache;

  IconDelivery(GravatarCache cache, String email, Image image) {
    this.cache = cache;
    this.email = email;
    this.image = image;
  }

  public void run() {
    synchronized (cache) {
      cache.imagesByEmail.put(email, image != null ? image : cache.placeholderImage);
      if (GravatarCache.log.isDebugEnabled()) {
        GravatarCache.log.debug("cached icon for " + email);
      }

      Set listeners = (Set)cache.pendingByEmail.get(email);
      // The set is null when the fetch thread has already cleared all pending requests because the
      // cache was disabled.
      if (listeners != null) {
        for (IconListener listener : (Set<IconListener>)listeners) {
          if (GravatarCache.log.isDebugEnabled()) {
            GravatarCache.log.debug("set icon for " + email + " on " + ListenerNames.nameOf(listener));
          }
          // After a failed fetch, listeners keep the blank image they were given when they asked.
          if (image != null) {
            listener.setIcon(image);
          }
          cache.pendingEmailByListener.remove(listener);
        }
        cache.pendingByEmail.remove(email);
        // The fetch thread waits for the delivery before it takes the next address.
        cache.notifyAll();
      }
    }
  }
}
