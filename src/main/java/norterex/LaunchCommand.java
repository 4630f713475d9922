package norterex;

/**
 * What a start of the program asks for, also sent to a running instance.
 */
enum LaunchCommand {
  /** open the repository in a project window (--open, or a plain directory argument) */
  project,
  /** open the repository in the log (--log) */
  log,
  /** open the blame of a file (--blame) */
  blame
}
