/*
 * Turns a numeric response code into user text by indexing the My_Messages string array once, at
 * construction. After that, the setters change the code and the text separately, so setting one
 * leaves the other as it was.
 */
package ir.melvono.baham.share;

import android.content.Context;
import android.content.res.Resources;

import ir.melvono.baham.R;

public class Message_Handling {
    int responseCode;
    String responseMessage;

    public Message_Handling(int responseCode, Context context) {
        this.responseCode = responseCode;
        this.responseMessage = loadMessage(context, responseCode);
    }

    private String loadMessage(Context context, int responseCode) {
        Resources res = context.getResources();
        String[] MyMessages = res.getStringArray(R.array.My_Messages);
        // The code is used directly as the array index: 0 gives the first message, and a code
        // outside the array throws ArrayIndexOutOfBoundsException.
        return MyMessages[responseCode];
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
