/*
 * Abstract FrameLayout base for ad containers that holds their shared state: tokens, a random
 * per-instance id, a container type that starts as BANNER, ready, visible and test flags, and a
 * listener. Construction makes the background transparent and then hides the view once a posted
 * task runs.
 */
package ir.talriza.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.UUID;

public abstract class AdadView extends FrameLayout implements AdContainer
{
    protected String appToken;

    public String adContainerToken;

    public String getAdContainerToken()
    {
        return adContainerToken;
    }

    /**
     * A fresh random UUID is made for each instance and stays fixed for the life of the view.
     */
    protected final String adContainerId = UUID.randomUUID().toString();

    public String getAdContainerId()
    {
        return adContainerId;
    }

    public AdContainerType adContainerType = AdContainerType.BANNER;

    protected String jobTag = "j_t_b_a";

    protected boolean ready = false;

    protected boolean visible = false;

    protected boolean testMode;

    protected AdadAdListener adListener;

    public AdadView(Context context)
    {
        this(context, null);
    }

    public AdadView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdadView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Zero alpha in this ARGB value makes the background fully transparent.
        setBackgroundColor(0X00000000);
        // Posting defers the hide to the view's message queue, so it runs after the constructor
        // returns rather than inside it.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(GONE);
            }
        });
    }

    public void setAdListener(AdadAdListener adListener)
    {
        this.adListener = adListener;
    }

    public void destroy()
    {
        // Only the child views are removed; the listener, tokens and flags stay as they were.
        removeAllViews();
    }
}
