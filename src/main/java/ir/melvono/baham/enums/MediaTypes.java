/*
 * Six content kinds, from Video and Image to Text and Repost.
 */
package ir.melvono.baham.enums;

public enum MediaTypes {
    Video,Sound,Image,Text,File,Repost
}
