package norterex;

/**
 * Clones the repository at a URL handed in from outside.
 */
public interface CloneUrlListener {
  void cloneFrom(String url);
}
