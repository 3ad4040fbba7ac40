package net.melsafen.jhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the vendor billing SDK's button (not the SDK): a plain Button. */
public class CHSDKButton extends Button {
    public CHSDKButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
