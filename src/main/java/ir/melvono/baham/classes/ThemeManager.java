/*
 * Stores one chat theme in SecureSharedData under fixed keys and reads it back. The theme is a
 * background reference, toolbar and status bar colors, right and left bubble and text colors, and
 * a square-or-oval bubble shape, and each getter falls back to a resource or literal default when
 * its key is unset. setLocalTheme turns a background drawable id into a preset color set and hands
 * it to SetTheme, which writes every key through the private setters. The bubble getters build
 * mutated GradientDrawables tinted with the stored colors. Only when built with the PV parent type
 * on Lollipop or newer does construction push the stored status bar color onto the activity
 * window.
 */
package ir.melvono.baham.classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ConversationParentType;
import app.preferences.SecureSharedData;

public class ThemeManager {
    /**
     * Used for every preference read and write and every resource lookup; refresh also casts it to
     * AppCompatActivity.
     */
    private Context ctx;
    /**
     * Stays null when the one-argument constructor is used, which makes refresh do nothing.
     */
    private ConversationParentType ParentType;

    public ThemeManager(Context mCtx , ConversationParentType ParentType){
        // Assigned before refresh runs, because refresh reads it to decide whether to touch the
        // window.
        this.ParentType = ParentType;
        ctx = mCtx;
        refresh();
    }

    public ThemeManager(Context mCtx){
        // ParentType is still null here, so this refresh call never changes the window.
        ctx = mCtx;
        refresh();
    }
    public String getBackgroundURL(){
        return String.valueOf(SecureSharedData.getData(ctx , "PVBG", "drawable://2131231464"));
    }

    private void setBackgroundURL(String BackgroundURL){
        SecureSharedData.saveData(ctx , "PVBG" , BackgroundURL);
    }

    public int getStatusbarColor(){
        // Falls back to colorPrimaryDark while "PVSB" has never been written.
        return SecureSharedData.getIntData(ctx , "PVSB" , ctx.getResources().getColor(R.color.colorPrimaryDark));
    }

    private void setStatusbarColor(int Color){
        SecureSharedData.saveIntData(ctx  ,"PVSB" , Color);
    }

    public int getToolbarColor(){
        // Falls back to colorPrimary while "PVTB" has never been written.
        return SecureSharedData.getIntData(ctx, "PVTB", ctx.getResources().getColor(R.color.colorPrimary));
    }

    private void setToolbarColor(int Color){
        SecureSharedData.saveIntData(ctx  ,"PVTB" , Color);
    }

    private void refresh(){
        // Both checks guard the window access: without a PV parent type nothing is applied.
        if(ParentType != null) {
            if (ParentType == ConversationParentType.PV) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Throws ClassCastException if the context passed in is not an
                    // AppCompatActivity.
                    Window window = ((AppCompatActivity) ctx).getWindow();

                    // The window only paints a custom status bar color when it is told to draw the
                    // system bar backgrounds itself.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                        // Applies the stored color once, at construction; later SetTheme calls on
                        // this instance do not repaint the window.
                        window.setStatusBarColor(getStatusbarColor());

                }
            }
        }
    }

    //region ForLocalImages
    public void setLocalTheme(int ThemeID){
        // Maps a background drawable id to a preset; arguments are background, toolbar, status
        // bar, right bubble, right text, left bubble, left text, square. Any id with no case, such
        // as 0, saves nothing. Every preset passes false, so choosing a preset always switches
        // bubbles to the oval shape.
        switch (ThemeID){
            case R.drawable.theme_background_angles:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_angles),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_trianglesDark),
                        Color.parseColor("#FD5722"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#0AB5C5"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_arcs:
                // Shares the PVBG_triangles toolbar and status colors with angles, squares,
                // stripes and worms; only the bubble colors differ.
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_arcs),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_trianglesDark),
                        Color.parseColor("#00ABC0"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#673AB6"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_aztec:
                // Presets with a near-white left bubble pair it with black left text so the text
                // stays readable; right text stays white.
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_aztec),
                        ctx.getResources().getColor(R.color.PVBG_aztec),
                        ctx.getResources().getColor(R.color.PVBG_aztecDark),
                        Color.parseColor("#C12D2D"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FDFDFE"),
                        Color.parseColor("#000000"),
                        false);
                break;
            case R.drawable.theme_background_default:
                // Toolbar and status bar match the getters' unset fallbacks, but the bubble colors
                // here differ from the getters' defaults, so picking this preset does not restore
                // an untouched state.
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_default),
                        ctx.getResources().getColor(R.color.colorPrimary),
                        ctx.getResources().getColor(R.color.colorPrimaryDark),
                        Color.parseColor("#00ACC1"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#ECF0F3"),
                        Color.parseColor("#000000"),
                        false);
                break;
            case R.drawable.theme_background_doodles:
                // Uses the shared PVBG_triangles toolbar color with its own doodles status bar
                // color.
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_doodles),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_doodlesDark),
                        Color.parseColor("#3D5AFD"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#E81E63"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_pizza:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_pizza),
                        ctx.getResources().getColor(R.color.PVBG_pizza),
                        ctx.getResources().getColor(R.color.PVBG_pizzaDark),
                        Color.parseColor("#08BB65"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FDFDFE"),
                        Color.parseColor("#000000"),
                        false);
                break;
            case R.drawable.theme_background_sorbet:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_sorbet),
                        ctx.getResources().getColor(R.color.PVBG_sorbet),
                        ctx.getResources().getColor(R.color.PVBG_sorbetDark),
                        Color.parseColor("#00BBD3"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FDF8C3"),
                        Color.parseColor("#000000"),
                        false);
                break;
            case R.drawable.theme_background_sprinkles:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_sprinkles),
                        ctx.getResources().getColor(R.color.PVBG_sprinkles),
                        ctx.getResources().getColor(R.color.PVBG_sprinklesDark),
                        Color.parseColor("#304FFD"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#64FDD9"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_squares:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_squares),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_trianglesDark),
                        Color.parseColor("#8AC24A"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FD9D01"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_stripes:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_stripes),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_trianglesDark),
                        Color.parseColor("#9B27AF"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#788F9B"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_triangles:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_triangles),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_trianglesDark),
                        Color.parseColor("#039AE4"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#607D8A"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
            case R.drawable.theme_background_watermelon:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_watermelon),
                        ctx.getResources().getColor(R.color.PVBG_watermelon),
                        ctx.getResources().getColor(R.color.PVBG_watermelonDark),
                        Color.parseColor("#8AC24A"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FDFDFE"),
                        Color.parseColor("#000000"),
                        false);
                break;
            case R.drawable.theme_background_worms:
                SetTheme("drawable://" + String.valueOf(R.drawable.theme_background_worms),
                        ctx.getResources().getColor(R.color.PVBG_triangles),
                        ctx.getResources().getColor(R.color.PVBG_trianglesDark),
                        Color.parseColor("#546E7A"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#CED7DB"),
                        Color.parseColor("#FFFFFF"),
                        false);
                break;
        }

    }
     //endregion

    //region ForConversations
    private GradientDrawable getConversationShape(){
        GradientDrawable conversationShape;
        // Value 1 means square; any other value, including the unset default 0, gives the oval
        // shape.
        if(SecureSharedData.getIntData(ctx , "PVCSquare" , 0) == 1) {
            conversationShape = (GradientDrawable) ctx.getResources().getDrawable(R.drawable.chat_square);
        }
        else{
            conversationShape = (GradientDrawable) ctx.getResources().getDrawable(R.drawable.chat_oval);
        }

        // Mutating gives this drawable its own state, so the setColor calls in the right and left
        // getters do not recolor other drawables loaded from the same resource.
        return (GradientDrawable) conversationShape.mutate();
    }

    private void setConversationShape(boolean Square){
        // Kept as an int flag, 1 or 0, because getConversationShape reads it back with getIntData
        // and compares to 1.
        if(Square) {
            SecureSharedData.saveIntData(ctx ,  "PVCSquare" , 1);
        }
        else{
            SecureSharedData.saveIntData(ctx ,  "PVCSquare" , 0);
        }
    }
    public Drawable  getConversationRight(){
        GradientDrawable conversationShape = getConversationShape();
        // Right bubble color from "PVCRColor", or #29B6F6 while unset.
        conversationShape.setColor(SecureSharedData.getIntData(ctx, "PVCRColor" , Color.parseColor("#29B6F6")));
        return conversationShape;
    }
    public Drawable  getTickBackground(){
        GradientDrawable TickBackground = (GradientDrawable) ctx.getResources().getDrawable(R.drawable.conversation_delivery);
        // Reads the same "PVCRColor" key as the right bubble, so the delivery tick background
        // follows the right bubble color.
        TickBackground.setColor(SecureSharedData.getIntData(ctx, "PVCRColor" , Color.parseColor("#29B6F6")));
        return TickBackground;
    }
    public int getConversationTextColorRight(){
        // Defaults to white while "PVCRTColor" is unset.
        return SecureSharedData.getIntData(ctx , "PVCRTColor" , Color.parseColor("#FFFFFF"));
    }

    public int getConversationTextColorLeft(){
        // Defaults to white while "PVCLTColor" is unset.
        return SecureSharedData.getIntData(ctx , "PVCLTColor" , Color.parseColor("#FFFFFF"));
    }
    public Drawable  getConversationLeft(){
        GradientDrawable conversationShape = getConversationShape();
        // Left bubble color from "PVCLColor", or #4CAF50 while unset.
        conversationShape.setColor(SecureSharedData.getIntData(ctx , "PVCLColor" , Color.parseColor("#4CAF50")));
        return conversationShape;
    }

    private void setConversationColor(int RightColor , int RightTextColor   , int LeftColor , int LeftTextColor){
        // Bubble colors go under "PVCRColor"/"PVCLColor" and text colors under
        // "PVCRTColor"/"PVCLTColor", the keys the getters above read.
        SecureSharedData.saveIntData(ctx , "PVCRColor"  , RightColor);
        SecureSharedData.saveIntData(ctx , "PVCLColor"  , LeftColor);
        SecureSharedData.saveIntData(ctx , "PVCRTColor" , RightTextColor);
        SecureSharedData.saveIntData(ctx , "PVCLTColor" , LeftTextColor);
    }
    //endregion
    public void SetTheme(String BackgroundURL , int ToolbarColor  , int StatusColor , int RightColor   , int RightTextColor  , int LeftColor , int LeftTextColor , boolean Square){
        // Writes all five settings, one key group per step; the current window is not repainted,
        // because only a newly constructed PV instance applies the status bar color.
        setBackgroundURL(BackgroundURL);
        setToolbarColor(ToolbarColor);
        setStatusbarColor(StatusColor);
        setConversationColor(RightColor, RightTextColor, LeftColor, LeftTextColor);
        setConversationShape(Square);
    }
    /**
     * The same as the int overload, but each color string goes through Color.parseColor, which
     * throws IllegalArgumentException on an unknown format. The background is saved first, so if,
     * for example, ToolbarColor fails to parse, the new background is kept while the colors and
     * shape keep their old values.
     */
    public void SetTheme(String BackgroundURL , String ToolbarColor  , String StatusColor , String RightColor   , String RightTextColor  , String LeftColor , String LeftTextColor   , boolean Square){
        setBackgroundURL(BackgroundURL);
        setToolbarColor(Color.parseColor(ToolbarColor));
        setStatusbarColor(Color.parseColor(StatusColor));
        setConversationColor(Color.parseColor(RightColor), Color.parseColor(RightTextColor), Color.parseColor(LeftColor), Color.parseColor(LeftTextColor));
        setConversationShape(Square);
    }
}
