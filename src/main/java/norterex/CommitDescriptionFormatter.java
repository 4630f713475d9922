package norterex;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.syntevo.q.gui.StyledTextBuilder;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.swt.SWT;

final class CommitDescriptionFormatter implements GroupRenderer, RefRenderer<TimedRef> {

   final Preferences preferences;

   public CommitDescriptionFormatter(Preferences preferences) {
      if( preferences == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else {
         this.preferences = preferences;
      }
   }

   public void appendLabel(TreeGroup group, int refCount, StyledTextBuilder codeTextBuilder) {
      if( group == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else if( codeTextBuilder == null ) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         codeTextBuilder.setBold(true);
         codeTextBuilder.append(group.getName());
         codeTextBuilder.setBold(false);
         if( refCount > 0 ) {
            codeTextBuilder.append(" (");
            codeTextBuilder.append(String.valueOf(refCount));
            codeTextBuilder.append(")");
         }

         if( group instanceof RemoteBranchGroup) {
            RemoteBranchGroup remoteBranchGroup = (RemoteBranchGroup)group;
            codeTextBuilder.setColor(SWT.COLOR_DARK_GRAY);
            codeTextBuilder.append(" - ");
            codeTextBuilder.append(remoteBranchGroup.getRemote().getDescription());
         }

      }
   }

   @Override
   public String getLabelText(TreeGroup group) {
      if( group == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return group.getName();
      }
   }

   @Override
   public com.syntevo.q.gui.Highlight colorOf(TimedRef ref) {
      if( ref == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return ref instanceof CommitEntry && ((CommitEntry)ref).isCurrent() ? Highlights.CURRENT : null;
      }
   }

   @Override
   public void appendDetails(TimedRef ref, TreeGroup group, StyledTextBuilder codeTextBuilder) {
      if( ref == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else if( codeTextBuilder == null ) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         if( ref instanceof CommitEntry ) {
            CommitEntry commitEntry = (CommitEntry)ref;
            RefLink refLink = commitEntry.getLink();
            RefState refState = refLink.getState();
            if( refState.isHead() )
               appendHead(refLink, codeTextBuilder);
            else if( refState.isRemote() ) {
               appendBranchName(refState, group instanceof RemoteBranchGroup, codeTextBuilder);
            } else if( refState.isTag() ) {
               appendRefName(refState, commitEntry, codeTextBuilder);
            } else if( refState.isLocal() ) {
               appendCommitRef(refState, commitEntry, group, codeTextBuilder);
            } else if( refState.isOtherRef() ) {
               appendPath(refState, codeTextBuilder);
            }
         }
         else {
            if( !(ref instanceof StashRef) ) {
               throw new GitRuntimeException();
            }
            appendStashInfo(this.preferences, (StashRef)ref, codeTextBuilder);
         }
      }
   }

   public String keyOf(TimedRef ref) {
      if( ref == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         if( ref instanceof CommitEntry ) {
            CommitEntry entry = (CommitEntry)ref;
            RefState refState = entry.getLink().getState();
            StringBuilder builder = new StringBuilder();
            builder.append(refState.getName());
            if( refState.isTag() ) {
               String tagMessage = entry.getTagMessage();
               if( tagMessage != null ) {
                  builder.append('\u0000');
                  builder.append(tagMessage);
               }
            }
            return builder.toString();
         } else if( ref instanceof StashRef ) {
            return ((StashRef)ref).getDescription();
         } else {
            throw new GitRuntimeException();
         }
      }
   }

   @Override
   public void appendInfo(TimedRef ref, StyledTextBuilder codeTextBuilder) {
      if( ref == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else if( codeTextBuilder == null ) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         List rows =new LinkedList();
         CommitInfo commitInfo = ref.getCommitInfo();
         if( ref instanceof CommitEntry ) {
            CommitEntry commitEntry = (CommitEntry)ref;
            rows.add(new RefNameRow(commitEntry));
            rows.add(new RefKindRow(commitEntry));
            rows.add(new RefInfoRow(commitEntry));
            rows.add(dateRow(CommitColumnNames.getDateColumn(), ref.getCommitInfo().getAuthorDate()));
            rows.add(textRow(CommitColumnNames.getAuthorColumn(), commitInfo.getAuthor()));
            rows.add(textRow("Commit Message", commitInfo.getMessage()));
            rows.add(textRow(CommitColumnNames.getAuthorEmailColumn(), commitInfo.getAuthorEmail()));
            rows.add(dateRow(CommitColumnNames.getCommitDateColumn(), ref.getCommitInfo().getCommitDate()));
            rows.add(textRow(CommitColumnNames.getCommitterColumn(), commitInfo.getCommitter()));
            rows.add(textRow(CommitColumnNames.getCommitterEmailColumn(), commitInfo.getCommitterEmail()));
            rows.add(textRow(CommitColumnNames.getIdColumn(), CommitIds.format(commitInfo.getId())));
            PersonIdent tagger = commitEntry.getTagger();
            if( tagger != null ) {
               rows.add(textRow("Tag Message", firstLineOrNull(CommitMessageFormatter.shorten(StringUtils.nullToEmpty(commitEntry.getTagMessage())))));
               rows.add(dateRow("Tag Date", tagger.getWhen()));
               rows.add(textRow("Tagger", tagger.getName()));
               rows.add(textRow("Tagger (Email)", tagger.getEmailAddress()));
            }
         }
         else {
            if( !(ref instanceof StashRef) ) {
               throw new GitRuntimeException();
            }
            rows.add(textRow("Stash", ((StashRef)ref).getStash().getName()));
            rows.add(textRow("Commit Message", commitInfo.getMessage()));
            rows.add(dateRow(CommitColumnNames.getCommitDateColumn(), ref.getCommitInfo().getCommitDate()));
            rows.add(textRow(CommitColumnNames.getIdColumn(), CommitIds.format(commitInfo.getId())));
         }

         if( ref instanceof CommitEntry) {
            CommitEntry entry = (CommitEntry)ref;
            if (entry.hasTracking()) {
               rows.add(new TrackingBranchRow(entry));
               rows.add(new TrackingStatusRow(entry));
            }
         }

         Iterator iterator = rows.iterator();

         while(iterator.hasNext()) {
            codeTextBuilder.setBold(false);
            codeTextBuilder.setItalic(false);
            codeTextBuilder.setUnderline(false);
            codeTextBuilder.setColor((com.syntevo.q.gui.TextColor)null);
            int lengthBefore = codeTextBuilder.getLength();
            ((DescriptionRow)iterator.next()).appendTo(codeTextBuilder);
            // separate rows only if the row actually wrote something
            if( lengthBefore != codeTextBuilder.getLength() && iterator.hasNext() ) {
               codeTextBuilder.append("\n");
            }
         }

      }
   }

   private DescriptionRow dateRow(String label, Date date) {
      if( label == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         DateRow row = new DateRow(this, date, label);
         if( row == null ) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return row;
         }
      }
   }

   private static void appendHead(RefLink ref, StyledTextBuilder codeTextBuilder) {
      codeTextBuilder.append("HEAD");
      RefState state = ref.getTarget();
      String name;
      if( RefState.NONE.equals(state) ) {
         name = CommitIds.format(ref.getCommit().getId());
      }
      else {
         name = state.getShortName();
      }

      codeTextBuilder.append(" (" + name + ")", SWT.COLOR_DARK_GRAY);
   }

   private static void appendBranchName(RefState state, boolean isRemote, StyledTextBuilder codeTextBuilder) {
      String name = state.getName();
      if( isRemote ) {
         RefKey branch = state.getKey();
         if( branch != null ) {
            String remote = java.util.Objects.requireNonNull(branch.getName());
            if(name.startsWith(remote + '/')) {
               name = name.substring(remote.length() + 1);
            }
         }
      }

      int lastIndexOfSlash = name.lastIndexOf('/');
      if( lastIndexOfSlash > 0 ) {
         codeTextBuilder.append(name.substring(0, lastIndexOfSlash + 1), SWT.COLOR_DARK_GRAY);
         codeTextBuilder.append(name.substring(lastIndexOfSlash + 1));
      } else {
         codeTextBuilder.append(name);
      }

   }

   private static void appendRefName(RefState refState, CommitEntry ref, StyledTextBuilder codeTextBuilder) {
      String name = refState.getName();
      int lastIndexOfSlash = name.lastIndexOf('/');
      if( lastIndexOfSlash > 0 ) {
         codeTextBuilder.append(name.substring(0, lastIndexOfSlash + 1), SWT.COLOR_DARK_GRAY);
         codeTextBuilder.append(name.substring(lastIndexOfSlash + 1));
      } else {
         codeTextBuilder.append(name);
      }

      String message = firstLineOrNull(ref.getTagMessage());
      if( message != null ) {
         codeTextBuilder.setColor(SWT.COLOR_DARK_GRAY);
         codeTextBuilder.append(" - ");
         codeTextBuilder.append(message);
      }

   }

   private static void appendCommitRef(RefState refState, CommitEntry ref, TreeGroup group, StyledTextBuilder codeTextBuilder) {
      if( refState == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if( ref == null ) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if( codeTextBuilder == null ) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         if( ref.isCurrent() ) {
            codeTextBuilder.setBold(true);
         }

         String name = refState.getName();
         if( group instanceof TitledRefGroup) {
            String prefix = ((TitledRefGroup)group).getTitle();
            if( name.startsWith(prefix) ) {
               name = name.substring(prefix.length());
            }
         }

         int lastIndexOfSlash = name.lastIndexOf('/') + 1;
         if( lastIndexOfSlash == 0 ) {
            codeTextBuilder.append(name);
         }
         else {
            codeTextBuilder.setColor(SWT.COLOR_DARK_GRAY);
            codeTextBuilder.append(name.substring(0, lastIndexOfSlash));
            codeTextBuilder.setColor((com.syntevo.q.gui.TextColor)null);
            codeTextBuilder.append(name.substring(lastIndexOfSlash));
         }

         codeTextBuilder.setBold(false);
         RefLink refLink = ref.getTrackedRef();
         if( refLink == null ) {
            return;
         }

         Integer aheadBehind = ref.getAheadCount();
         if( aheadBehind == null ) {
            return;
         }

         // ahead/behind counts relative to the tracked branch
         String remote = " ";
         codeTextBuilder.append(remote);
         int ahead = aheadBehind;
         int behind = java.util.Objects.requireNonNull(ref.getBehindCount());
         if( ahead == 0 && behind == 0 ) {
            codeTextBuilder.setColor(SWT.COLOR_DARK_GRAY);
            remote = "=";
            codeTextBuilder.append(remote);
         }
         else {
            if( ahead > 0 ) {
               codeTextBuilder.setColor(SWT.COLOR_DARK_RED);
               remote = ">";
               codeTextBuilder.append(String.valueOf(ahead));
               codeTextBuilder.append(remote);
            }
            if( behind > 0 ) {
               if( ahead > 0 ) {
                 codeTextBuilder.setColor(SWT.COLOR_GRAY);
                  remote = " ";
                  codeTextBuilder.append(remote);
               }
               codeTextBuilder.setColor(SWT.COLOR_DARK_GREEN);
               remote = "<";
               codeTextBuilder.append(remote);
               codeTextBuilder.append(String.valueOf(behind));
            }
         }

         codeTextBuilder.setColor(SWT.COLOR_DARK_GRAY);
         remote = " ";
         codeTextBuilder.append(remote);
         remote = refLink.getState().getName();
         if( remote.endsWith('/'+refState.getName()) ) {
            codeTextBuilder.append(remote.substring(0, remote.length() - refState.getName().length() - 1));
         } else {
            codeTextBuilder.append(remote);
         }

      }
   }

   private static void appendPath(RefState refState, StyledTextBuilder codeTextBuilder) {
      String name = refState.getName();
      int lastIndexOfSlash = name.lastIndexOf('/');
      if( lastIndexOfSlash > 0 ) {
         codeTextBuilder.append(name.substring(0, lastIndexOfSlash + 1), SWT.COLOR_DARK_GRAY);
         codeTextBuilder.append(name.substring(lastIndexOfSlash + 1));
      } else {
         codeTextBuilder.append(name);
      }

   }

   private static void appendStashInfo(Preferences preferences, StashRef stash, StyledTextBuilder codeTextBuilder) {
      com.syntevo.q.gui.TextColor style = codeTextBuilder.getColor();
      codeTextBuilder.setColor(SWT.COLOR_DARK_GRAY);
      codeTextBuilder.append(DateFormats.format(stash.getCommitInfo().getAuthorDate(), preferences));
      codeTextBuilder.append(": ");
      codeTextBuilder.setColor(style);
      codeTextBuilder.append(stash.getDescription());
   }

   private static String firstLineOrNull(String text) {
      if( text == null ) {
         return null;
      }
      String line = text.trim();
      int end = line.indexOf('\n');
      line = end >= 0 ? line.substring(0, end).trim() : line;
      return line.isEmpty() ? null : line;
   }

   private static DescriptionRow textRow(String name, String value) {
      if( name == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         TextRow row = new TextRow(name, value);
         if( row == null ) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return row;
         }
      }
   }
}
