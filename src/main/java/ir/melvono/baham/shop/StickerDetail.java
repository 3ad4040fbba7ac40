package ir.melvono.baham.shop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.melvono.baham.classes.Sticker;
import ir.melvono.baham.classes.User;
import ir.melvono.baham.navigation.ComposeScreen;
import ir.melvono.baham.ui.compose.ComposeHostActivity;

import app.api.GsonHolder;

/**
 * The sticker detail page of the older sticker lists: it opens the app's sticker detail screen for
 * the pack in the "sticker" extra, for the optional "User" extra as gift receiver, and closes.
 */
public class StickerDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sticker sticker = (Sticker) getIntent().getSerializableExtra("sticker");
        User user = (User) getIntent().getSerializableExtra("User");
        // The older User carries the same JSON fields as the one the detail screen takes.
        ir.melvono.baham.model.User giftUser = user == null ? null
                : GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(user), ir.melvono.baham.model.User.class);
        if (sticker != null)
            ComposeHostActivity.launch(this, new ComposeScreen.StickerDetail(String.valueOf(sticker.getID()), null, null, giftUser));
        finish();
    }
}
