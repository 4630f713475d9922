package norterex;

/**
 * Asks to unlock secrets in a dialog with the given title over the context's window.
 */
final class DialogUnlockContext implements UnlockContext {
  /**
   * Package-private fields, read directly within the package.
   */
  final String title;
  final FilterContext context;

  DialogUnlockContext(String title, FilterContext context) {
    this.title = title;
    this.context = context;
  }
}
