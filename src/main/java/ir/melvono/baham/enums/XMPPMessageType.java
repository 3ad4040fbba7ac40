/*
 * Twenty-six message kinds, from Unknown and Chat through the Muc group events to
 * MUC_OfflineMessage.
 */
package ir.melvono.baham.enums;

public enum XMPPMessageType {
    Unknown,Chat,Seen,ChatState,SearchUser,DeleteMessage,EditMessage,BlockPv,Secret,
    SecretChatRequest,Follow,SupporterAnswer,AcceptChatRequest,Quiz,SetChatAdmin,Comment,
    Like,Reaction,CloudMessage,MucInvite,MucDeleteGroup,MucKickGroup,MucGroupDescription,
    MucGroupJoin,MucGroupLeft,MUC_OfflineMessage
}
