/*
 * Abstract subclass of ChatItem2 that adds no members of its own.
 */
package base;

import app.paging.adapter.ChatItem2;

public abstract class ChatItemBase extends ChatItem2 {


    public ChatItemBase()  {
        super();



    }

}
