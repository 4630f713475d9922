/*
 * Stand-in for hg4j's HgChangelog (hg4j is served by no registry): the changesets of a repository
 * in revision order with their parents and phases, read from one `hg log` run. Only the members
 * NorteRex calls.
 */
package org.tmatesoft.hg.repo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

public final class HgChangelog {
  private static final String TEMPLATE = "{rev}\\t{node}\\t{p1node}\\t{p2node}\\t{phase}\\t{date|hgdate}\\t{branch|urlescape}\\t{desc|urlescape}\\n";

  final List<Entry> entries;
  private final Map<Nodeid, Integer> indices = new HashMap<>();

  private HgChangelog(List<Entry> entries) {
    this.entries = entries;
    for (Entry entry : entries) {
      indices.put(entry.node, entry.rev);
    }
  }

  public interface Inspector {
    void next(int revisionIndex, Nodeid nodeid, RawChangeset cset);
  }

  /**
   * The changeset's data as stored in the changelog.
   */
  public static final class RawChangeset {
    private final Date date;
    private final String comment;
    private final String branch;

    RawChangeset(Date date, String comment, String branch) {
      this.date = date;
      this.comment = comment;
      this.branch = branch;
    }

    public Date date() {
      return date;
    }

    public String comment() {
      return comment;
    }

    public String branch() {
      return branch;
    }
  }

  /**
   * Hands the revisions start to end, inclusive, to the inspector in order.
   */
  public void range(int start, int end, Inspector inspector) {
    for (int rev = start; rev <= end; rev++) {
      final Entry entry = entries.get(rev);
      inspector.next(rev, entry.node, entry.changeset);
    }
  }

  /**
   * The revision index of the changeset, or -1 if the changelog doesn't hold it.
   */
  public int getRevisionIndex(Nodeid nodeid) {
    final Integer rev = indices.get(nodeid);
    return rev != null ? rev : -1;
  }

  /**
   * The phase hg gave the revision when the changelog was read (the stand-in's own access for its
   * PhasesHelper).
   */
  public HgPhase phase(int revisionIndex) {
    return entries.get(revisionIndex).phase;
  }

  static final class Entry {
    final int rev;
    final Nodeid node;
    final Nodeid firstParent;
    final Nodeid secondParent;
    final HgPhase phase;
    final RawChangeset changeset;

    Entry(int rev, Nodeid node, Nodeid firstParent, Nodeid secondParent, HgPhase phase, RawChangeset changeset) {
      this.rev = rev;
      this.node = node;
      this.firstParent = firstParent;
      this.secondParent = secondParent;
      this.phase = phase;
      this.changeset = changeset;
    }
  }

  static HgChangelog read(File root, String executable) {
    final ProcessBuilder builder = new ProcessBuilder(executable, "log", "-r", "0:tip", "--hidden", "--template", TEMPLATE)
      .directory(root).redirectError(ProcessBuilder.Redirect.DISCARD);
    builder.environment().put("HGPLAIN", "1");
    final List<Entry> entries = new ArrayList<>();
    try {
      final Process process = builder.start();
      process.getOutputStream().close();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = reader.readLine()) != null) {
          final String[] f = line.split("\t", -1);
          final long seconds = Long.parseLong(f[5].split(" ")[0].split("\\.")[0]);
          final RawChangeset changeset = new RawChangeset(new Date(seconds * 1000), decode(f[7]), decode(f[6]));
          entries.add(new Entry(Integer.parseInt(f[0]), Nodeid.fromAscii(f[1]), Nodeid.fromAscii(f[2]), Nodeid.fromAscii(f[3]),
                                HgPhase.parse(f[4]), changeset));
        }
      }
      if (process.waitFor() != 0) {
        throw new IllegalStateException("hg log failed in " + root);
      }
    }
    catch (IOException e) {
      throw new IllegalStateException("Could not run " + executable + ": " + e.getMessage(), e);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted while reading the changelog of " + root, e);
    }
    return new HgChangelog(entries);
  }

  private static String decode(String escaped) {
    return URLDecoder.decode(escaped.replace("+", "%2B"), StandardCharsets.UTF_8);
  }
}
