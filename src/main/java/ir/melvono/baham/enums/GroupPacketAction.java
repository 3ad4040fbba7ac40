/*
 * Nineteen group request actions, from Create and Join to DeleteRoom and SetSetting, including a
 * None constant.
 */
package ir.melvono.baham.enums;

public enum GroupPacketAction {
    Create,Join,SendMessage,Left,BlockUser,setAsMember,Subscribers,ReceiveMessage,GetMyRooms,Refresh,UsersInfo,BlockList,setAsAdmin,AdminsList,None,GetRoomInformation,InviteUsers,DeleteRoom
    ,SetSetting;
}
