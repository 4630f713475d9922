package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a feature is finished into: the feature branch and the flow's develop branch.
 */
final class TargetModel {
  private final RefState feature;
  private final RefState develop;

  TargetModel(@Nullable RefState feature, @Nullable RefState develop) {
    this.feature = feature;
    this.develop = develop;
  }

  /**
   * "How shall 'feature/f1' get into develop?"
   */
  String getQuestion() {
    // Either branch may be null; generic words stand in, e.g. "How shall the feature get into
    // develop?"
    return "How shall " + (feature != null ? "'" + feature.getName() + "'" : "the feature") + " get into "
           + (develop != null ? develop.getName() : "develop") + "?";
  }
}
