/*
 * Base for items carrying commit info, whose timestamp comes from that info's date.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Item whose timestamp is the date of its commit info.
 */
public abstract class TimedRef implements Timestamped {
    private final CommitInfo commitInfo;

    protected TimedRef(@NotNull CommitInfo c) {
        this.commitInfo = c;
    }

    @Override
    public final long getTimestamp() {
        Date date = commitInfo.getDate();
        // A missing date yields 0 instead of failing.
        return date == null ? 0 : date.getTime();
    }

    @NotNull
    public final CommitInfo getCommitInfo() {
        return commitInfo;
    }
}
