package norterex;

/**
 * Which refs of a tree are checked (shown in the log); a tree without options shows no check boxes.
 */
public interface ViewOptions {
  boolean isChecked(Object ref);

  void setChecked(Object ref, boolean checked);
}
