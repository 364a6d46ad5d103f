/*
 * Fills a PostHolder's view fields from its inflated row and clears them again, implementing
 * ButterKnife's Unbinder. ButterKnife.bind finds this class by the holder's binary class name plus
 * "_ViewBinding" and calls the (target, View) constructor, so the class name and constructor shape
 * must stay as they are. The constructor looks up each id under source with
 * Utils.findRequiredViewAsType, which throws at once if a view is missing or has the wrong type;
 * the string argument only names the field in that error. unbind() nulls the same fields and may
 * run once.
 */
package social.greyclan.com.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import social.greyclan.com.R;

public class PostAdapter$PostHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() can reach the holder; it is set to null during unbinding, and that null is
   * how a second call is detected.
   */
  private PostAdapter.PostHolder target;

  public PostAdapter$PostHolder_ViewBinding(PostAdapter.PostHolder target, View source) {
    this.target = target;

    target.postedImg = Utils.findRequiredViewAsType(source, R.id.postedImg, "field 'postedImg'", ImageView.class);
    target.postedTime = Utils.findRequiredViewAsType(source, R.id.postedTime, "field 'postedTime'", TextView.class);
    target.userPic = Utils.findRequiredViewAsType(source, R.id.userPic, "field 'userPic'", ImageView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", CheckBox.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.postedMsg = Utils.findRequiredViewAsType(source, R.id.postedMsg, "field 'postedMsg'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
    target.dltPost = Utils.findRequiredViewAsType(source, R.id.dltPost, "field 'dltPost'", ImageView.class);
    target.imgComment = Utils.findRequiredViewAsType(source, R.id.imgComment, "field 'imgComment'", ImageView.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.likeCount, "field 'likeCount'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
    target.shareCount = Utils.findRequiredViewAsType(source, R.id.shareCount, "field 'shareCount'", TextView.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.likeLayout, "field 'likeLayout'", RelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.shareLayout, "field 'shareLayout'", LinearLayout.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.ll_comment1 = Utils.findRequiredViewAsType(source, R.id.ll_comment1, "field 'll_comment1'", LinearLayout.class);
    target.img_comment1 = Utils.findRequiredViewAsType(source, R.id.img_comment1, "field 'img_comment1'", ImageView.class);
    target.nameCommentor1 = Utils.findRequiredViewAsType(source, R.id.nameCommentor1, "field 'nameCommentor1'", TextView.class);
    target.txt_time1 = Utils.findRequiredViewAsType(source, R.id.txt_time1, "field 'txt_time1'", TextView.class);
    target.comment1 = Utils.findRequiredViewAsType(source, R.id.comment1, "field 'comment1'", TextView.class);
    target.ll_comment2 = Utils.findRequiredViewAsType(source, R.id.ll_comment2, "field 'll_comment2'", LinearLayout.class);
    target.img_comment2 = Utils.findRequiredViewAsType(source, R.id.img_comment2, "field 'img_comment2'", ImageView.class);
    target.nameCommentor2 = Utils.findRequiredViewAsType(source, R.id.nameCommentor2, "field 'nameCommentor2'", TextView.class);
    target.txt_time2 = Utils.findRequiredViewAsType(source, R.id.txt_time2, "field 'txt_time2'", TextView.class);
    target.comment2 = Utils.findRequiredViewAsType(source, R.id.comment2, "field 'comment2'", TextView.class);
    target.txt_view_all = Utils.findRequiredViewAsType(source, R.id.txt_view_all, "field 'txt_view_all'", TextView.class);
    target.img_play_video = Utils.findRequiredViewAsType(source, R.id.img_play_video, "field 'img_play_video'", ImageView.class);
    // The field is named video_views but is looked up by R.id.video_count, matching the @BindView
    // on that field, so the layout must keep that id.
    target.video_views = Utils.findRequiredViewAsType(source, R.id.video_count, "field 'video_views'", TextView.class);
  }

  @Override
  public void unbind() {
    PostAdapter.PostHolder target = this.target;
    // A second unbind() throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views. Any @BindView field
    // added to PostHolder needs a matching lookup in the constructor and a matching null here, or
    // it stays unbound or keeps its view after unbinding.
    target.postedImg = null;
    target.postedTime = null;
    target.userPic = null;
    target.imgLike = null;
    target.userName = null;
    target.postedMsg = null;
    target.imgShare = null;
    target.dltPost = null;
    target.imgComment = null;
    target.likeCount = null;
    target.commentCount = null;
    target.shareCount = null;
    target.likeLayout = null;
    target.progress = null;
    target.commentLayout = null;
    target.shareLayout = null;
    target.ll_comment = null;
    target.ll_comment1 = null;
    target.img_comment1 = null;
    target.nameCommentor1 = null;
    target.txt_time1 = null;
    target.comment1 = null;
    target.ll_comment2 = null;
    target.img_comment2 = null;
    target.nameCommentor2 = null;
    target.txt_time2 = null;
    target.comment2 = null;
    target.txt_view_all = null;
    target.img_play_video = null;
    target.video_views = null;
  }
}
