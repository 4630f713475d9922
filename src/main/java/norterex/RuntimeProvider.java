package norterex;

/**
 * The Git and Mercurial executables a clone may use, and messages for the user.
 */
public interface RuntimeProvider {
  /**
   * Each executable is looked up for the given context.
   */
  GitEnvironment getGitEnvironment(FilterContext context);

  HgEnvironment getHgEnvironment(FilterContext context);

  void showMessage(String message, FilterContext context);
}
