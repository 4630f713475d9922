package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The re-check of a Git operation after the selected refs were read again; OperationCallback
 * completes it.
 */
class ApplicabilityRefresh {
  /**
   * The operation to check again once the refs have been read.
   */
  final RepositoryOperation operation;

  ApplicabilityRefresh(@NotNull RepositoryOperation operation) {
    this.operation = operation;
  }
}
