/*
 * Three help kinds, AddTime, Bomb and X2, as plain constants.
 */
package ir.melvono.baham.enums;

public enum HelpType {
    AddTime,Bomb,X2
}
