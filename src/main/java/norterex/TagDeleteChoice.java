/*
 * Choice callback of the tag delete dialog. A negative choice does nothing; 1 runs
 * DeleteTagsCommand with remote removal; any other index, such as 0, deletes locally only.
 */
package norterex;

import java.util.List;

class TagDeleteChoice implements DialogResult {
    final LocalRepository context;
    final List tags;
    final BranchDeleteAction owner;

    TagDeleteChoice(BranchDeleteAction owner, LocalRepository context, List tags) {
        this.owner = owner;
        this.context = context;
        this.tags = tags;
    }

    public void onResult(int choice) {
        if(choice < 0) {
            return;
        }

        this.owner.runCommand(new DeleteTagsCommand(context, tags, choice == 1), "Delete Tag");
    }
}
