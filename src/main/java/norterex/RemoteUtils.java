/*
 * Turns a repository's remotes into RemoteEntry lists and shows them in a chooser. collectRemotes
 * builds one entry per remote through wrapRemotes, each with the ref states that remote knows.
 * selectMatchingRemote sorts the entries by description, fills the chooser and selects the first
 * match.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class RemoteUtils {
  public static void selectMatchingRemote(
      @NotNull EntryChooser remoteComboBox,
      @NotNull RefDescriptor refs,
      @NotNull List remotes
  ) {
    // Sorts a copy, so the caller's list keeps its order.
    List entries = new ArrayList(remotes);
    Collections.sort(entries, new RemoteEntryComparator());

    remoteComboBox.setItems(entries);

    RefAnnotation annotation = refs.getAnnotation();

    for (int i = 0; i < entries.size(); i++) {
      RemoteEntry entry = (RemoteEntry)entries.get(i);

      // The first entry in sorted order that holds the current branch or carries the annotation's
      // label is selected; if none matches, select is never called.
      if (entry.getRefs().contains(refs.getBranch())) {
        remoteComboBox.select(entry);
        break;
      }
      if (annotation != null && Compare.equal(annotation.getLabel(), entry.getConfigLabel())) {
        remoteComboBox.select(entry);
        break;
      }
    }
  }

  @NotNull
  public static List collectRemotes(
      RemoteSource refs,
      boolean showFetch,
      boolean showLocal
  ) {
    // Fetch remotes come before local remotes; with both flags false the list is empty.
    List remoteRefs = new ArrayList();
    if (showFetch) {
      remoteRefs.addAll(wrapRemotes(refs.getRemotes(), refs));
    }
    if (showLocal) {
      remoteRefs.addAll(wrapRemotes(refs.getLocalRemotes(), refs));
    }

    return remoteRefs;
  }

  public static EntryChooser createRemoteChooser(
      String title,
      @NotNull Composite parent
  ) {
    return new RemoteEntryList(title, parent);
  }

  private static List wrapRemotes(List remotes, RemoteSource refs) {
    List entries = new ArrayList();

    for (Iterator it =remotes.iterator(); it.hasNext(); ) {
      final Remote remote = (Remote)it.next();
      Set refsForRemote = new RefStateSet();
      List remoteRefs = new ArrayList();

      remoteRefs.addAll(refs.getRefsOf(remote));
      for (Iterator refIterator = remoteRefs.iterator(); refIterator.hasNext(); ) {
        RemoteRef ref = (RemoteRef)refIterator.next();
        RefState state = ref.getState();

        // Refs with no state are left out of the entry's set.
        if (state != null) {
          refsForRemote.add(state);
        }
      }

      entries.add(new RemoteEntry(remote, refsForRemote));
    }

    return entries;
  }
}
