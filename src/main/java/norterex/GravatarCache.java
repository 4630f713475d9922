/*
 * Caches avatar images per lowercased e-mail address and fetches the missing ones on one
 * low-priority daemon thread. On the UI thread, requestIcon either answers from imagesByEmail at
 * once, or hands the listener the blank image, records it as pending for that address and wakes
 * the fetch thread. processQueue takes one pending address, downloads its image, passes the result
 * to IconDelivery on the UI thread and then waits until that delivery has removed the address. The
 * three maps are shared by both threads and guarded by the cache's own monitor.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.syntevo.common.gui.Gui;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides a cache for Gravatar icons.
 */
public final class GravatarCache {

  @NotNull
  static final Log log = Logs.getLog("norterex.gravatarCache");

  /**
   * Starts with the null address mapped to the placeholder. A failed fetch is also stored as the
   * placeholder, so once an address has been delivered it is answered from here and never fetched
   * again.
   */
  @NotNull
  final Map/*<String,Image>*/ imagesByEmail;

  /**
   * Maps an address to the set of listeners waiting for it. A key stays here until its delivery
   * runs, even while the fetch for it is in progress.
   */
  @NotNull
  final Map/*<String,Set<IconListener>>*/ pendingByEmail;

  /**
   * Reverse of pendingByEmail. Each listener waits on at most one address at a time.
   */
  @NotNull
  final Map/*<IconListener,String>*/ pendingEmailByListener;

  private final Image emptyImage;

  final Image placeholderImage;

  private final int size;

  private final NetworkSettings proxySettings;

  private final ClientInfo agentInfo;

  private final Display display;

  /**
   * When false, requestIcon ignores new requests, and the fetch thread drops all pending ones the
   * next time it wakes.
   */
  private boolean enabled = true;

  /**
   * Uses a size of 64, which sets the pixel size of the blank image and the ?s=64 part of each
   * URL.
   */
  public GravatarCache(@NotNull NetworkSettings proxySettings, @NotNull ClientInfo agentInfo, @NotNull Display display) {
    this(64, proxySettings, agentInfo, display);
  }

  private GravatarCache(int size, @NotNull NetworkSettings proxySettings, @NotNull ClientInfo agentInfo, @NotNull Display display) {
    imagesByEmail = new HashMap();
    pendingByEmail = new HashMap();
    pendingEmailByListener = new HashMap();
    enabled = true;

    this.size = size;
    this.proxySettings = proxySettings;
    this.agentInfo = agentInfo;
    this.display = display;

    Image placeholder = new Image(display, size, size);
    Gui.images().register(placeholder);

    emptyImage = placeholder;

    placeholderImage = placeholder;
    // HashMap accepts a null key, so a request with no address finds the placeholder here and is
    // never queued.
    imagesByEmail.put(null, placeholderImage);

    // The thread is started from the constructor and runs processQueue for as long as it lives.
    // Being a daemon, it does not keep the JVM alive.
    Thread thread = new GravatarFetchThread(this, "gravatar-fetching-thread");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void requestIcon(@Nullable String emailAddress, @NotNull IconListener listener) {
    Gui.checkUiThread();

    if (!enabled) {
      log.debug("gravatar cache disabled.");
      return;
    }

    if (log.isDebugEnabled()) {
      log.debug("request to set gravatar for " + emailAddress + " on " + ListenerNames.nameOf(listener));
    }

    if (emailAddress != null) {
      // Lowercasing with Locale.US lets different spellings of one address share a single cache
      // entry and a single fetch.
      emailAddress = emailAddress.toLowerCase(Locale.US);
    }

    String pendingEmail = (String)pendingEmailByListener.get(listener);

    // A repeated request for the same pending address changes nothing. For a different address,
    // the listener is first detached from the old one, so a late delivery of that address no
    // longer sets its icon.
    if (pendingEmail != null) {
      if (pendingEmail.equals(emailAddress)) {
        if (log.isDebugEnabled()) {
          log.debug("ignore, email already pending on " + ListenerNames.nameOf(listener));
        }
        return;
      }

      if (log.isDebugEnabled()) {
        log.debug("previous " + pendingEmail + " was pending on " + ListenerNames.nameOf(listener));
      }

      Set listeners = (Set)pendingByEmail.get(pendingEmail);
      Checks.notNull(listeners);

      boolean removed = listeners.remove(listener);
      // Both maps must agree: a listener recorded in pendingEmailByListener has to be in that
      // address's set.
      Checks.check(removed);

      pendingEmailByListener.remove(listener);
    }

    Image image = (Image)imagesByEmail.get(emailAddress);

    if (image != null) {
      if (log.isDebugEnabled()) {
        log.debug("using cached icon for " + emailAddress);
      }
      listener.setIcon(image);
    } else {
      // The listener shows the blank image until IconDelivery supplies the fetched one.
      listener.setIcon(emptyImage);

      pendingEmailByListener.put(listener, emailAddress);

      Set listeners = (Set)pendingByEmail.get(emailAddress);
      if (listeners == null) {
        listeners = new HashSet();
        pendingByEmail.put(emailAddress, listeners);
      }

      listeners.add(listener);

      if (log.isDebugEnabled()) {
        log.debug(emailAddress + " scheduled on " + ListenerNames.nameOf(listener));
      }
      // Wakes the fetch thread if it is waiting in processQueue for work.
      notifyAll();
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  void processQueue() {
    try {
      while (true) {
        String email;
        synchronized (this) {
          while (pendingByEmail.isEmpty()) {
            wait();
          }
          // The key stays in pendingByEmail until IconDelivery removes it on the UI thread.
          email = (String)pendingByEmail.keySet().iterator().next();
        }

        if (!enabled) {
          synchronized (this) {
            log.debug("gravatar cache disabled; clearing pending requests.");
            pendingByEmail.clear();
            pendingEmailByListener.clear();
          }
        } else {
          Image image = fetchImage(email);
          Gui.invokeLater(new IconDelivery(this, email, image));
          synchronized (this) {
            // Waits for the delivery to remove the address. Without this wait, the same key, which
            // is still in the map, would be picked and fetched again.
            while (pendingByEmail.containsKey(email)) {
              wait();
            }
          }
        }
      }
    } catch (InterruptedException e) {
      // An interrupt ends the loop, and with it the fetch thread, so later requests stay pending.
      log.error("interrupted", e);
    }
  }

  /**
   * Returns null when no URL can be built or the image cannot be read. IconDelivery then caches
   * the placeholder for that address.
   */
  private Image fetchImage(String email) {
    final String url = buildUrl(email);
    if (log.isDebugEnabled()) {
      log.debug(email + " -> " + url);
    }

    if (url == null) {
      return null;
    }

    try {
      InputStream is = Connections.open(
          new URL(url),
          10000,
          10000,
          proxySettings,
          new UserAgentHeader(agentInfo, Gui.clientInfo().userAgent())).getInputStream();
      try {
        Image image = new Image(display, is);
        Gui.images().register(image);
        return image;
      } finally {
        // Closed in finally, so the stream is released even when decoding the image throws.
        is.close();
      }
    } catch (SWTException e) {
      log.error("could not read " + url, e);
      return null;
    } catch (MalformedURLException e) {
      // Rethrown unchecked. processQueue catches only InterruptedException, so this exception ends
      // the fetch thread.
      throw new GitRuntimeException(url, e);
    } catch (IOException e) {
      log.error("could not read " + url, e);
      return null;
    }
  }

  /**
   * Appends, in order, the base from the avatar.url setting or its local default, the 32 lowercase
   * hex digits of the address's MD5 digest, ".jpg", and "?s=" followed by the size, for example
   * "?s=64".
   */
  @Nullable
  private String buildUrl(@Nullable String email) {
    byte[] md5 = md5(email);
    if (md5 == null) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    sb.append(GlobalSettings.getString("avatar.url", "http://127.0.0.1:8124/avatar/"));
    for (byte b : md5) {
      // b >> 4 sign-extends a negative byte, but appendHexDigit masks with 0xF. For the byte 0xAB
      // (-85), -85 >> 4 is -6, and -6 & 0xF is 10, giving 'a'; then 0xAB & 0xF gives 'b'.
      appendHexDigit(b >> 4, sb);
      appendHexDigit(b, sb);
    }
    sb.append(".jpg");

    sb.append("?s=");
    sb.append(size);

    return sb.toString();
  }

  private void appendHexDigit(int digit, StringBuilder sb) {
    sb.append("0123456789abcdef".charAt(digit & 0xF));
  }

  /**
   * Returns null if MD5 or the CP1252 charset is unavailable, so no fetch happens. requestIcon
   * never queues the null address, because the cache already answers it.
   */
  @Nullable
  private static byte[] md5(@Nullable String input) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      return md5.digest(input.getBytes("CP1252"));
    } catch (NoSuchAlgorithmException e) {
      return null;
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
}
