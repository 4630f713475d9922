/*
 * Starts the actual cherry-pick after the dialog closes, taking the revision chosen there and
 * executing a grafting HgCherryPickOperation through the command's host.
 */
package norterex;

class CherryPickTask extends TaskRunnable {

  final CherryPickDialog pickDialog;
  final CommitData commitData;
  final CherryPickCommand command;

  CherryPickTask(final CherryPickCommand command, final CherryPickDialog dialog, final CommitData commitData) {
    super();
    this.command = command;
    pickDialog = dialog;
    this.commitData = commitData;
  }

  protected void perform() {
    // Read from the dialog after OK, when okPressed has stored the selection.
    final RevisionId revision = pickDialog.getSelectedRevision();

    // The two-argument constructor is used, so merge is false and the revision is grafted.
    command.host.getActionHandler().execute(new HgCherryPickOperation(commitData.getRepository(), revision), new JobName("Cherry-Pick"));
  }

}
