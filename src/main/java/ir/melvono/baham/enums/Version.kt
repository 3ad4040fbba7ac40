/*
 * Eight role constants with no fields; their ordinals follow declaration order.
 */
package ir.melvono.baham.enums

enum class Version {
    Developer, Admin, AdminSuperVisor, Tester, SuperAdmin, NormalUser, QuizAdmin, BetaUser
}
