/*
 * Fixed English texts for the compare dialog, its mode choices and the compare job title;
 * modifiedInBothStates inserts the file name into its sentence.
 */
package norterex;

public class CompareMessages extends TextBase
{
  public static String modifiedInBothStates(String filename)
  {
    return "File " + filename + " modified in Index and working tree";
  }
  public static String selectFileStates() {
    return "Select the file states to compare.";
  }
  public static String indexVsWorkingTree() {
    return "Index vs. Working Tree";
  }
  public static String headVsWorkingTree() {
    return "HEAD vs. Working Tree";
  }
  public static String headVsIndex() {
    return "HEAD vs. Index";
  }
  public static String compareTitle() {
    return "Compare";
  }
}
