/*
 * Three password screen actions: request, create and change a password.
 */
package ir.melvono.baham.enums;

public enum PasswordViewAction {
    RequestPassword,CreatePassword,ChangePassPassword
}
