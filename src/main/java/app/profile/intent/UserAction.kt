/*
 * Defines a closed set of singleton user actions, all subtypes of BaseAction, that code can pass
 * around and match on by type. Each object overrides toString with a fixed label, and several
 * labels drop the Action suffix of the object's name, so code that compares these strings must use
 * the labels as written.
 */
package app.profile.intent

import app.paging.adapter.BaseAction

/**
 * Sealed, so a when over UserAction that names every object is exhaustive without an else branch;
 * adding an object here makes such whens fail to compile until they handle it.
 */
sealed class UserAction : BaseAction() {
    /**
     * As a data object each action has exactly one instance, so equality and type checks agree;
     * the override replaces the label that data object would generate from the name.
     */
    data object ProfileAction : UserAction() {
        override fun toString(): String {
            return "Profile"
        }
    }


    data object LeftMenuAction : UserAction() {
        override fun toString(): String {
            return "LeftMenu"
        }
    }


    data object ChangeFavAction : UserAction() {
        override fun toString(): String {
            return "ChangeFavAction"
        }
    }


    data object GiftAction : UserAction() {
        override fun toString(): String {
            return "GiftAction"
        }
    }


    data object AddFriendAction : UserAction() {
        override fun toString(): String {
            return "AddFriendAction"
        }
    }


    /**
     * AddFollow and RemoveFollow lack the Action suffix while the neighbouring AddFriendAction
     * keeps it, so a label cannot be derived from its object name.
     */
    data object AddFollowAction : UserAction() {
        override fun toString(): String {
            return "AddFollow"
        }
    }


    data object RemoveFollowAction : UserAction() {
        override fun toString(): String {
            return "RemoveFollow"
        }
    }


    data object UnblockAction : UserAction() {
        override fun toString(): String {
            return "Unblock"
        }
    }


    data object ChatAction : UserAction() {
        override fun toString(): String {
            return "ChatAction"
        }
    }


    data object FollowingListAction : UserAction() {
        override fun toString(): String {
            return "FollowingListAction"
        }
    }


    data object FollowerListAction : UserAction() {
        override fun toString(): String {
            return "FollowerListAction"
        }
    }


    data object PostListAction : UserAction() {
        override fun toString(): String {
            return "PostListAction"
        }
    }


    data object SupervisorAction : UserAction() {
        override fun toString(): String {
            return "Supervisor"
        }
    }


    data object GoldenAction : UserAction() {
        override fun toString(): String {
            return "GoldenAction"
        }
    }


    data object SettingAction : UserAction() {
        override fun toString(): String {
            return "SettingAction"
        }
    }


    data object ToolbarMenuAction : UserAction() {
        override fun toString(): String {
            return "ToolbarMenu"
        }
    }


    data object FellingMenuAction : UserAction() {
        override fun toString(): String {
            return "FellingMenu"
        }
    }


    data object ManageMedalAction : UserAction() {
        override fun toString(): String {
            return "ManageMedalAction"
        }
    }

    data object StatisticsAccountAction : UserAction() {
        override fun toString(): String {
            return "StatisticsAccountAction"
        }
    }
    data object ManageAccountAction : UserAction() {
        override fun toString(): String {
            return "ManageAccountAction"
        }
    }


    data object SwipeRefreshAction : UserAction() {
        override fun toString(): String {
            return "SwipeRefresh"
        }
    }

}
