/*
 * Declares four download states as plain constants with no fields or methods.
 */
package ir.melvono.baham.ui.media.image;

enum StateZoomActivityDownloadType {
    DOWNLOADING, DOWNLOADED, NOT_DOWNLOADED, NOT_FOUND_DATA
}
