package app.list2

import ir.melvono.baham.model.LikerList

/** The user monitor screen as its presenter sees it. */
interface MonitorContract {
    fun updateLikers(likers: ArrayList<LikerList>)
    fun onRefresh()
}
