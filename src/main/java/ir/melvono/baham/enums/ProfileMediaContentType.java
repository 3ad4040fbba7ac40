/*
 * Four profile media kinds: video, picture, music and file.
 */
package ir.melvono.baham.enums;

public enum ProfileMediaContentType {
    video,picture,music,file
}
