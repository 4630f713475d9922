package norterex;

class CherryPickTask extends TaskRunnable {

  final CherryPickDialog pickDialog;
  final CommitData head;
  final CherryPickCommand command;

  CherryPickTask(final CherryPickCommand command, final CherryPickDialog dialog, final CommitData commitData) {
    super();
    this.command = command;
    pickDialog = dialog;
    head = commitData;
  }

  /**
   * Relies on the dialog having stored a revision in okPressed.
   */
  protected void perform() {
    final RevisionId revision = pickDialog.getSelectedRevision();

    command.host.getActionHandler().execute(new HgCherryPickOperation(head.getRepository(), revision), new JobName("Cherry-Pick"));
  }

}
