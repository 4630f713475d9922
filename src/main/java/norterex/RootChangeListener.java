package norterex;

/**
 * Told when the refs of the log changed, so the roots are applied again.
 */
public interface RootChangeListener {
  void refresh();
}
