/*
 * Turns any email-set change into a Gravatar-update call on the owner, carrying the stored avatar
 * listener; which addresses changed is ignored.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class GravatarCacheListener implements EmailsListener {

  final AvatarListener listener;
  final AppController owner;

  GravatarCacheListener(AppController owner, AvatarListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void onChanged(@NotNull Set<String> emails) {
    owner.onGravatarUpdated(listener);
  }

}
