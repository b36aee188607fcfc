/*
 * Kinds of data a dictionary file can carry; DataTypeFilter matches against these.
 */
package app.dictionary;

public enum DataType {
  Unknown,
  ModifierData,
  WordFile,
  MultipleWordData,
  Details,
  RankingList,
  Categories
}
