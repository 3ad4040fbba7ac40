/*
 * Text view with auto-linking that runs its text through emoji span processing before display. The
 * constructors read the emoji size, text range and sizing flags from the Emojicon attributes, or
 * keep the defaults, and then set the current text again so the overridden setText rebuilds the
 * spans with those values. Every later setText copies the text into a SpannableStringBuilder, adds
 * emoji spans through EmojiSpanProcessor and EmojiconTextView.applySpans, and hands the result to
 * the superclass.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.luseen.autolinklibrary.AutoLinkTextView;

import ir.melvono.baham.R;

public class EmojiconTextViewLink extends AutoLinkTextView {
  private int mTextStart       = 0;
  private int mTextLength      = -1;
  private int mEmojiconSize;
  /**
   * Field initializers run after the superclass constructor returns, so each instance loads this
   * font from the app assets, and applyAttributes applies it.
   */
  Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font.ttf");
  private boolean autoEmojiSize = true;
  private boolean allowBigEmoji = true;
  public EmojiconTextViewLink(Context context) {
    super(context);
    applyAttributes(null);
  }

  public EmojiconTextViewLink(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs);
  }

  private void applyAttributes(AttributeSet attrs) {
    setIncludeFontPadding(false);
    this.setTypeface(typeface);
    if (attrs == null) {

      // Without attributes, the emoji size follows the current text size in pixels, truncated to
      // an int.
      mEmojiconSize = (int) getTextSize();
    } else {

      TypedArray a = getContext().obtainStyledAttributes(attrs,
          R.styleable.Emojicon);


      // Each attribute falls back to the value its field starts with, and the size falls back to
      // the text size.
      mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize,
          getTextSize());
      mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
      mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
      autoEmojiSize = a.getBoolean(R.styleable.Emojicon_emojiconAutoEmojiSize, true);
      allowBigEmoji = a.getBoolean(R.styleable.Emojicon_emojiconAllowBigEmoji, true);
      // recycle hands the TypedArray back to the framework, so it must not be read after this
      // line.
      a.recycle();
    }
    setIncludeFontPadding(false);
    // Passing the current text through the overridden setText again makes the spans use the values
    // just read.
    setText(getText());
  }

  /**
   * Set the size of emojicon in pixels.
   */
  public void setEmojiconSize(int pixels) {
    // The size is only stored here and takes effect on the next setText call.
    mEmojiconSize = pixels;
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    // Null text becomes an empty builder, so span processing always gets a non-null buffer.
    SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);

    // Both span calls get this one-element array only when big emoji are allowed; otherwise both
    // get null.
    int[] emojiSizeBox = null;
    if (allowBigEmoji) {
      emojiSizeBox = new int[1];
    }
    // Font metrics are passed only when autoEmojiSize is on; otherwise null is passed.
    EmojiSpanProcessor.apply(getContext(), builder, mEmojiconSize, mTextStart, mTextLength, emojiSizeBox,
        autoEmojiSize ? getPaint().getFontMetricsInt() : null);
    EmojiconTextView.applySpans(builder, emojiSizeBox);

    super.setText(builder, type);
  }
}
