/*
 * Butter Knife binding generated for ShowPhotoActivity: it looks up fifteen required views into
 * the activity's fields and gives seven of them, or their containers, debounced click handlers.
 * unbind nulls the fields and then removes every listener it added.
 */
package social.greyclan.com.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class ShowPhotoActivity_ViewBinding implements Unbinder {
  private ShowPhotoActivity target;

  /**
   * Each view field below holds one clicked view, so unbind can take its listener off.
   */
  private View viewShareLayout;

  private View viewImgComment;

  private View viewUserName;

  private View viewLikeCount;

  private View viewCommentCount;

  private View viewDltPost;

  private View viewLikeLayout;

  public ShowPhotoActivity_ViewBinding(final ShowPhotoActivity target, View source) {
    this.target = target;

    View view;
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.userPic, "field 'imgUser'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'OnshareLayoutClick'");
    target.shareLayout = Utils.castView(view, R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
    viewShareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnshareLayoutClick();
      }
    });
    // imgLike gets a field only; the like click is taken on the likeLayout container at the end,
    // which has no field.
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.imgComment, "field 'imgComment' and method 'OnimgCommentClick'");
    target.imgComment = Utils.castView(view, R.id.imgComment, "field 'imgComment'", ImageView.class);
    viewImgComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnimgCommentClick();
      }
    });
    target.postedImg = Utils.findRequiredViewAsType(source, R.id.postedImg, "field 'postedImg'", ImageView.class);
    // Field names and ids differ here: message comes from postedMsg, and below name_title from
    // userName and video_views from video_count.
    target.message = Utils.findRequiredViewAsType(source, R.id.postedMsg, "field 'message'", TextView.class);
    target.postedTime = Utils.findRequiredViewAsType(source, R.id.postedTime, "field 'postedTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.userName, "field 'name_title' and method 'OnuserNameClick'");
    target.name_title = Utils.castView(view, R.id.userName, "field 'name_title'", TextView.class);
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnuserNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.likeCount, "field 'likeCount' and method 'OnlikeCountClick'");
    target.likeCount = Utils.castView(view, R.id.likeCount, "field 'likeCount'", TextView.class);
    viewLikeCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnlikeCountClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commentCount, "field 'commentCount' and method 'OncommentCountClick'");
    target.commentCount = Utils.castView(view, R.id.commentCount, "field 'commentCount'", TextView.class);
    viewCommentCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OncommentCountClick();
      }
    });
    target.shareCount = Utils.findRequiredViewAsType(source, R.id.shareCount, "field 'shareCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // The delete icon is both a field and a click target for OndltPostClick.
    view = Utils.findRequiredView(source, R.id.dltPost, "field 'dltPost' and method 'OndltPostClick'");
    target.dltPost = Utils.castView(view, R.id.dltPost, "field 'dltPost'", ImageView.class);
    viewDltPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OndltPostClick();
      }
    });
    target.video_views = Utils.findRequiredViewAsType(source, R.id.video_count, "field 'video_views'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
    // Bound by method only, so the layout must contain likeLayout even though the activity keeps
    // no reference to it.
    view = Utils.findRequiredView(source, R.id.likeLayout, "method 'OnimgLikeClick'");
    viewLikeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnimgLikeClick();
      }
    });
  }

  /**
   * A second call throws, since target is cleared on the first.
   */
  @Override
  public void unbind() {
    ShowPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUser = null;
    target.shareLayout = null;
    target.imgLike = null;
    target.imgComment = null;
    target.postedImg = null;
    target.message = null;
    target.postedTime = null;
    target.name_title = null;
    target.likeCount = null;
    target.commentCount = null;
    target.shareCount = null;
    target.progress = null;
    target.dltPost = null;
    target.video_views = null;
    target.imgShare = null;

    // Removing the listeners stops a late click from calling into an activity whose fields were
    // just nulled.
    viewShareLayout.setOnClickListener(null);
    viewShareLayout = null;
    viewImgComment.setOnClickListener(null);
    viewImgComment = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewLikeCount.setOnClickListener(null);
    viewLikeCount = null;
    viewCommentCount.setOnClickListener(null);
    viewCommentCount = null;
    viewDltPost.setOnClickListener(null);
    viewDltPost = null;
    viewLikeLayout.setOnClickListener(null);
    viewLikeLayout = null;
  }
}
