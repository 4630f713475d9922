/*
 * Lets download poll a BuildFetcher's cancelled flag under the fetcher's own monitor; pausing is
 * ignored.
 */
package norterex;

class FetcherCancelCheck implements CancelCheck {
  final BuildFetcher fetch;

  FetcherCancelCheck(BuildFetcher fetch) {this.fetch = fetch;}

  @Override
  public boolean isCancelled() {
    synchronized (fetch) {
      return fetch.cancelled;
    }
  }

  @Override
  public void setPaused(boolean p) {
    // Ignore
  }
}
