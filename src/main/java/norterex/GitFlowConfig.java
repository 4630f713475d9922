package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The configuration of git-flow.
 */
@SuppressWarnings("WeakerAccess")
public class GitFlowConfig {

    /**
     * The default configuration of git-flow.
     */
    public static final GitFlowConfig DEFAULT = new GitFlowConfig(
            "develop", "master", "feature/", "release/", "hotfix/", "support/", "", "origin");

    /**
     * All eight fields are final and set once, so an instance never changes after it is built.
     */
    private final String developBranch;
    private final String masterBranch;
    private final String featurePrefix;
    private final String releasePrefix;
    private final String hotfixPrefix;
    private final String supportPrefix;
    /**
     * May be empty, as in DEFAULT, where version tags carry no prefix.
     */
    private final String versionTagPrefix;
    /**
     * Only fromConfig and the constructor set this; create and fromConfig never pass null, but
     * getRemote still checks.
     */
    private final String remoteName;

    /**
     * Creates a new instance with the given configuration.
     *
     * @param developBranch    the develop branch to use, not <code>null</code>
     * @param masterBranch     the master branch to use, not <code>null</code>
     * @param featurePrefix    the prefix for feature branches, not <code>null</code>
     * @param releasePrefix    the prefix for release branches, not <code>null</code>
     * @param hotfixPrefix     the prefix for hotfix branches, not <code>null</code>
     * @param supportPrefix    the prefix for support branches, not <code>null</code>
     * @param versionTagPrefix the prefix for version-tags, not <code>null<code/>
     * @param remoteName       the name of the default remote, not <code>null</code>
     * @return the created instance, never <code>null</code>
     * @throws IllegalArgumentException if any argument is <code>null</code>
     */
    @NotNull
    public static GitFlowConfig create(@NotNull String developBranch,
                                       @NotNull String masterBranch,
                                       @NotNull String featurePrefix,
                                       @NotNull String releasePrefix,
                                       @NotNull String hotfixPrefix,
                                       @NotNull String supportPrefix,
                                       @NotNull String versionTagPrefix,
                                       @NotNull String remoteName) {
        if (developBranch == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (masterBranch == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (featurePrefix == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (releasePrefix == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        if (hotfixPrefix == null)
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        if (supportPrefix == null)
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        if (versionTagPrefix == null)
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        if (remoteName == null)
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        return new GitFlowConfig(developBranch, masterBranch,
                featurePrefix, releasePrefix, hotfixPrefix, supportPrefix,
                versionTagPrefix, remoteName);
    }

    /**
     * Tests, if the given repository may support git-flow.
     *
     * @param context the context, not <code>null</code>
     * @return <code>true</code> if the given context may
     * have git-flow support (git-flow in combination with SVN
     * repositories is not supported), <code>false</code> otherwise.
     * @throws IllegalArgumentException if the argument is <code>null</code>
     */
    public static boolean supportsGitFlow(@NotNull GitRepository context) {
        if (context == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // SVN-backed repositories are the only ones excluded; every other repository may use
        // git-flow.
        return !ScopedHandle.isSvnRepository(context);
    }

    /**
     * Loads the configuration that is used in the context. This reads
     * the local git configuration of the repository.
     *
     * @param context the context, not <code>null</code>
     * @return the loaded configuration or <code>null</code> if
     * git-flow was not activated in the given context or SVN is used.
     * @throws IllegalArgumentException if the argument is <code>null</code>
     */
    @Nullable
    public static GitFlowConfig load(@NotNull GitRepository context) {
        if (context == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        // SVN repositories report no configuration instead of failing, unlike save and
        // clearConfig, which throw.
        if (!supportsGitFlow(context))
            return null;

        final StoredConfig localConfig = context.getRepository().getConfig();
        // Without a "gitflow" section git-flow counts as not set up, so defaults are not handed
        // out for unconfigured repositories.
        if (!hasGitflowSection(localConfig))
            return null;

        // Keys missing inside an existing section fall back to the DEFAULT values one by one.
        return fromConfig(localConfig);
    }

    /**
     * Loads the configuration from the .gitflow file that is in a
     * repository.
     *
     * @param repository the repository, not <code>null</code>
     * @return the loaded configuration or <code>null</code> if the
     * gitflow was not activated or SVN was used.
     * @throws IllegalArgumentException if the argument is <code>null</code>
     * @throws RebaseException      if the on-disk configuration is
     *                                  corrupt
     */
    @Nullable
    @SneakyThrows
    public static GitFlowConfig loadFromGitflowFile(@NotNull GitRepository repository) {
        if (repository == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        if (!supportsGitFlow(repository))
            return null;

        // The .gitflow file lives in the working tree and uses git config syntax, unlike the local
        // config under the git directory.
        final File gitflowFile = new File(repository.getWorkingTree(), ".gitflow");
        if (!gitflowFile.isFile())
            return null;

        // A fresh FileBasedConfig is empty until load() runs, so the load must come before the
        // section test.
        final FileBasedConfig fileConfig = new FileBasedConfig(gitflowFile, repository.getFileSystem());
        try {
            fileConfig.load();
        } catch (IOException e) {
            // Both load failures are wrapped the same way; @SneakyThrows lets the checked
            // RebaseException pass without a throws clause.
            throw new RebaseException(e);
        } catch (ConfigInvalidException e) {
            throw new RebaseException(e);
        }
        if (!hasGitflowSection(fileConfig))
            return null;

        return fromConfig(fileConfig);
    }

    /**
     * Writes the given configuration into the local git configuration
     * in the given context.
     *
     * @param gitFlowConfig the configuration, not <code>null</code>
     * @param context       the context, not <code>null</code>
     * @throws IllegalArgumentException if any argument is
     *                                      <code>null</code>
     * @throws RebaseException      if the configuration could not
     *                                      be saved or Git-Flow is not supported
     */
    @SneakyThrows
    public static void save(@NotNull GitFlowConfig gitFlowConfig,
                            @NotNull GitRepository context) {
        if (gitFlowConfig == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

        if (!supportsGitFlow(context))
            throw new RebaseException("Can't use Git-Flow in combination with SVN repositories.");

        // Keys are staged in memory first and reach disk only with the single save() below.
        final StoredConfig localConfig = context.getRepository().getConfig();
        setBranchName("develop", gitFlowConfig.developBranch, localConfig);
        setBranchName("master", gitFlowConfig.masterBranch, localConfig);
        setPrefix("feature", gitFlowConfig.featurePrefix, localConfig);
        setPrefix("release", gitFlowConfig.releasePrefix, localConfig);
        setPrefix("hotfix", gitFlowConfig.hotfixPrefix, localConfig);
        setPrefix("support", gitFlowConfig.supportPrefix, localConfig);
        setPrefix("versiontag", gitFlowConfig.versionTagPrefix, localConfig);

        // A null remote unsets the "remote" key instead of writing an empty value.
        final RefKey remote = gitFlowConfig.getRemote();
        setBranchName("remote", (remote != null) ? remote.getName() : null, localConfig);

        try {
            localConfig.save();
        } catch (IOException e) {
            throw new RebaseException(e);
        }
    }

    /**
     * Clears the configuration in the given context.
     *
     * @param context the context, not <code>null</code>
     * @throws IllegalArgumentException if the context is
     *                                      <code>null</code>
     * @throws RebaseException      if the configuration could not
     *                                      be saved or Git-Flow is not supported
     */
    @SneakyThrows
    public static void clearConfig(@NotNull GitRepository context) {
        if (context == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

        if (!supportsGitFlow(context))
            throw new RebaseException("Can't use Git-Flow in combination with SVN repositories.");

        final StoredConfig localConfig = context.getRepository().getConfig();
        // Removes only the branch and prefix subsections; other entries of the gitflow section
        // stay.
        localConfig.unsetSection("gitflow", "branch");
        localConfig.unsetSection("gitflow", "prefix");
        try {
            localConfig.save();
        } catch (IOException e) {
            throw new RebaseException(e);
        }
    }

    /**
     * Tests if both main-branches exist and belong to the same remote.
     *
     * @param config the configuration, not <code>null</code>
     * @param refs   the reference-store, not <code>null</code>
     * @return <code>true</code> if both main-branches are present,
     * <code>false</code> otherwise.
     * @throws IllegalArgumentException if any argument is
     *                                      <code>null</code>
     */
    public static boolean hasMainBranches(@NotNull GitFlowConfig config, @NotNull RefStore refs) {
        if (config == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (refs == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        // True only when both branches resolve and share one remote, not merely when both exist.
        return findMainBranchRemote(config, refs) != null;
    }

    /**
     * Looks for the remote that both main-branches belong to.
     *
     * @param config the configuration, not <code>null</code>
     * @param refs   the reference-store, not <code>null</code>
     * @return the common remote of the main-branches, or
     * <code>null</code> if they have not been found or do not
     * share a remote.
     * @throws IllegalArgumentException if any argument is
     *                                      <code>null</code>
     */
    @Nullable
    public static RefKey findMainBranchRemote(@NotNull GitFlowConfig config, @NotNull RefStore refs) {
        if (config == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (refs == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

        final CommitEntry developTip = refs.find(config.getDevelopBranch());
        final CommitEntry masterTip = refs.find(config.getMasterBranch());

        // A missing tip for either branch yields null, the same as branches on different remotes.
        if ((developTip != null) && (masterTip != null)) {
            // A local branch counts as the remote branch it tracks, so local develop and master
            // tracking branches of one remote give that remote.
            final RefState developBranch = developTip.hasTracking() ? developTip.getTrackedRef().getState() : developTip.getState();
            final RefState masterBranch = masterTip.hasTracking() ? masterTip.getTrackedRef().getState() : masterTip.getState();

            if ((developBranch != null) && (masterBranch != null)) {
                final RefKey devRemote = developBranch.getKey();
                final RefKey masterRemote = masterBranch.getKey();

                // Compare.equal is used so two null remotes count as equal; two branches that track
                // no remote then return null, which hasMainBranches reads as "not found".
                if (Compare.equal(devRemote, masterRemote))
                    return devRemote;
            }
        }

        return null;
    }

    /**
     * Looks for a remote that has both main-branches.
     *
     * @param refs    the reference-store, not <code>null</code>
     * @param config  the configuration, not <code>null</code>
     * @param context the context, not <code>null</code>
     * @return the found remote, or <code>null</code> if none
     * was found.
     * @throws IllegalArgumentException if any argument is
     *                                      <code>null</code>
     */
    @Nullable
    public static RemoteEntry findGitFlowRemote(
            @NotNull RefStore refs,
            @NotNull GitFlowConfig config,
            @NotNull GitRepository context) {
        if (refs == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

        // The default remote is tried first so it wins when several remotes carry both main
        // branches.
        final RemoteEntry defaultRemote = refs.getDefaultRemote();
        if ((defaultRemote != null) && isMainBranchSet(defaultRemote, config, context))
            return defaultRemote;

        final List<RemoteEntry> remotes = refs.getRemotes();
        // Otherwise remotes are tried in list order and the first match is returned.
        for (final RemoteEntry remote : remotes) {
            if (isMainBranchSet(remote, config, context))
                return remote;
        }

        return null;
    }

    /**
     * Tests if code is currently not on the master branch.
     *
     * @param context the context to test on, not <code>null</code>
     * @return <code>true</code> if there is no current branch, no
     * git-flow configuration or the current branch is not the
     * master branch, <code>false</code> otherwise.
     * @throws IllegalArgumentException if the context is <code>null</code>
     */
    public static boolean isNonMainBranch(@NotNull RepositoryContext context) {
        if (context == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        final RefState currentBranch = context.getCurrentBranch();
        final GitFlowConfig gitflow = context.getGitFlowConfig();
        // Any missing piece counts as "not on master", so callers treat an unknown state as
        // allowed.
        return (currentBranch == null) || (gitflow == null) || !gitflow.isMasterBranch(currentBranch);
    }

    /**
     * Creates a new instance with the given settings.
     *
     * @param developBranch    the develop branch to use, not <code>null</code>
     * @param masterBranch     the master branch to use, not <code>null</code>
     * @param featurePrefix    the prefix for feature branches, not <code>null</code>
     * @param releasePrefix    the prefix for release branches, not <code>null</code>
     * @param hotfixPrefix     the prefix for hotfix branches, not <code>null</code>
     * @param supportPrefix    the prefix for support branches, not <code>null</code>
     * @param versionTagPrefix the prefix for version-tags, not <code>null<code/>
     * @param remoteName       the name of the default remote, not <code>null</code>
     */
    private GitFlowConfig(String developBranch,
                          String masterBranch,
                          String featurePrefix,
                          String releasePrefix,
                          String hotfixPrefix,
                          String supportPrefix,
                          String versionTagPrefix,
                          String remoteName) {
        this.developBranch = developBranch;
        this.masterBranch = masterBranch;
        this.featurePrefix = featurePrefix;
        this.releasePrefix = releasePrefix;
        this.hotfixPrefix = hotfixPrefix;
        this.supportPrefix = supportPrefix;
        this.versionTagPrefix = versionTagPrefix;
        this.remoteName = remoteName;
    }

    /**
     * Gets the develop-branch.
     *
     * @return the develop branch
     */
    public RefState getDevelopBranch() {
        // Builds a new RefState on each call from the stored name.
        return RefState.forName(developBranch);
    }

    /**
     * Gets the develop-branch name.
     *
     * @return the develop branch name
     */
    public String getDevelopBranchName() {
        return developBranch;
    }

    /**
     * Gets the master branch.
     *
     * @return the master branch
     */
    public RefState getMasterBranch() {
        return RefState.forName(masterBranch);
    }

    /**
     * Gets the master branch name.
     *
     * @return the master branch name
     */
    public String getMasterBranchName() {
        return masterBranch;
    }

    /**
     * Gets the prefix for feature branches.
     *
     * @return the prefix for feature branches
     */
    public String getFeaturePrefix() {
        return featurePrefix;
    }

    /**
     * Gets the prefix for release branches.
     *
     * @return the prefix for release branches
     */
    public String getReleasePrefix() {
        return releasePrefix;
    }

    /**
     * Gets the prefix for hotfix branches.
     *
     * @return the prefix for hotfix branches
     */
    public String getHotfixPrefix() {
        return hotfixPrefix;
    }

    /**
     * Gets the prefix for support branches.
     *
     * @return the prefix for support branches
     */
    public String getSupportPrefix() {
        return supportPrefix;
    }

    /**
     * Gets the prefix for version-tags.
     *
     * @return the prefix for version-tags
     */
    public String getVersionTagPrefix() {
        return versionTagPrefix;
    }

    /**
     * Checks if a given reference is the develop-branch.
     *
     * @param reference the reference, not <code>null</code>
     * @return <code>true</code> if the reference points to the
     * develop branch, <code>false</code> otherwise.
     */
    public boolean isDevelopBranch(RefState reference) {
        // An exact, case-sensitive name match; remote-qualified names never match.
        return reference.getName().equals(developBranch);
    }

    /**
     * Checks if a given reference is the master-branch.
     *
     * @param reference the reference, not <code>null</code>
     * @return <code>true</code> if the reference points to
     * the master branch, <code>false</code> otherwise.
     */
    public boolean isMasterBranch(RefState reference) {
        return reference.getName().equals(masterBranch);
    }

    /**
     * Checks if a given branches matches the prefix for feature-
     * branches.
     *
     * @param reference the reference to check, not <code>null</code>
     * @return <code>true</code> if it is a feature branch as per
     * naming conventions, <code>false</code> otherwise.
     */
    public boolean isFeatureBranch(RefState reference) {
        return hasPrefix(reference, featurePrefix);
    }

    /**
     * Checks if a given branches matches the prefix for hotfix-
     * branches.
     *
     * @param reference the reference to check, not <code>null</code>
     * @return <code>true</code> if it is a hotfix branch as per
     * naming conventions, <code>false</code> otherwise.
     */
    public boolean isHotfixBranch(RefState reference) {
        return hasPrefix(reference, hotfixPrefix);
    }

    /**
     * Checks if a given branches matches the prefix for release-
     * branches.
     *
     * @param reference the reference to check, not <code>null</code>
     * @return <code>true</code> if it is a release branch as per
     * naming conventions, <code>false</code> otherwise.
     */
    public boolean isReleaseBranch(RefState reference) {
        return hasPrefix(reference, releasePrefix);
    }

    /**
     * Checks if a given branches matches the prefix for support-
     * branches.
     *
     * @param reference the reference to check, not <code>null</code>
     * @return <code>true</code> if it is a support branch as per
     * naming conventions, <code>false</code> otherwise.
     */
    public boolean isSupportBranch(RefState reference) {
        return hasPrefix(reference, supportPrefix);
    }

    /**
     * Gets the remote.
     *
     * @return the remote, or <code>null</code> if no remote name is set
     */
    public RefKey getRemote() {
        // A new RefKey is created on each call, so compare remotes by value, not by identity.
        return (remoteName != null) ? new RefKey(remoteName) : null;
    }

    private static boolean isMainBranchSet(@NotNull RemoteEntry remote,
                                           @NotNull GitFlowConfig config,
                                           @NotNull GitRepository context) {
        if (remote == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

        final String developName = config.getDevelopBranchName();
        final String masterName = config.getMasterBranchName();

        boolean hasDevelopBranch = false;
        boolean hasMasterBranch = false;
        // Each call fetches the full branch list again; both flags must end up true for the remote
        // to qualify.
        final List<RefState> references = BranchList.getBranches(context);
        for (final RefState ref : references) {
            // |= keeps a flag true once set, so the order of branches in the list does not matter.
            hasDevelopBranch |= ref.equals(RefState.forRemote(remote.getRemoteKey(), developName));
            hasMasterBranch |= ref.equals(RefState.forRemote(remote.getRemoteKey(), masterName));
        }

        return hasDevelopBranch && hasMasterBranch;
    }

    private static GitFlowConfig fromConfig(StoredConfig localConfig) {
        final String developBranch = getBranchName("develop", DEFAULT.developBranch, localConfig);
        final String masterBranch = getBranchName("master", DEFAULT.masterBranch, localConfig);
        final String featurePrefix = getPrefix("feature", DEFAULT.featurePrefix, localConfig);
        final String releasePrefix = getPrefix("release", DEFAULT.releasePrefix, localConfig);
        final String hotfixPrefix = getPrefix("hotfix", DEFAULT.hotfixPrefix, localConfig);
        final String supportPrefix = getPrefix("support", DEFAULT.supportPrefix, localConfig);
        final String versionTagPrefix = getPrefix("versiontag", DEFAULT.versionTagPrefix, localConfig);
        // Checks.notNull guards the fallback, since getBranchName rejects a null fallback.
        final String remoteName = getBranchName("remote", Checks.notNull(DEFAULT.remoteName), localConfig);

        return new GitFlowConfig(
                developBranch, masterBranch,
                featurePrefix, releasePrefix, hotfixPrefix, supportPrefix,
                versionTagPrefix, remoteName);
    }

    /**
     * Tests the prefix on the part after "<remote>/" for remote branches, so "origin/feature/x"
     * matches "feature/"; an empty prefix matches every branch.
     */
    private static boolean hasPrefix(RefState reference, String prefix) {
        final String refName = reference.getName();
        int childIndex = 0;
        final RefKey remote = reference.getKey();
        if (remote != null) {
            // Remote branch names start with "<remote>/", skip that part.
            final String remoteName = remote.getName();
            // Requires the slash and at least one character after the remote name, e.g. "origin/a"
            // (length 8) passes for "origin" (6 + 1 = 7).
            Checks.check(refName.length() > remoteName.length() + 1);
            Checks.check(refName.startsWith(remoteName));
            Checks.check(refName.charAt(remoteName.length()) == '/');
            // For remote "origin" this is 7, the index just past "origin/".
            childIndex = remoteName.length() + 1;
        }
        return refName.startsWith(prefix, childIndex);
    }

    private static boolean hasGitflowSection(StoredConfig config) {
        final Set<String> sections = config.getSections();
        for (final String section : sections) {
            // Section names are compared exactly, so only the lower-case "gitflow" counts.
            if (section.equals("gitflow"))
                return true;
        }
        return false;
    }

    @NotNull
    private static String getBranchName(@NotNull String branch, @NotNull String fallback, @NotNull Config config) {
        if (branch == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (fallback == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        // Reads gitflow.branch.<branch>, for example gitflow.branch.develop.
        return getConfigString("branch", branch, fallback, config);
    }

    private static void setBranchName(@NotNull String branch, String name, @NotNull Config config) {
        if (branch == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        setConfigString("branch", branch, name, config);
    }

    @NotNull
    private static String getPrefix(@NotNull String prefix, @NotNull String fallback, @NotNull Config config) {
        if (prefix == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (fallback == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        // Reads gitflow.prefix.<prefix>, for example gitflow.prefix.feature.
        return getConfigString("prefix", prefix, fallback, config);
    }

    private static void setPrefix(@NotNull String prefix, String name, @NotNull Config config) {
        if (prefix == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        setConfigString("prefix", prefix, name, config);
    }

    @NotNull
    private static String getConfigString(@NotNull String section, @NotNull String key, @NotNull String fallback, @NotNull Config config) {
        if (section == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (key == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (fallback == null)
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        final String value = config.getString("gitflow", section, key);
        // A key that is present but empty keeps its empty value; only an absent key uses the
        // fallback.
        return value != null ? value : fallback;
    }

    private static void setConfigString(@NotNull String section, @NotNull String key, String value, @NotNull Config config) {
        if (section == null)
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (key == null)
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (config == null)
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        // A null value removes the key instead of writing the text "null".
        if (value == null) {
            config.unset("gitflow", section, key);
        } else {
            config.setString("gitflow", section, key, value);
        }
    }
}
