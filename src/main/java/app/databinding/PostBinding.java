/*
 * Holds the views of a story or post screen: twenty-six views the caller passes in, plus seven
 * found by id inside the root after those are stored. Callers read them as public final fields,
 * and the class adds no behaviour beyond the base binding. The by-id group differs from the rest:
 * it carries no @NonNull annotation, and each of those fields is null when the root holds no view
 * with that id, so code using them must check. The mediaModel reference is the only mutable state,
 * and it is never set here.
 */
package app.databinding;

import androidx.annotation.NonNull;

abstract public class PostBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Not final and not set by the constructor, so it stays null until other code assigns it;
     * nothing in this class reads it.
     */
    public app.stories.StoryPresenter mediaModel;

    @NonNull
    public final ir.melvono.baham.tools.progress.ProgressView progressView;

    @NonNull
    public final android.widget.TextView nameText;

    @NonNull
    public final android.widget.TextView timeText;

    @NonNull
    public final android.widget.ImageView playIcon;

    @NonNull
    public final android.widget.ImageView badgeIcon;

    @NonNull
    public final android.widget.ImageView imageView;

    @NonNull
    public final android.widget.TextView countText;

    @NonNull
    public final android.widget.RelativeLayout contentLayout;

    @NonNull
    public final android.widget.LinearLayout actionLayout;

    @NonNull
    public final android.widget.LinearLayout footerLayout;

    @NonNull
    public final android.widget.TextView durationText;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mediaContainer;

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView photoView;

    @NonNull
    public final android.widget.RelativeLayout overlayLayout;

    @NonNull
    public final androidx.media3.ui.PlayerView playerView;

    @NonNull
    public final android.widget.ImageView statusIcon;

    @NonNull
    public final android.widget.ImageView avatarView;

    @NonNull
    public final android.widget.ImageView muteIcon;

    @NonNull
    public final android.widget.LinearLayout headerLayout;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout videoLayout;

    @NonNull
    public final android.view.View bottomDivider;

    @NonNull
    public final ir.melvono.baham.tools.EmojiconEditText bodyText;

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView posterView;

    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView thumbView;

    @NonNull
    public final ir.melvono.baham.tools.draglayout.ObjectDraggableLayout draggableLayout;

    @NonNull
    public final android.view.View topDivider;

    // The story overlays that fade while a story is held, the layer the floating comment texts go
    // on and the reply input's container; found by id in the root.
    public final android.view.View topLayout;

    /**
     * Like the other by-id views, this one is typed only as View, so callers must cast it to reach
     * any subclass method.
     */
    public final android.view.View storyInfoLayout;

    public final android.view.View captionLayout;

    public final android.view.View likeLayout;

    public final android.view.View viewsLayout;

    /**
     * Typed as ViewGroup, unlike its by-id siblings, so child views can be added without a cast;
     * if the view found under that id is not a ViewGroup, the assignment in the constructor throws
     * ClassCastException.
     */
    public final android.view.ViewGroup commentsLayout;

    public final android.view.View commentContainer;

    /**
     * Creates an instance of <code>PostBinding</code>.
     *
     * @param bindingComponent The binding component to be used.
     * @param root The root view on which the binding will be applied.
     * @param localFieldCount Number of observed fields of this binding.
     */
    public PostBinding(
            @NonNull
            java.lang.Object bindingComponent,
            @NonNull
            android.view.View root,
            int localFieldCount,
            @NonNull
            android.widget.LinearLayout headerLayout,
            @NonNull
            android.widget.ImageView avatarView,
            @NonNull
            ir.melvono.baham.tools.EmojiconEditText bodyText,
            @NonNull
            android.widget.LinearLayout footerLayout,
            @NonNull
            ir.melvono.baham.tools.draglayout.ObjectDraggableLayout draggableLayout,
            @NonNull
            android.widget.LinearLayout actionLayout,
            @NonNull
            android.widget.RelativeLayout contentLayout,
            @NonNull
            android.view.View topDivider,
            @NonNull
            android.view.View bottomDivider,
            @NonNull
            com.facebook.drawee.view.SimpleDraweeView photoView,
            @NonNull
            com.facebook.drawee.view.SimpleDraweeView thumbView,
            @NonNull
            android.widget.RelativeLayout overlayLayout,
            @NonNull
            android.widget.ImageView imageView,
            @NonNull
            ir.melvono.baham.tools.progress.ProgressView progressView,
            @NonNull
            androidx.constraintlayout.widget.ConstraintLayout mediaContainer,
            @NonNull
            android.widget.ImageView playIcon,
            @NonNull
            android.widget.ImageView badgeIcon,
            @NonNull
            android.widget.ImageView statusIcon,
            @NonNull
            android.widget.TextView nameText,
            @NonNull
            android.widget.TextView timeText,
            @NonNull
            android.widget.TextView countText,
            @NonNull
            androidx.media3.ui.PlayerView playerView,
            @NonNull
            androidx.constraintlayout.widget.ConstraintLayout videoLayout,
            @NonNull
            android.widget.ImageView muteIcon,
            @NonNull
            com.facebook.drawee.view.SimpleDraweeView posterView,
            @NonNull
            android.widget.TextView durationText
    ) {
        // The super call must come first; after it, the passed-in views are stored before the
        // looked-up ones, and every field is final, so each is written exactly once here.
        super(bindingComponent, root, localFieldCount);
        // Assignment order follows the parameter list, not the field declarations. Many parameters
        // share a type (several ImageView, TextView and SimpleDraweeView), so a caller that swaps
        // two of them still compiles and binds the wrong view.
        this.headerLayout = headerLayout;
        this.avatarView = avatarView;
        this.bodyText = bodyText;
        this.footerLayout = footerLayout;
        this.draggableLayout = draggableLayout;
        this.actionLayout = actionLayout;
        this.contentLayout = contentLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.photoView = photoView;
        this.thumbView = thumbView;
        this.overlayLayout = overlayLayout;
        this.imageView = imageView;
        this.progressView = progressView;
        this.mediaContainer = mediaContainer;
        this.playIcon = playIcon;
        this.badgeIcon = badgeIcon;
        this.statusIcon = statusIcon;
        this.nameText = nameText;
        this.timeText = timeText;
        this.countText = countText;
        this.playerView = playerView;
        this.videoLayout = videoLayout;
        this.muteIcon = muteIcon;
        this.posterView = posterView;
        this.durationText = durationText;
        // The by-id lookups search the whole root hierarchy, so they need the layout already
        // inflated under root. An id missing from the layout yields null rather than an error, and
        // if two views share an id, the lookup returns whichever the search reaches first.
        this.topLayout = root.findViewById(ir.melvono.baham.R.id.top_layout);
        this.storyInfoLayout = root.findViewById(ir.melvono.baham.R.id.story_info_layout);
        this.captionLayout = root.findViewById(ir.melvono.baham.R.id.caption_layout);
        this.likeLayout = root.findViewById(ir.melvono.baham.R.id.like_layout);
        this.viewsLayout = root.findViewById(ir.melvono.baham.R.id.views_layout);
        this.commentsLayout = root.findViewById(ir.melvono.baham.R.id.comments_layout);
        this.commentContainer = root.findViewById(ir.melvono.baham.R.id.comment_container);
    }
}
