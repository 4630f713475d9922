package norterex;

/**
 * The line ending a text is written with.
 */
public enum LineSeparator {
  /**
   * PLATFORM is fixed once, from the running JVM's separator.
   */
  LF("\n"), CRLF("\r\n"), PLATFORM(System.lineSeparator());

  private final String separator;

  LineSeparator(String separator) {
    this.separator = separator;
  }

  public String getSeparator() {
    return separator;
  }
}
