/*
 * Twelve media categories, from PrivatesMedia through ProfileGallery, including Database.
 */
package ir.melvono.baham.enums;

public enum MediaType {
    PrivatesMedia,GroupsMedia,GroupsLogo,ChannelMedia,ChannelLogo,PostsMedia,StoryMedia,CoversPicture,ProfilePicture,TicketsMedia,Database,ProfileGallery
}
