package norterex;

/**
 * Which refs of a tree are checked (shown in the log); a tree without options shows no check boxes.
 */
public interface ViewOptions {
  boolean isChecked(Object ref);

  /**
   * The tree calls this when the user toggles a box; such changes are not reported back to
   * listeners.
   */
  void setChecked(Object ref, boolean checked);

  /**
   * Told when the checked refs change other than through {@link #setChecked} from the tree. Options that only the
   * tree changes never tell, so by default the listener is not kept.
   */
  default void addListener(Runnable listener) {
  }
}
