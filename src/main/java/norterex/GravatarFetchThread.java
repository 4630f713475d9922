/*
 * Thread whose run method hands control to the cache's processQueue loop for its whole life.
 */
package norterex;

class GravatarFetchThread extends Thread {

  final GravatarCache cache;

  GravatarFetchThread(GravatarCache cache, String name) {
    super(name);
    this.cache = cache;
  }

  @Override
  public void run() {
    cache.processQueue();
  }
}
