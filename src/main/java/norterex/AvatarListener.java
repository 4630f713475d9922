package norterex;

/**
 * A view that shows authors' images and redraws them when they change.
 */
interface AvatarListener {
  void avatarsChanged();
}
