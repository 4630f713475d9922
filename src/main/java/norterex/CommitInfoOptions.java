package norterex;

/**
 * How the blame reads commits; CommitInfo.of takes each commit as it is.
 */
public final class CommitInfoOptions {
}
