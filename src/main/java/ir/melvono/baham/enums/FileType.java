/*
 * Six file kinds, keeping Voice apart from Audio and RoundedVideo apart from Video.
 */
package ir.melvono.baham.enums;

public enum FileType {
    Audio,Voice,Video,RoundedVideo,FILE,Photo
}
