package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import app.view.click.ClickHandler;
import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import app.story.StoryItem;

/**
 * Binding for a story feed item. The dirtyFlags bits are 0x1 story and 0x2 the initial bind; 0x10
 * to 0x80 only record the branches taken in executeBindings().
 */
public class StoryItemBinding2 extends FeedItemBinding implements ClickHandler.ClickListener {

  // Included layouts

  public static final ViewDataBinding.IncludedLayouts includes = null;

  // View IDs

  public static final SparseIntArray viewIdMap = null;

  // Binding fields

  public final ConstraintLayout rootLayout;

  public final View.OnClickListener clickListener;

  public long dirtyFlags = -1L;

  public StoryItemBinding2(DataBindingComponent bindingComponent, View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 7, includes, viewIdMap));
  }

  public StoryItemBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    super(bindingComponent, view, 0, (SimpleDraweeView) bindings[3], (EmojiconTextViewLink) bindings[4], (TextView) bindings[6], (AppCompatTextView) bindings[5], (TextView) bindings[2], (TextView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.imageView.setTag(null);
    this.linkText.setTag(null);
    this.titleText.setTag(null);
    this.countText.setTag(null);
    this.dateText.setTag(null);
    this.statusText.setTag(null);
    setRootTag(view);
    // The single click source id is 1, and onClick does not inspect it.
    this.clickListener = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldID, Object object, int fieldID) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (13 == variableId) {
      setPost((StoryItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void onClick(int sourceId, View view) {
    StoryItem storyModel = this.postModel;
    // A click before a postModel is set does nothing.
    if (storyModel != null) {
      storyModel.onClick();
    }
  }

  @Override
  public void setPost(StoryItem Story) {
    this.postModel = Story;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }

    StoryItem storyModel = this.postModel;
    long storyChanged = dirtyFlags & 0x3L;
    int hiddenVisibility = 8;
    int textPreviewVisibility = 0;
    String viewCountViewCount;
    String simpleImageUrl;
    StoryType storyType;
    int userTypeVisibility;
    boolean storyTypeText;
    String titleTextUserName;
    String textPreviewText;
    String textTextRank;

    if (storyChanged != 0) {
      boolean storyTopRanked;
      if (storyModel != null) {
        viewCountViewCount = storyModel.getViewCount();
        simpleImageUrl = storyModel.getMediaUrl();
        titleTextUserName = storyModel.getUserName();
        storyTopRanked = storyModel.isTopRanked();
        textPreviewText = storyModel.getText();
        textTextRank = storyModel.getRank();
        storyType = storyModel.getType();
      } else {
        storyTopRanked = false;
        storyType = null;
        viewCountViewCount = null;
        simpleImageUrl = null;
        titleTextUserName = null;
        textPreviewText = null;
        textTextRank = null;
      }
      if (storyChanged != 0) {
        // The top-ranked flag only controls whether the user type label shows; a null postModel counts
        // as not ranked.
        dirtyFlags |= storyTopRanked ? 0x20L : 0x10L;
      }
      userTypeVisibility = storyTopRanked ? 0 : 8;
      if (storyType != null) {
        storyTypeText = storyType.equals(StoryType.TEXT);
      } else {
        storyTypeText = false;
      }
      if ((dirtyFlags & 0x3L) != 0) {
        // 0x40 marks a postModel that is not of the text type. Only then is the UNSUPPORTED check
        // below performed.
        if (storyTypeText) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }
    } else {
      storyTypeText = false;
      userTypeVisibility = 0;
      storyType = null;
      titleTextUserName = null;
      textPreviewText = null;
      textTextRank = null;
      viewCountViewCount = null;
      simpleImageUrl = null;
    }

    // The text preview is shown for text stories and for unsupported ones
    boolean showTextPreview;
    // When the postModel bits are clear, storyType is null, so this stays false.
    if ((dirtyFlags & 0x40L) != 0 && storyType != null) {
      showTextPreview = storyType.equals(StoryType.UNSUPPORTED);
    } else {
      showTextPreview = false;
    }
    long previewChanged = dirtyFlags & 0x3L;
    if (previewChanged != 0) {
      if (storyTypeText) {
        showTextPreview = true;
      }
      if (previewChanged != 0) {
        dirtyFlags |= showTextPreview ? 8L : 4L;
      }
      // hiddenVisibility is View.GONE; the preview is shown for TEXT or UNSUPPORTED types only.
      textPreviewVisibility = showTextPreview ? 0 : hiddenVisibility;
    }

    // The click listener is attached only on the initial bind, since 0x2 is set only by invalidateAll().
    if ((dirtyFlags & 0x2L) != 0) {
      this.rootLayout.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      BahamViewUtils.setImageFromSource(this.imageView, simpleImageUrl);
      // Both image calls receive the same URL on every postModel change.
      BahamViewUtils.setLetterAvatarOrImage(this.imageView, simpleImageUrl, null, 70.0F, Boolean.TRUE);
      TextViewBindingAdapter.setText(this.linkText, textPreviewText);
      this.linkText.setVisibility(textPreviewVisibility);
      TextViewBindingAdapter.setText(this.titleText, textTextRank);
      TextViewBindingAdapter.setText(this.countText, titleTextUserName);
      this.dateText.setVisibility(userTypeVisibility);
      TextViewBindingAdapter.setText(this.statusText, viewCountViewCount);
    }
  }
}
