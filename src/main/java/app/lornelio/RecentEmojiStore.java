/*
 * Keeps recently used emoji attributes in memory and persists them as JSON under
 * "recent_emojis_v2" in the "emojicon" preferences, which also hold a recent page index. The
 * shared instance loads the stored list once, when it is built. add changes only the in-memory
 * list, so save must follow to persist it, while clear empties memory and storage together.
 */
package app.lornelio;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.util.Application;

import java.util.ArrayList;
import java.util.Objects;

public class RecentEmojiStore
{
    public static RecentEmojiStore instance;
    public static final Object LOCK=new Object();


    public Gson gson=new Gson();
    public ArrayList< CustomAttr> recentEmojis=new ArrayList<>();
    public RecentEmojiStore()
    {
        load();
    }
    public static RecentEmojiStore getInstance()
    {
        if(instance==null)
        {
            synchronized (LOCK)
            {
                if(instance==null)
                    instance=new RecentEmojiStore();
            }
        }
        return instance;
    }

    public void clear() {
        recentEmojis.clear();
        getPreferences().edit().remove("recent_emojis_v2").commit();
    }

    public final SharedPreferences getPreferences() {
        return Application.getContext().getSharedPreferences("emojicon",0);
    }

    public int getRecentPage(){
        return getPreferences().getInt("recent_page",0);
    }

    /**
     * With isfull the live list is returned, so edits to it reach the store; otherwise a new list
     * holds only the entries whose id is 0, in the same order.
     */
    public ArrayList< CustomAttr> getEmojis(boolean isfull)
    {
        if(isfull)
            return recentEmojis;
        ArrayList< CustomAttr> temp =new ArrayList<>();
        for (CustomAttr emoji:
                recentEmojis) {
            if(emoji.id==0)
                temp.add(emoji);
        }
        return temp;
    }

    public final void load()
    {

       try
       {
           // A missing key gives an empty string, which Gson parses to null, so the current list
           // is kept; bad JSON is caught and printed and also leaves the list unchanged.
           String al=getPreferences().getString("recent_emojis_v2","");
           ArrayList< CustomAttr> temp =
                   gson.fromJson(al, TypeToken.getParameterized(ArrayList.class, CustomAttr.class).getType());
           if(temp!=null)
               recentEmojis=temp;
       }catch ( Exception ex)
       {
           ex.printStackTrace();
       }
    }


    /**
     * An entry that matches on pid and emoji text is left where it is. A new entry goes first, and
     * the list is cut back to 48 by dropping the last entry, so adding to a full list removes its
     * oldest item.
     */
    public void add(CustomAttr emoji) {
        try
        {
            boolean found = false;
            for (CustomAttr em:recentEmojis
                 ) {
                if(Objects.equals(em.pid, emoji.pid) && em.emoji.equals(emoji.emoji))
                {
                    found = true;
                    break;
                }
            }
            if(!found)
                recentEmojis.add(0,emoji);
            if(recentEmojis.size()>48)
                recentEmojis.remove(recentEmojis.size()-1);
        }catch ( Exception e){e.printStackTrace();}
    }

    public void save() {

        getPreferences().edit().putString("recent_emojis_v2",gson.toJson(recentEmojis)).commit();
    }

    public void setRecentPage(int recentPage) {
        getPreferences().edit().putInt("recent_page",recentPage).commit();
    }
}
