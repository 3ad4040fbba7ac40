/*
 * Two actions, Block and UnBlock, as plain constants with no data.
 */
package ir.melvono.baham.enums;

public enum BlockAction {
    Block,UnBlock;
}
