/*
 * A caption text view that trims its text to a set number of lines and appends a tappable label
 * that switches between the trimmed and the full text. The constructor reads XML attributes and
 * then calls setupCollapse, which defers measurement until the first layout. updateVisibleEnd then
 * reads the layout to find the character offset where the last allowed line ends, and
 * applyDisplayText renders whichever form getDisplayText picks from that offset and the expanded
 * flag. setText stores the raw text and restores the expanded flag from an attached Feed, so
 * setState should come first. A tap on ToggleSpan flips the flag, writes it back to the Feed,
 * re-renders, and blocks further taps for 100 ms.
 */
package ir.melvono.baham.util.components;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.R;

import ir.melvono.baham.model.Feed;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;

import app.animation.ViewAnimations;

public class ExpandableTextViewOld
extends EmojiconTextViewLink {
    public int collapseOffset = 0;
    public CharSequence originalText;
    /**
     * Offset just past the last visible line. A value of 0 or less (for example -1 when the text
     * fits) makes getDisplayText return the raw text untrimmed.
     */
    public int collapsedEndIndex;
    public long animationDuration = 300L;
    public boolean expandable;
    public boolean showToggleText;
    /**
     * When true, getDisplayText builds the trimmed text with toggleLabels[0]. When false, it
     * builds the full text with toggleLabels[1]. It starts true, so text starts out trimmed.
     */
    public boolean expanded = true;
    public ToggleSpan toggleSpan;
    /**
     * Index 0 is appended to trimmed text and index 1 to full text. XML attributes may overwrite
     * either entry.
     */
    public String[] toggleLabels = new String[]{"بیشتر", "کمتر"};
    public TimeInterpolator expandInterpolator;
    public TimeInterpolator collapseInterpolator;
    public TextView.BufferType bufferType;
    public int toggleColor;
    public Feed feed;
    public boolean isRepost;
    public ViewGroup feedContainer;
    public int trimLines;

    public ExpandableTextViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = this.getContext().obtainStyledAttributes(attrs, ir.melvono.baham.R.styleable.CustomTextView);
        // Numeric indices are positions in the CustomTextView styleable. The defaults are
        // expandable true, trimLines 2 and toggleColor 0, and 0 later means the theme accent is
        // used.
        this.expandable = attributes.getBoolean(16, true);
        this.showToggleText = attributes.getBoolean(11, true);
        if (attributes.hasValue(15)) {
            this.toggleLabels[0] = attributes.getString(15);
        }
        if (attributes.hasValue(14)) {
            this.toggleLabels[1] = attributes.getString(14);
        }
        this.trimLines = attributes.getInt(25, 2);
        this.toggleColor = attributes.getColor(10, 0);
        this.expandInterpolator = new AccelerateDecelerateInterpolator();
        this.collapseInterpolator = new AccelerateDecelerateInterpolator();
        attributes.recycle();
        this.setupCollapse();
    }

    /**
     * In the expandable case the cutoff can't be computed yet, so rendering waits for
     * observeLayout. Otherwise the line limit is lifted and the text is shown at once.
     */
    private void setupCollapse() {
        if (this.expandable) {
            this.setMaxLines(this.trimLines);
            this.toggleSpan = new ToggleSpan();
            this.observeLayout();
        } else {
            this.setMaxLines(Integer.MAX_VALUE);
            this.applyDisplayText();
        }
    }

    /**
     * attr is an index into the local array (0 primary, 1 primary dark, 2 accent), not an
     * attribute id. The fixed color is used when the theme has no value at that index.
     */
    public final int resolveThemeColor(int attr) {
        int[] attrs = new int[]{
                R.attr.colorPrimary, R.attr.colorPrimaryDark,
                R.attr.colorAccent
        };
        Resources.Theme theme = this.getContext().getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs);
        int color = typedArray.getColor(attr, Color.parseColor("#FF4081"));
        typedArray.recycle();
        return color;
    }

    /**
     * Raw text passes through unchanged when trimming is off, when the text is null, or when no
     * cutoff has been measured yet.
     */
    public final CharSequence getDisplayText(CharSequence rawText) {
        if (!this.expandable || rawText == null || this.collapsedEndIndex <= 0) {
            return rawText;
        }
        return this.expanded ? this.buildCollapsedText() : this.buildExpandedText();
    }

    /**
     * The listener removes itself on its first call, so it runs once after the next layout, when
     * getLayout can report line ends.
     */
    public final void observeLayout() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        ExpandableTextViewOld.this.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        ExpandableTextViewOld.this.updateVisibleEnd(true);
                    }
                });
        this.invalidate();
    }

    public final void applyDisplayText() {
        super.setText(this.getDisplayText(this.originalText), this.bufferType);
        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // stops the pressed label from being tinted.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        this.setHighlightColor(Color.TRANSPARENT);
    }

    public final CharSequence buildCollapsedText() {
        // Leaves room for the ellipsis and the toggle label
        int endIndex = Math.max(0, this.collapsedEndIndex - (this.toggleLabels[0].length() + 4));
        // Example: for a label of 5 characters and collapsedEndIndex 120, endIndex is 120 - 9 =
        // 111, so 111 characters are kept before the ellipsis and label. If the stored text is
        // shorter than that cutoff, an empty string is shown instead.
        if (this.originalText.length() < endIndex) {
            return "";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.originalText, 0, endIndex).append("...").append(
                this.toggleLabels[0]);
        return this.attachToggleSpan(spannableStringBuilder, this.toggleLabels[0]);
    }

    public final CharSequence buildExpandedText() {
        if (this.showToggleText) {
            // This side effect lifts the line limit so the full text is not clipped. Without
            // showToggleText the text is returned plainly with no toggle.
            this.setMaxLines(Integer.MAX_VALUE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(this.originalText, 0, this.originalText.length()).append(
                    " ").append(String.valueOf(this.toggleLabels[1]));
            return this.attachToggleSpan(spannableStringBuilder, this.toggleLabels[1]);
        }
        return this.originalText;
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    /**
     * Re-runs setupCollapse so the new setting takes effect on the current text.
     */
    public void setExpandableText(boolean isExpandable) {
        this.expandable = isExpandable;
        this.setupCollapse();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.collapseInterpolator = interpolator;
        this.expandInterpolator = interpolator;
    }

    /**
     * setText reads this Feed, so it must be set before text is assigned for the saved state to
     * apply.
     */
    public void setState(Feed feed) {
        this.feed = feed;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType bufferType) {
        this.originalText = text;
        this.bufferType = bufferType;
        // Separate Feed flags keep the repost caption and the main caption toggling independently
        // across rebinds.
        if (this.feed != null) {
            if (this.isRepost) {
                this.expanded = this.feed.isRepostCaptionTextExpanded();
            } else {
                this.expanded = this.feed.isCaptionTextExpanded();
            }
        } else {
            this.expanded = true;
        }
        // The first render uses the cutoff from the previous text. Restoring the line limit and
        // then calling updateVisibleEnd measures this text and renders it again.
        this.applyDisplayText();
        this.setMaxLines(this.trimLines);
        this.updateVisibleEnd(true);
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        this.setupCollapse();
    }

    public final CharSequence attachToggleSpan(SpannableStringBuilder builder, CharSequence label) {
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The span covers only the last
        // label.length() characters, which is the appended label.
        builder.setSpan(this.toggleSpan, builder.length() - label.length(), builder.length(), 33);
        return builder;
    }

    public final void reenableClickableDelayed() {
        // The no-argument Handler posts to the calling thread's looper. This undoes the disabling
        // done in ToggleSpan.onClick after 100 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ExpandableTextViewOld.this.setClickable(true);
                ExpandableTextViewOld.this.setFocusable(true);
                ExpandableTextViewOld.this.setFocusableInTouchMode(true);
            }
        }, 100L);
    }

    /**
     * With trimLines 0 the cutoff is the end of the first line. With trimLines 2 and five laid-out
     * lines it is getLineEnd(1). With fewer lines than trimLines it is -1, meaning no trim. A null
     * layout before the first pass throws, and the catch leaves the previous value in place.
     */
    public void updateVisibleEnd(boolean reapplyText) {
        try {
            if (this.trimLines == 0) {
                Layout mLayout = this.getLayout();
                this.collapsedEndIndex = mLayout.getLineEnd(0);
            } else if (this.trimLines > 0 && this.getLineCount() >= this.trimLines) {
                this.collapsedEndIndex = this.getLayout().getLineEnd(this.trimLines - 1);
            } else {
                this.collapsedEndIndex = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reapplyText) {
            this.applyDisplayText();
        }
    }

    public class ToggleSpan
            extends ClickableSpan {
        public ToggleSpan() {
        }

        @Override
        public void onClick(View view) {
            new View(ExpandableTextViewOld.this.getContext());
            ViewAnimations.beginAutoTransition(ExpandableTextViewOld.this.feedContainer);
            // Clicks and focus are switched off so repeated taps during the transition can't
            // toggle twice. reenableClickableDelayed restores them.
            ExpandableTextViewOld.this.setClickable(false);
            ExpandableTextViewOld.this.setFocusable(false);
            ExpandableTextViewOld.this.setFocusableInTouchMode(false);
            // Saving the new state on the Feed lets setText restore it when the view is rebound to
            // the same item.
            ExpandableTextViewOld.this.expanded = !ExpandableTextViewOld.this.expanded;
            if (ExpandableTextViewOld.this.feed != null) {
                if (ExpandableTextViewOld.this.isRepost) {
                    ExpandableTextViewOld.this.feed.setRepostCaptionTextExpanded(ExpandableTextViewOld.this.expanded);
                } else {
                    ExpandableTextViewOld.this.feed.setCaptionTextExpanded(ExpandableTextViewOld.this.expanded);
                }
            }
            ExpandableTextViewOld.this.applyDisplayText();
            ExpandableTextViewOld.this.reenableClickableDelayed();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A toggleColor of 0 means none was given, so index 2 (the theme accent) is used.
            int toggleColor = ExpandableTextViewOld.this.toggleColor != 0 ? ExpandableTextViewOld.this.toggleColor : ExpandableTextViewOld.this.resolveThemeColor(2);
            ds.setColor(toggleColor);
        }
    }
}
