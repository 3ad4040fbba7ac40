package listeners;

import ir.melvono.baham.model.DataSet;

/** Taps on a message's reaction likers: the message whose likers are to be shown. */
public interface LikerClickListener {
    void onLikerClick(DataSet message);
}
