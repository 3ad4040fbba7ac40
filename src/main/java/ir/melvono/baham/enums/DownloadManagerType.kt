/*
 * Two choices; type is a var, shared by every use of that constant.
 */
package ir.melvono.baham.enums

enum class DownloadManagerType(var type: String) {
    Custom("Custom"),
    Android("Android")
}
