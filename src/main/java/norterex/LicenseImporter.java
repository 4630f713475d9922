package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Takes license files into the settings directory.
 */
public interface LicenseImporter {

  /**
   * The settings directory that imported license files are copied to, and that the current
   * license is read from.
   */
  void setTargetDir(File dir);

  /**
   * Whether the file exists and is a well-formed license file. A file that passes may still be
   * refused by importFrom, for example a commercial license that does not cover this version.
   */
  boolean canImport(File file);

  /**
   * Validates the license file and copies it into the target directory, where it becomes the
   * current license.
   */
  void importFrom(File file) throws IOException, LicenseException;
}
