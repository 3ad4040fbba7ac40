/*
 * Holds one static list of selected LikerList entries, shared through the class.
 */
package ir.melvono.baham.groups;

import ir.melvono.baham.classes.LikerList;

import java.util.ArrayList;
import java.util.List;

public class InviteFriends {

   public static List<LikerList> SelectedList = new ArrayList<>();

}
