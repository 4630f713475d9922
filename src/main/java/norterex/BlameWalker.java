/*
 * Builds per-revision line annotations for a blame by being fed one commit at a time through
 * addCommit, comparing each commit's file contents with those of the commit added before it. The
 * first commit only seeds its lines; every later commit is diffed against the previous one, or
 * treated as one whole-file hunk when either side is binary. Lines of the previously added
 * revision that do not carry over are attributed to that revision. The previous* fields carry the
 * last commit's lines, annotations, merge flag and binary flag between calls, and finish closes
 * off the last set.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;

class BlameWalker {
    private final BlameModel model;
    private final Repository repository;
    private final CommitInfoOptions infoOptions;
    /**
     * Hex ids of the commits already added; adding the same commit twice fails the check in
     * addCommit.
     */
    private final Set visitedCommits;
    private LineSequence previousLines;
    private boolean previousIsMerge;
    private LineAnnotations previousAnnotations;
    private boolean previousBinary;
    /**
     * True only while every commit added so far was binary.
     */
    private boolean allBinary;

    public BlameWalker(BlameModel model, Repository repository, CommitInfoOptions infoOptions) {
        super();
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        this.infoOptions = infoOptions;
        this.visitedCommits = new HashSet();
        this.model = model;
        this.repository = repository;
    }

    @SneakyThrows
    public AnnotatedRevision addCommit(RevCommit commit, RefConstants path) {
        // The commit id must be new to this walker.
        Checks.check(this.visitedCommits.add(ObjectIds.toHex(commit.getId())));
        AnnotatedRevision revision = new AnnotatedRevision(CommitInfo.of(commit));

        boolean binary;
        LineSequence lines;
        try {
            InputStream stream = BlobStreams.open(path, ObjectIds.toHex(commit.getTree()), this.repository);

            try {
                // The binary test reads the blob found through the commit's tree; binary content
                // is then read again as lines through blameTextOf.
                binary = RawText.isBinary(stream);
            } finally {
                stream.close();
            }

            if (binary) {
                lines = blameTextOf(commit, path, this.repository);
            } else {
                InputStream textStream = BlobStreams.open(path, ObjectIds.toHex(commit.getTree()), this.repository);

                try {
                    lines = BlameModel.readLines(textStream);
                } finally {
                    textStream.close();
                }
            }
        } catch (IOException e) {
            throw new RebaseException(e);
        }

        // A commit with two or more parents is a merge; the flag is used when the next commit is
        // compared.
        boolean merge = commit.getParentCount() >= 2;
        LineAnnotations annotations = this.model.createAnnotations(revision);
        // The first commit has no predecessor, so each of its lines is added with no revision and
        // nothing is diffed.
        if (this.previousLines == null) {
            Checks.check(this.previousAnnotations == null);
            this.previousLines = lines;
            this.previousIsMerge = merge;
            this.previousAnnotations = annotations;
            this.allBinary = binary;
            this.previousBinary = binary;

            for (int i = 0; i < this.previousLines.size(); ++i) {
                TextLine line;
                try {
                    line = this.previousLines.get(i);
                } catch (IOException e) {
                    throw new GitRuntimeException(e);
                }
                this.previousAnnotations.addLine(line.getContent(), null);
            }

            return revision;
        } else {
            // A line diff is used only when both this commit and the previous one are text;
            // otherwise annotateWholeFile treats every line as changed.
            if (!binary && !this.previousBinary) {
                annotateByDiff(lines, this.previousLines, annotations, this.previousAnnotations, this.previousIsMerge);
            } else {
                // The merge argument is always false here, so whole-file changes are always
                // attributed, even after a merge.
                annotateWholeFile(lines, this.previousLines, annotations, this.previousAnnotations, false);
            }

            this.previousLines = lines;
            this.previousIsMerge = merge;
            this.previousAnnotations = annotations;
            this.previousBinary = binary;
            // Becomes false once any commit added is not binary and stays false.
            this.allBinary &= this.previousBinary;
            return revision;
        }
    }

    /**
     * Completes every line of the last added revision. When assignRemaining is set and that
     * revision is not a merge, lines still without a revision are given that revision.
     */
    public void finish(boolean assignRemaining) {
        if (this.previousAnnotations != null) {
            for (int i = 0; i < this.previousAnnotations.size(); ++i) {
                AnnotatedLine line = this.previousAnnotations.get(i);
                line.complete();
                if (line.getRevision() == null && assignRemaining && !this.previousIsMerge) {
                    line.setRevision(this.previousAnnotations.getRevision());
                }
            }

        }
    }

    public boolean isBinary() {
        return this.allBinary;
    }

    // Binary content is annotated through the lines read from the commit's content source.
    private static LineSequence blameTextOf(RevCommit commit, RefConstants path, Repository repository) throws IOException {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        List lines = new ArrayList();
        LineReader.readLines(lines, new CommitContentSource(path, commit, repository));
        StringBuilder builder = new StringBuilder();

        for (String line : (List<String>) lines) {
            builder.append(line);
            builder.append("\n");
        }

        String text = builder.toString();
        // text.getBytes() uses the platform default charset.
        return LineSequences.read(new ByteArrayInputStream(text.getBytes()), new byte[0]);
    }

    private static void annotateByDiff(LineSequence current, LineSequence previous, LineAnnotations annotations, LineAnnotations previousAnnotations, boolean merge) {
        if (current == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (previous == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (annotations == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (previousAnnotations == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        Checks.check(previous.size() == previousAnnotations.size());
        // The previous line sequence and its annotations must have the same length, since hunk
        // indices address both.
        annotateHunks(BlameModel.diff(current, previous), current, previous, annotations, previousAnnotations, merge);
    }

    private static void annotateWholeFile(LineSequence current, LineSequence previous, LineAnnotations annotations, LineAnnotations previousAnnotations, boolean merge) {
        if (current == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (previous == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (annotations == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (previousAnnotations == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        Checks.check(previous.size() == previousAnnotations.size());
        // A single hunk spanning both files: every line counts as changed.
        Hunk hunk = new Hunk(0, current.size() - 1, 0, previous.size() - 1);
        annotateHunks(Arrays.asList(new Hunk[]{hunk}), current, previous, annotations, previousAnnotations, merge);
    }

    /**
     * Builds annotations for the current revision in order. Unchanged previous lines are added as
     * the same objects, while changed ranges get new lines linked back to the previous ones. A
     * second pass links each changed previous line forward to a current line.
     */
    private static void annotateHunks(List hunks, LineSequence current, LineSequence previous, LineAnnotations annotations, LineAnnotations previousAnnotations, boolean merge) {
        int index = 0;

        for (Hunk hunk : (List<Hunk>) hunks) {
            int start = hunk.getPrevStart();
            // Copies the unchanged previous lines that lie before this hunk.
            for (; index < start; ++index) {
                annotations.add(previousAnnotations.get(index));
            }

            for (int prev = hunk.getPrevStart(); prev <= hunk.getPrevEnd(); ++prev) {
                AnnotatedLine line = previousAnnotations.get(prev);
                // In a non-merge step, each changed previous line is attributed to the previous
                // revision; after a merge, the attribution is left unset.
                if (!merge) {
                    line.setRevision(previousAnnotations.getRevision());
                }

                // Marked as changed in place when the hunk replaces the same number of lines it
                // removes, for example 3 lines by 3 lines.
                line.setChangedInPlace(hunk.getLength() == hunk.getPrevLength());
            }

            for (int cur = hunk.getStart(); cur <= hunk.getEnd(); ++cur) {
                TextLine text;
                try {
                    text = current.get(cur);
                } catch (IOException e) {
                    throw new GitRuntimeException(e);
                }

                AnnotatedLine line = annotations.addLine(text.getContent(), null);
                // An empty previous revision has no line to link back to.
                if (previousAnnotations.size() > 0) {
                    line.setPrevious(previousAnnotations.get(LineAnnotations.mapIndex(hunk.getStart(), hunk.getEnd(), cur, hunk.getPrevStart(), hunk.getPrevEnd())));
                }
            }

            // Resumes copying just after the hunk's previous range.
            index = hunk.getPrevEnd() + 1;
        }

        for (; index < previous.size(); ++index) {
            annotations.add(previousAnnotations.get(index));
        }

        // Every current line must now have exactly one annotation.
        Checks.check(current.size() == annotations.size());

        // Link each changed previous line to the line that follows it in the current revision.
        for (Hunk hunk : (List<Hunk>) hunks) {
            for (int prev = hunk.getPrevStart(); prev <= hunk.getPrevEnd(); ++prev) {
                AnnotatedLine line = previousAnnotations.get(prev);
                line.complete();
                if (annotations.size() != 0) {
                    AnnotatedLine next;
                    // When the hunk has current lines, the link goes to a mapped new line, which
                    // must not be a shared previous object. For a pure deletion, the link goes to
                    // a surviving line at the hunk's end, clamped to 0, which must be shared.
                    if (hunk.getLength() > 0) {
                        next = annotations.get(LineAnnotations.mapIndex(hunk.getPrevStart(), hunk.getPrevEnd(), prev, hunk.getStart(), hunk.getEnd()));
                        Checks.check(previousAnnotations.indexOf(next) < 0);
                    } else {
                        next = annotations.get(Math.max(0, hunk.getEnd()));
                        Checks.check(previousAnnotations.indexOf(next) >= 0);
                    }

                    line.setNext(next);
                }
            }
        }

    }

}
