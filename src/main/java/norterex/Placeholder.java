/*
 * Empty package-private class with no members or behaviour.
 */
package norterex;

class Placeholder {}
