package norterex;

/**
 * Writes the SVN bridge's debug messages to the given log.
 */
class SvnDebugLog {
  final Log log;
  final NorteRexApp owner;

  SvnDebugLog(final NorteRexApp owner, final Log log) {
    this.owner = owner;
    this.log = log;
  }

  /**
   * Messages go out at debug level only, so the log's level decides whether they appear.
   */
  void log(String message) {
    log.debug(message);
  }
}
