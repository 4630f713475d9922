/*
 * A selection handler that runs the action registered under target only when the action source's
 * selection holds a single item.
 */
package norterex;

class BrowserSelectionAction extends SelectionHandler
{
  final BranchBrowserModel outer;
  final ActionSource actionSource;
  final ActionRegistry dispatcher;
  final ActionKey target;

  BrowserSelectionAction( final BranchBrowserModel outer, final ActionSource actionSource, final ActionRegistry dispatcher, final ActionKey target )
  {
    super();
    this.outer = outer;
    this.actionSource = actionSource;
    this.dispatcher = dispatcher;
    this.target = target;
  }

  @Override
  protected void execute()
  {
    // The cast expects the source's value to be a SelectionState; with none or several items
    // selected nothing runs.
    if( !( (SelectionState)actionSource.getValue() ).hasSingleItem() )
    {
      return;
    }
    dispatcher.get( target ).execute();
  }
}
