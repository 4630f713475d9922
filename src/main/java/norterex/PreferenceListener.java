/*
 * Callback that is told the key of a preference that changed.
 */
package norterex;

public interface PreferenceListener {
  void preferenceChanged(String key);
}
