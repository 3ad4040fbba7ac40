/*
 * The three proxy protocols HTTP, SOCKS4 and SOCKS5, with no settings attached.
 */
package ir.melvono.baham.enums

enum class ProxyType {
    HTTP,
    SOCKS4,
    SOCKS5
}
