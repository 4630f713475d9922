package norterex;

/**
 * Empty class with no members.
 */
class Placeholder
{
}
