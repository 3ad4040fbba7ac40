/*
 * Enumerates whether an account is Active or Deleted, with no other states.
 */
package ir.melvono.baham.model

enum class AccountStatus {
    Active,
    Deleted
}
