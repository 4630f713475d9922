/*
 * Fixed English strings for the clone wizard and its messages, each returned by a static method;
 * CloneAction shows getNotAvailableMessage when no repository kind can be offered. The two type
 * labels pick their wording from which repository kinds are enabled.
 */
package norterex;

public final class CloneTexts extends TextBase {
    public static String getNotAvailableMessage() {
        return "Neither Git nor Mercurial can be run. Please check the executables in the settings.";
    }

    public static String getPathLabel() {
        return "Path";
    }

    public static String getCloneDirectoryHint() {
        return "Select the directory to which the repository should be cloned.";
    }

    public static String getProjectNameLabel() {
        return "Project Name";
    }

    /**
     * Checks run from the widest combination down. All three false throws.
     */
    public static String getRemoteTypeLabel(boolean git, boolean svn, boolean hg) {
        // Example: git and hg true with svn false fail the first two tests and return the Git or
        // Mercurial label.
        if (git && svn && hg) {
            return "Remote Git, Mercurial or SVN repository";
        }
        if (git && svn) {
            return "Remote Git or SVN repository";
        }
        if (git && hg) {
            return "Remote Git or Mercurial repository";
        }
        if (svn && hg) {
            return "Remote Mercurial or SVN repository";
        }
        if (git) {
            return "Remote Git repository";
        }
        if (svn) {
            return "Remote SVN repository";
        }
        if (hg) {
            return "Remote Mercurial repository";
        }
        throw new GitRuntimeException();
    }

    public static String getLocalTypeLabel(boolean git, boolean hg) {
        // Both flags true, or both false, give the combined label. Past this test exactly one flag
        // is true, so when git is false the check on hg always passes. Example: (false, true)
        // gives the Mercurial label.
        if ((git && hg) || (!git && !hg)) {
            return "Local Git or Mercurial repository";
        }
        if (git) {
            return "Local Git repository";
        }
        Checks.check(hg);
        return "Local Mercurial repository";
    }

    public static String getRepositoryUrlLabel() {
        return "Repository URL";
    }

    public static String getLocalDirectoryLabel() {
        return "Local Directory";
    }

    public static String getLocalRepoHint() {
        return "Select the local Git or Mercurial repository which should be cloned.";
    }

    public static String getRemoteUrlHint() {
        return "Please specify the URL of the remote repository to be cloned.";
    }

    public static String getUnsupportedRepoMessage() {
        return "You can't clone this type of repository here.";
    }

    public static String getLocalRootHint() {
        return "Please specify the root directory of a local repository.";
    }

    public static String getSvnMappingLabel() {
        return "Map SVN trunk, tags and branches to Git";
    }
}
