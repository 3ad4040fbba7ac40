/*
 * Three toast styles, Alert, Info and Success, with no data.
 */
package ir.melvono.baham.enums;

public enum ToastType {
    Alert,Info,Success
}
