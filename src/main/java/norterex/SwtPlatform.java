/*
 * Fixed set of SWT platform instances, each holding the 'windowing.os' identifier that toString
 * returns. A static initializer picks current from the prefix of the os.name system property and
 * leaves it null for unlisted systems. parse maps an SWT jar name to one of the instances by
 * reading tokens from the end of the name. No equals is defined, so instances compare by identity;
 * this holds because the constructor is private and only the five constants are created.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Enumeration for SWT platform.
 *
 */
public final class SwtPlatform {
  public static final SwtPlatform WIN32 = new SwtPlatform("win32.win32");
  public static final SwtPlatform COCOA = new SwtPlatform("cocoa.macosx");
  public static final SwtPlatform GTK_LINUX = new SwtPlatform("gtk.linux");
  public static final SwtPlatform GTK_SOLARIS = new SwtPlatform("gtk.solaris");
  public static final SwtPlatform GTK_FREEBSD = new SwtPlatform("gtk.freebsd");

  public static SwtPlatform current;

  static {
    String osName = System.getProperty("os.name");
    if (osName.startsWith("Windows")) {
      current = WIN32;
    } else if (osName.startsWith("Linux")) {
      current = GTK_LINUX;
    } else if (osName.startsWith("Mac")) {
      current = COCOA;
    } else if (osName.startsWith("SunOS")) {
      current = GTK_SOLARIS;
    } else if (osName.startsWith("FreeBSD")) {
      current = GTK_FREEBSD;
    } else {
      current = null;
    }
  }

  /**
   * Takes a string like <code>org.eclipse.swt.gtk.linux.x86_64.jar</code> and decodes
   * SWT platform type.
   */
  public static SwtPlatform parse(@NotNull String name) {
    // The name is split on dots. At least four tokens are needed because the platform pair, the
    // architecture and a trailing extension are all read from the end.
    List<String> fileNameTokens = Strings.split(name, ".", false);
    if (fileNameTokens.size() < 4) {
      return null;
    }

    // Example: 'org.eclipse.swt.gtk.linux.x86_64.jar' gives seven tokens, so tokens 3 and 4 form
    // 'gtk.linux' and token 5 is 'x86_64'. The final 'jar' is ignored, and the result is
    // GTK_LINUX.
    String platformName = fileNameTokens.get(fileNameTokens.size() - 4) + "." + fileNameTokens.get(fileNameTokens.size() - 3);
    String architectureName = fileNameTokens.get(fileNameTokens.size() - 2);

    if (WIN32.swtId.equals(platformName) && (("x86".equals(architectureName) || "x86_64".equals(architectureName)))) {
      return WIN32;
    } else if (GTK_LINUX.swtId.equals(platformName) && (("x86".equals(architectureName) || "x86_64".equals(architectureName)))) {
      return GTK_LINUX;
    } else if (COCOA.swtId.equals(platformName) && (("x86".equals(architectureName) || "x86_64".equals(architectureName)))) {
      return COCOA;
    } else if (GTK_SOLARIS.swtId.equals(platformName) && (("x86".equals(architectureName) || "sparc".equals(architectureName)))) {
      return GTK_SOLARIS;
    } else if (GTK_FREEBSD.swtId.equals(platformName) && (("x86".equals(architectureName) || "x86_64".equals(architectureName)))) {
      return GTK_FREEBSD;
    }

    return null;
  }

  private final String swtId;

  private SwtPlatform(String swtId) {
    this.swtId = swtId;
  }

  /**
   * Returns the <code>gtk.linux</code> like identifier for given platform.
   */
  @Override
  public String toString() {
    return swtId;
  }
}
