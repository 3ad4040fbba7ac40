/*
 * Names the backup stages; isRestore is true only for download and decompress.
 */
package ir.melvono.baham.enums

enum class BackupStep(val isRestore: Boolean) {
    compress(false),
    upload(false),
    download(true),
    decompress(true)
}
