/*
 * Twelve editable profile fields, all lowercase, from bio to username.
 */
package ir.melvono.baham.enums;

public enum ProfileEditType {
    bio,genre,status,uuname,birth,work,skills,workplace,degree,major,home,username
}
