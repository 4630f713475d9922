/*
 * A stream source that opens a file's content at a given commit, so LineReader can read it line by
 * line. Failures of the blob lookup are turned into IOException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;

final class CommitContentSource implements StreamSource {
    final RefConstants path;
    final RevCommit commit;
    final Repository repository;

    CommitContentSource(RefConstants path, RevCommit commit, Repository repository) {
        this.path = path;
        this.commit = commit;
        this.repository = repository;
    }

    @SneakyThrows
    public InputStream openStream() {
        InputStream stream;
        try {
            // Unlike BlameWalker's binary check, which passes the commit's tree id, this opens the
            // blob using the commit id itself.
            stream = BlobStreams.open(this.path, ObjectIds.toHex(this.commit.getId()), this.repository);
        } catch (RebaseException e) {
            // RebaseException is rethrown as IOException; @SneakyThrows lets the checked exception
            // leave a method that declares none.
            throw new IOException(e);
        }
        if (stream != null) {
            return stream;
        } else {
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }
}
