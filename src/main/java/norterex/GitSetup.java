package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

/**
 * Sets JGit up for the program: the user's home folder that JGit reads ~/.gitconfig from.
 */
public final class GitSetup {
  private GitSetup() {
  }

  public static void init() {
    // JGit's default file system then reads ~/.gitconfig below Java's user.home.
    FS.DETECTED.setUserHome(new File(System.getProperty("user.home")));
  }
}
