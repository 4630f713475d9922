package norterex;

/**
 * Something to do when the view asks for it (e.g. load more rows after scrolling).
 */
interface Trigger {
  void trigger();
}
