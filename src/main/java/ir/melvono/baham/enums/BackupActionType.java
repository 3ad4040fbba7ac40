/*
 * Two backup directions, upload and download, with lowercase constant names.
 */
package ir.melvono.baham.enums;

public enum BackupActionType {
    upload,download
}
