/*
 * Chooses how finishWithMode joins a feature into develop; SQUASH requires a message.
 */
package norterex;

enum FinishMode {
    MERGE,
    SQUASH,
    REBASE
}
