/*
 * Which two states of a file a compare shows.
 */
package norterex;

public enum CompareMode {
  HEAD_VS_WORKING_TREE,
  HEAD_VS_INDEX,
  INDEX_VS_WORKING_TREE
}
