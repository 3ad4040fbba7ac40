/*
 * Seven edit reasons, from bad and advertising to none.
 */
package ir.melvono.baham.enums;

public enum WhyEdit {
    bad,advertising,insult,privateContent,setAsPrivate,unSupport,none
}
