/*
 * Two web view choices, CUSTOM and CHROME, with no attached data.
 */
package ir.melvono.baham.enums

enum class WebViewType {
    CUSTOM,
    CHROME
}
