/*
 * Binds a list of moment items to RecyclerView rows, with an optional header row at position 0 and
 * an optional footer row at the end. Each row's clicks lead to detail pages, like and favorite
 * requests, reporting or deletion. getItemCount and getItemViewType define the row layout, and
 * onCreateViewHolder inflates a view per type. onBindViewHolder shifts the position past the
 * header, then fills the row through the init* helpers. Request results arrive in CustomCallBack
 * callbacks, which update the row or post events for other screens. Fields such as pictureBean,
 * listPictures, mMomentsPicturePagerAdapter and galleryDialogFragment are shared by all rows and
 * hold whatever the latest bind or tap set.
 */
package com.norrovel.dating.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.activity.LikeListActivity;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;
import com.norrovel.dating.moments.utils.OwnUserUtils;
import com.norrovel.dating.moments.utils.WebInterceptLinkUtils;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 动态列表的Adapter
 */
public class ActivityAdapter extends BaseMomentsAdapter implements IntentExtraDataKeyConfig {

	/**
	 * Gallery dialog from the most recent single-picture tap; setBlock and doComment reach it
	 * through this field, so they only affect the dialog created last.
	 */
	protected MomentsGalleryDialog galleryDialogFragment;
	/**
	 * Pager adapter of the multi-picture row bound most recently; each setViewPagerAdapter call
	 * replaces it, so setBlock only updates that one.
	 */
	protected MomentsPicturePagerAdapter mMomentsPicturePagerAdapter;
	/**
	 * Picture of the single-image row bound last; initPicture assigns it and adjustPicture reads
	 * it, so adjustPicture must run after that assignment.
	 */
	protected PictureBean pictureBean = null;
	/**
	 * Last item view inflated in onCreateViewHolder; each new regular row replaces it.
	 */
	protected View rootView;
	/**
	 * When set, the comment button and the report confirmation forward to this listener instead of
	 * the built-in handling.
	 */
	public OnActivityItemOperateListener mListener;
	/**
	 * Only stored by setCommentId; nothing in this adapter reads it.
	 */
	protected String commentId;
	/**
	 * One footer view shared by every footer holder; it is inflated once and reused, so the footer
	 * can sit in only one place in the list.
	 */
	protected View mFooterView = null;
	/**
	 * Passed in through the constructor; no other code in this adapter reads it.
	 */
	private boolean isShowItemCommentButtom = true;
	/**
	 * Shared by the report and delete action sheets: each sheet clears and refills it before
	 * showing, and its click handler looks up the tapped label here by index.
	 */
	protected  List<String>   reportTypeList = new ArrayList<>();
	private Toolbar toolbar;

	public boolean isFromProfile() {
		return isFromProfile;
	}

	public void setDetailPageAble(boolean isDetailPage) {
		this.isDetailPage = isDetailPage;
	}

	public void setFromProfile(boolean isFromProfile) {
		this.isFromProfile = isFromProfile;
	}

	/**
	 * Images of the multi-picture row bound last; initViewPage sets it and setViewPagerAdapter
	 * hands it to the pager adapter.
	 */
	protected  List<PictureBean> listPictures = new ArrayList<>();
	protected boolean isFromProfile;

	/**
	 * isMoments:true 表示是动态列表进来的，否false
	 * isDetailPage:true 表示是详情列表进来的
	 * isShowAllComments:true 表示显示全部评论，否则显示部分评论
	 */
	protected boolean isMoments;
	public boolean isDetailPage;
	protected boolean isShowAllComments;
	public ActivityAdapter() {
	}

	/**
	 * Stores the display flags and sets limitCommentCnt to 1, so list rows show one comment unless
	 * isShowAllComments is true. A null context returns before anything is assigned, leaving
	 * layoutInflater null.
	 */
	public ActivityAdapter(Context context, boolean isMoments, int  momentsTag, List<ActivityItemBean> mListBean,
						   String profileID, boolean isShowAllComments, boolean needFooter, boolean isShowItemCommentButtom,
						   boolean ifNeedTitle,Toolbar toolbar) {
		if (context == null) {
			return;
		}
		this.mContext = context;
		this.isMoments = isMoments;
		this.profileID = profileID;
		this.activityList = mListBean;
		this.limitCommentCnt = 1;
		this.ifNeedTitle = ifNeedTitle;
		this.isShowAllComments = isShowAllComments;
		this.needFooter = needFooter;
		this.isShowItemCommentButtom = isShowItemCommentButtom;
		this.toolbar = toolbar;
		this.momentsTag = momentsTag;

		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Pushes the block state to the base class, redraws all rows, then updates the last pager
	 * adapter and gallery dialog if they exist.
	 */
	@Override
	public void setBlock(boolean isBlock) {
		super.setBlock(isBlock);
		notifyDataSetChanged();
		if (mMomentsPicturePagerAdapter != null) {
			mMomentsPicturePagerAdapter.setBlock(isBlock);
		}
		if (galleryDialogFragment != null) {
			galleryDialogFragment.setBlock(isBlock);
		}
	}

	public boolean isBlock() {
		return isBlock;
	}

	/**
	 * Sent to the detail page as "is_fromMe" by openDetail.
	 */
	public int  momentsTag;
	/**
	 * View type 2 returns a holder around the shared footer view, and type 3 one around the header
	 * view when it exists. Every other type inflates a new item view from layoutID, or from the
	 * default detail layout when layoutID is -1.
	 */
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemViewHolder itemViewHolder ;
		if (needFooter && viewType == 2) {
			if (mFooterView == null){
				mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view, parent, false);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mFooterView.setLayoutParams(lp);
			itemViewHolder = getItemViewHolder(mFooterView);
			return itemViewHolder;
		}else if ((viewType == 3) && (mHeaderView != null)){
			itemViewHolder = getItemViewHolder(mHeaderView);
			return itemViewHolder;
		}
		if (-1 != layoutID){
			// Inflated without a parent, so the layout params set below set the row's width and
			// height instead of any from the XML root.
			rootView = layoutInflater.inflate(layoutID, null);
		}
		else{
			rootView = layoutInflater.inflate(R.layout.item_activity_detail,null);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(lp);
		itemViewHolder = getItemViewHolder(rootView);
		return itemViewHolder;
	}

	public ItemViewHolder getItemViewHolder(View view){
		return new ItemViewHolder(view);
	}

	/**
	 * Footer and header rows need no data, so they return early. With a header, adapter position 1
	 * maps to list index 0, and so on. For example, three items with header and footer give
	 * positions 0..4, where 0 is the header, 4 the footer and 1..3 are items 0..2.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int itemPosition) {
		String title;
		int position = itemPosition ;
		if(  getItemViewType(position) == 2){
			return;
		} else  if (mHeaderView != null) {
			if (getItemViewType(position) == 3){
				return;
			}
			// initViewPage still gets the unshifted itemPosition and subtracts one by itself when
			// a header exists.
			position = position - 1;
		}

		final ItemViewHolder holder = (ItemViewHolder) viewHolder;
		final ActivityItemBean activityBean = activityList.get(position);
		holder.mActivityItemBean = activityBean;
		// The holder keeps the context as a BaseActivity for later dialogs, so this adapter needs
		// an activity context.
		if (holder.activity == null){
			holder.activity = (BaseActivity) mContext;
		}
		holder.tvUserName.setText(activityBean.getUsername());
		title = activityBean.getActivity_title();
		// Profile preview shows neither button, the user's own moment shows delete, and anyone
		// else's shows report.
		if (isPreviewMyProfile){
			holder.ibReportMoments.setVisibility(View.GONE);
			holder.ibDeleteMoments.setVisibility(View.GONE);
		}else if (activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
			holder.ibReportMoments.setVisibility(View.GONE);
			holder.ibDeleteMoments.setVisibility(View.VISIBLE);
		} else {
			holder.ibReportMoments.setVisibility(View.VISIBLE);
			holder.ibDeleteMoments.setVisibility(View.GONE);
		}

		if (!isAvatar){
			holder.tvTitle.setTextSize(16);
		}
		// Titles containing "new photo" are replaced by a local string: with two or more new
		// images it uses the plural text formatted with the count, for example 3, otherwise the
		// single-photo text.
		if (title != null && title.contains("new photo")) {
			if (activityBean.getNew_images() != null && activityBean.getNew_images().size() >= 2) {
				String txt = ViewUtils.getString(R.string.Uploaded_new_photos, activityBean.getNew_images().size());
				holder.tvTitle.setText(txt);
			} else {
				holder.tvTitle.setText(R.string.Upload_a_new_photo_activity_lower);
			}
		} else {
			holder.tvTitle.setText(StringUtils.firstUpperCase(title));
		}
		// With titles on, the age and region line is hidden and a title containing "post" becomes
		// the fixed posted-a-moment text; without titles, showRegion alone decides the age line.
		if (ifNeedTitle){
			holder.tvTitle.setVisibility(View.VISIBLE);
			hideAgeAndRegion(holder);
			if (title!= null && title.contains("post")){
				holder.tvTitle.setText(R.string.Posted_a_moment);
			}
		}else{
			holder.tvTitle.setVisibility(View.GONE);
			if (showRegion){
				showAgeAndRegion(holder);
			}else{
				hideAgeAndRegion(holder);
			}
		}
		// Type "58" descriptions carry a subtitle. The first three characters are skipped, the
		// subtitle runs up to the "[/i]" marker, and the body is everything after it. For example,
		// "abcTitle[/i]Body" gives subtitle "Title" and body "Body". The text set on tvDesc here
		// is replaced below by the linkified full description.
		boolean is58Type = "58".equals(activityBean.getActivity_type());
		if (is58Type) {
			int end = activityBean.getActivity_desc().indexOf("[/i]");
			String subTitle = activityBean.getActivity_desc().substring(3, end);
			String subContent = activityBean.getActivity_desc().substring(end + 4, activityBean.getActivity_desc().length());
			holder.tvDesc.setText(subContent);
			holder.tvDesc.setVisibility(View.VISIBLE);
			holder.subTitle.setVisibility(View.VISIBLE);
			holder.subTitle.setText(subTitle);
			if (isShowAllComments) {
				holder.subTitle.setMaxLines(Integer.MAX_VALUE);
			}
		} else if (!TextUtils.isEmpty(activityBean.getActivity_desc()) && (title == null || !title.contains("new photo"))) {
			holder.tvDesc.setVisibility(View.VISIBLE);
			String[] strs = activityBean.getActivity_desc().split("<p>");
			if (strs.length == 2) {
				String str = strs[1].replace("</p>", "");
				holder.tvDesc.setText(str);
			} else {
				holder.tvDesc.setText(activityBean.getActivity_desc());
			}
			holder.subTitle.setVisibility(View.GONE);
		} else {
			holder.tvDesc.setVisibility(View.GONE);
			holder.subTitle.setVisibility(View.GONE);
		}

		// Carriage returns become line feeds before the text is turned into spans.
		String momentsContent = "";
		if (!TextUtils.isEmpty(activityBean.getActivity_desc())) {
			momentsContent = activityBean.getActivity_desc().replace("\r", "\n");
		}

		// LinkMovementMethod is needed for the link spans built below to respond to taps.
		holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
		if (!TextUtils.isEmpty(momentsContent)) {
			WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, momentsContent);
			SpannableString spannableString = webInterceptLinkUtils.makeSpanText();
			holder.tvDesc.setText(spannableString);
		} else {
			holder.tvDesc.setText(momentsContent);
		}

		if (isShowAllComments) {
			holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
		}

		// The like view exists only in some layouts; the server marks a liked item with the string
		// "1".
		if (holder.lv_like != null) {
			if ("1".equals(activityBean.getLiked())) {
				holder.lv_like.setSelected(true);
			} else {
				holder.lv_like.setSelected(false);
			}
		}

		// 评论按钮的选中状态
		if (holder.btnComment != null) {
			if (activityBean.isCommented()){
				holder.btnComment.setSelected(true);
			}else{
				holder.btnComment.setSelected(false);
			}
		}

		// Order matters: the picture step must come after the title and description, because
		// initPicture and initViewPage overwrite the shared pictureBean and listPictures fields.
		initAgeAndRegionData(holder, activityBean);
		initAvatar(holder, activityBean);
		// Type "2" items page through all their images in a ViewPager; every other type shows at
		// most the first image.
		if ("2".equals(activityBean.getActivity_type())) {
			initViewPage(itemPosition, holder, activityBean);
		} else {
			initPicture(holder, activityBean);
		}
		initLikeGridViewData(holder, activityBean);
		initCommentListViewData(holder, activityBean);
		// These line limits are applied last, so they override the earlier ones. List rows end
		// with four ellipsized lines and the show-all mode is unlimited.
		holder.tvDesc.setEllipsize(!isShowAllComments);
		if (isShowAllComments) {
			holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
			holder.tvDesc.requestLayout();
		} else {
			holder.tvDesc.setMaxLines(4);
		}
		showTime(holder, activityBean);
		showOperateDividerUp(holder);
		showOrHideViewItemActivityWhite(holder, position);

	}

	/**
	 * The time line is visible in the moments feed or when profileneedshowTime is set, and always
	 * visible when the adapter comes from a profile.
	 */
	public void showTime(ItemViewHolder holder, ActivityItemBean activityBean) {
		if (holder.tvPublishTime != null) {
			holder.tvPublishTime.setText(activityBean.getTimestamp());
		}
		if (holder.tvTime != null) {
			holder.tvTime.setText(activityBean.getTimestamp());
			if (isMoments || profileneedshowTime) {
				holder.tvTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
			// Applied after the check above, so the profile case wins even when both flags are
			// false.
			if (isFromProfile) {
				holder.tvTime.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses the same visibility rule as the time line, minus the profile override.
	 */
	public void showOperateDividerUp(ItemViewHolder holder) {
		if (holder.vOperateDividerUp != null) {
			if (isMoments || profileneedshowTime) {
				holder.vOperateDividerUp.setVisibility(View.VISIBLE);
			} else {
				holder.vOperateDividerUp.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The spacer is hidden first on every bind, because holders are recycled. It is shown only on
	 * a user profile, when the app_has_gift boolean resource is true and the position is at or
	 * past the last list index.
	 */
	public void showOrHideViewItemActivityWhite(ItemViewHolder holder, int position) {
		if (holder.viewItemActivityWhite != null) {
			holder.viewItemActivityWhite.setVisibility(View.GONE);
			if (isUserProfile && ViewUtils.getBoolean(R.bool.app_has_gift)
					&& position >= activityList.size() - 1) {
				if (holder.viewItemActivityWhite != null) {
					holder.viewItemActivityWhite.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void hideAgeAndRegion(ItemViewHolder holder){
		holder.tvAgeAndRegion.setVisibility(View.GONE);
	}

	public void showAgeAndRegion(ItemViewHolder holder){
		holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
	}

	//显示用户的个人信息
	protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean activityBean) {
		// For the current user's own moment, the age comes from the item, while region and gender
		// come from the signed-in user's profile, with the state short name preferred. Other users
		// show their region only when hide_profile is 0. The text reads "age, gender · address",
		// or "age · address" without a gender.
		String city = "";
		String age = activityBean.getAge();
		if (activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
			if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null && App
					.getCurrentUser().getComplete_profile_info().getAccount() != null) {
				city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
			}
			String address = StringUtils.getAddressString(App.getCurrentUser().getCountry_name(),
					TextUtils.isEmpty(App.getCurrentUser().getState_short_name()) ? App.getCurrentUser()
							.getState_name() : App.getCurrentUser().getState_short_name(),
					city);
			if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
				holder.tvAgeAndRegion.setText(age + " · " + address);
			} else {
				String gender = MustacheManager.getInstance().getGender().getData(App
						.getCurrentUser().getGender(), "");
				holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
			}
			holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
		} else if (activityBean.getHide_profile() == 0) {
			String address = StringUtils.getAddressString(activityBean.getCountry(), activityBean
					.getState(), activityBean.getCity());
			if (TextUtils.isEmpty(activityBean.getGender())) {
				holder.tvAgeAndRegion.setText(age + " · " + address);
			} else {
				String gender = MustacheManager.getInstance().getGender().getData(activityBean
						.getGender(), "");
				holder.tvAgeAndRegion.setText(age + ", " + gender + " · " + address);
			}
			holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
		} else {
			holder.tvAgeAndRegion.setText("");
			holder.tvAgeAndRegion.setVisibility(View.GONE);
		}
	}

	//设置评论列表的数据
	protected void initCommentListViewData(ItemViewHolder holder, ActivityItemBean activityBean) {
		// A new layout manager and CommentsAdapter are created on every bind; scrolling is
		// disabled, so the comment list sizes to its content inside the row.
		List<MomentCommentBean> commentsList = activityBean.getComment_list();
		if (commentsList != null && commentsList.size() > 0) {
			// limitCommentCnt 0, set by hideAllComments, hides the list. In that case the
			// view-more link below is neither shown nor hidden.
			if (limitCommentCnt == 0) {
				holder.rvComments.setVisibility(View.GONE);
			} else {
				holder.rvComments.setVisibility(View.VISIBLE);
			}
			CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
			linearLayoutManager.setScrollEnabled(false);//不滚动
			holder.rvComments.setLayoutManager(linearLayoutManager);

			CommentsAdapter adapter;
			// Show-all mode passes the full list size as the limit, otherwise the limit is
			// limitCommentCnt, which is 1 after construction.
			if (isShowAllComments) {
				 adapter = new CommentsAdapter(mContext, activityBean, commentsList, commentsList.size(), false,false,isPreviewMyProfile);
			} else {
				adapter = new CommentsAdapter(mContext, activityBean, commentsList, limitCommentCnt, false,false,isPreviewMyProfile);
			}
			holder.rvComments.setFocusable(false);
			holder.rvComments.setAdapter(adapter);


			if (limitCommentCnt > 0) {
				// The link appears only when comments exceed the limit. For example, three
				// comments with limit 1 show one comment plus the link. The link opens the detail
				// page with show_comments set.
				if (commentsList.size() > limitCommentCnt && !isShowAllComments) {
					holder.viewMoreComments.setVisibility(View.VISIBLE);
					holder.viewMoreComments.setText(R.string.View_all_comments);
					holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//进入详情，显示所有的评论
							Bundle bd = new Bundle();
							bd.putBoolean("show_comments", true);
							bd.putSerializable("activity_item_bean",holder.mActivityItemBean);
							if (isPreviewMyProfile){
								bd.putBoolean("extra_is_preview_my_profile",true);
							}
							ActivityUtils.getInstance().switchActivity(mContext,
									com.norrovel.dating.moments.activity.DetailActivity.class,
									bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					});
				} else {
					holder.viewMoreComments.setVisibility(View.GONE);
				}
			}
		} else {
			holder.rvComments.setVisibility(View.GONE);
			holder.viewMoreComments.setVisibility(View.GONE);
		}
		// The lower divider shows whenever the item has any comments or any likes.
		if ((activityBean.getComment_list() != null && activityBean.getComment_list().size() > 0)
				|| (activityBean.getLike_list() != null && activityBean.getLike_list().size
				() > 0)) {
			holder.vOperateDividerDown.setVisibility(View.VISIBLE);
		} else {
			holder.vOperateDividerDown.setVisibility(View.GONE);
		}
	}

	//点赞的人
	protected void initLikeGridViewData(ItemViewHolder holder, final ActivityItemBean
			activityBean) {
		// The like list is kept on the holder so the item click handler reads the list of the
		// row's current bind.
		holder.likeList = activityBean.getLike_list();
		if (holder.likeList != null && holder.likeList.size() > 0) {
			holder.lnlLikeList.setVisibility(View.VISIBLE);
			holder.gvLike.setFocusable(false);
			LikeAdapter likeAdapte = new LikeAdapter(mContext, holder.likeList);

			holder.gvLike.setAdapter(likeAdapte);
			holder.gvLike
					.setOnTouchBlankPositionListener(new ClickableGridView
							.OnTouchBlankPositionListener() {
						@Override
						public void onTouchBlank(MotionEvent event) {
							openLikeList(activityBean);
						}
					});

			// The first seven cells open that liker's profile; any later cell opens the full like
			// list. Tapping the profile owner on their own profile calls
			// mOnClickCurrentUserListener instead, unless the owner is the signed-in user.
			holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < 7) {
						MomentLikeBean likeBean = (MomentLikeBean) holder.likeList.get
								(position);
						if (isUserProfile && !TextUtils.isEmpty(profileID) && profileID.equals(likeBean.getUsr_id()) && !profileID.equals(App.getCurrentUser().getUsr_id())) {
							if (mOnClickCurrentUserListener != null) {
								mOnClickCurrentUserListener.onClickCurrentUser();
							}
						} else {
							UserProfileItemBean itemBean = new UserProfileItemBean();
							itemBean.setUsername(likeBean.getUser_item().getUsername());
							itemBean.setUsr_id(likeBean.getUser_item().getUsr_id());
							itemBean.setPicture(likeBean.getUser_item().getPicture());
							itemBean.setGender(likeBean.getUser_item().getGender());
							itemBean.setIsGuest(likeBean.getUser_item().getIsGuest());
							IntentUtils.toUserProfile(mContext, itemBean, true, Intent
									.FLAG_ACTIVITY_CLEAR_TASK);
						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("activity_id", activityBean
								.getActivity_id());
						ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity
								.class, bundle);
					}
				}
			});

			// More than one liker uses the grouped count, for example "1234" gives "1,234 likes";
			// otherwise the raw count gets the singular suffix.
			if (activityBean.getLike_list().size() > 1) {
				holder.tvLikesCount.setText(new DecimalFormat("#,###").format(Integer
						.parseInt(activityBean.getLike_cnt())) + " likes");
			} else {
				holder.tvLikesCount.setText(activityBean.getLike_cnt() + " like");
			}
		} else {
			holder.lnlLikeList.setVisibility(View.GONE);
		}
	}

	/**
	 * Every bind resets the avatar's drawee hierarchy to a circle crop. The current user's own
	 * moment shows their first profile picture, another user's shows the item picture or an empty
	 * PictureBean, and hidden profiles get the default avatar.
	 */
	protected void initAvatar(ItemViewHolder holder, final ActivityItemBean activityBean) {
		RoundingParams params = new RoundingParams();
		params.setRoundAsCircle(true);
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext
				.getResources());
		GenericDraweeHierarchy hierarchy = builder
				.setRoundingParams(params)
				.build();
		holder.ivAvatar.setHierarchy(hierarchy);
		if (isAvatar){
			if (activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
				PictureBean bean = null;
				if (App.getCurrentUser().getComplete_profile_info() != null && App.getCurrentUser().getComplete_profile_info().getPictures() != null && App
						.getCurrentUser().getComplete_profile_info().getPictures().size() > 0) {
					bean = App.getCurrentUser().getComplete_profile_info().getPictures().get(0);
				}
				PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), 1 ==
						activityBean.getHide_profile(), bean);
			} else {
				if (activityBean.getHide_profile() == 0) {
					if (activityBean.getPicture() != null) {
						PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), 1 ==
								activityBean.getHide_profile(), activityBean.getPicture());
					} else {
						PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), 1 ==
								activityBean.getHide_profile(), new PictureBean());
					}
				} else {
					PhotoLoader.setDefaultAvatar(holder.ivAvatar, null, 1 == activityBean
							.getHide_profile());
				}
			}
		}else{
			// With avatars off, both the picture and the user name are hidden.
			holder.ivAvatar.setVisibility(View.GONE);
			holder.tvUserName.setVisibility(View.GONE);
		}
	}

	//只有一张图片的情况
	protected void initPicture(ItemViewHolder holder, final ActivityItemBean activityBean) {
		// The pager container is hidden because this path shows at most one image.
		holder.rl_vp.setVisibility(View.GONE);

		if (activityBean.getNew_images() != null && activityBean.getNew_images().size() > 0) {
			this.pictureBean = activityBean.getNew_images().get(0);
		} else {
			this.pictureBean = null;
		}

		// Only an image whose URL passes URLUtil.isValidUrl is shown, sized from its stored width
		// and height.
		if (pictureBean != null && URLUtil.isValidUrl(pictureBean.getPicture())) {
			holder.ivPicture.setVisibility(View.VISIBLE);
			int width = pictureBean.getIx();
			int height = pictureBean.getIy();
			adjustPicture(holder, width, height);
		} else {
			holder.ivPicture.setVisibility(View.GONE);
		}

		holder.ivPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
				// The tap reads images from the holder's current bean, so a recycled row opens the
				// item it now shows. The listener callbacks use the bean captured at bind time.
				if (holder.mActivityItemBean.getNew_images() == null || holder.mActivityItemBean
						.getNew_images().size() <= 0) {
					return;
				}

				// The new dialog opens at index 0 over the item's images and is kept in
				// galleryDialogFragment, so setBlock and doComment can reach it.
				galleryDialogFragment = new MomentsGalleryDialog(0,
						holder.mActivityItemBean.getNew_images(), holder.mActivityItemBean
						.getUsr_id(), holder.mActivityItemBean, 1, false, isBlock, isShowAllComments);

				galleryDialogFragment
						.setPictureListener(new MomentsPictureListener() {
							@Override
							public void reportPic(boolean isBlock) {
								showReportPage(activityBean, isBlock);
							}

							@Override
							public void likePic() {
								holder.doLike(activityBean);
								showUpLoadPictureDialog();
							}

							@Override
							public void commentPic() {
								doComment(activityBean);
							}
						})
						.setOnclickBlockUserListener(mOnclickBlockUserListener)
						.show(((BaseActivity) mContext).getSupportFragmentManager(), "");

				// The like and comment actions are hidden after the dialog is shown.
				if (isHidedialogLikeandComment){
					galleryDialogFragment.HideLikeAndComment(isHidedialogLikeandComment);
				}
			}
		});
	}

	/**
	 * The image view is sized from the given width and height with the shared pictureBean's URL;
	 * 36 is passed through unchanged.
	 */
	protected void adjustPicture(ItemViewHolder holder, int width, int height) {
		ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture,
				pictureBean.getPicture(), 36);
	}

	/**
	 * One page view is inflated per image. The container's visibility follows the last image
	 * checked, because each iteration overwrites it. The selected page is stored on the item, so
	 * rebinding restores it.
	 */
	protected void initViewPage(int position, ItemViewHolder holder, final ActivityItemBean
			activityBean) {
		int size;
		List<View> listView = new ArrayList<>();
		holder.ivPicture.setVisibility(View.GONE);
		listPictures = activityBean.getNew_images();
		size = listPictures == null ? 0 : listPictures.size();
		if (size > 0) {
			holder.rl_vp.setVisibility(View.VISIBLE);
			// Pages without a picture URL are still added, so the page count always equals the
			// image count.
			for (int i = 0; i < size; i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout
						.item_moments_picture_viewpager, null);
				SimpleDraweeView ivPicture = (SimpleDraweeView) view.findViewById(R.id.ivPicture);
				PictureBean pictureBean = listPictures.get(i);
				if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
					holder.rl_vp.setVisibility(View.VISIBLE);
					PhotoLoader.setCropPictureMedium(ivPicture, pictureBean, null);
				} else {
					holder.rl_vp.setVisibility(View.GONE);
				}
				listView.add(view);
			}
			setViewPagerAdapter(holder, activityBean, listView);
			holder.vpAlbum.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int
						positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int pageIndex) {
					//更新当前页码
					if (activityList.size() > 0) {
							// Page changes write the index back to the item so it survives
							// recycling. With a header, the item index is position - 1. For
							// example, page 1 of 4 shows "2/4".
							if (mHeaderView != null){
								holder.tvIndex.setText((pageIndex + 1) + "/" + activityList.get(position-1).getNew_images().size());
								activityList.get(position-1).setPictureIndex(pageIndex);
							}else{
								holder.tvIndex.setText((pageIndex + 1) + "/" + activityList.get(position).getNew_images().size());
								activityList.get(position).setPictureIndex(pageIndex);
							}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// The counter appears only with more than one page and reopens at the stored index. A
			// single image hides the counter.
			if (listView.size() > 1 && activityList.size() > 0) {
				if (mHeaderView != null){
					holder.tvIndex.setVisibility(View.VISIBLE);
					holder.tvIndex.setText((activityList.get(position-1).getPictureIndex() + 1) + "/" + activityList.get(position-1).getNew_images().size());
					holder.vpAlbum.setCurrentItem(activityList.get(position-1).getPictureIndex());
				}else{
					holder.tvIndex.setVisibility(View.VISIBLE);
					holder.tvIndex.setText((activityList.get(position).getPictureIndex() + 1) + "/" + activityList.get(position).getNew_images().size());
					holder.vpAlbum.setCurrentItem(activityList.get(position).getPictureIndex());
				}
			} else {
				holder.tvIndex.setVisibility(View.GONE);
			}
		} else {
			holder.rl_vp.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a new pager adapter for this row and stores it in the shared field. It wires report,
	 * like and comment to the same handlers as the single-picture gallery.
	 */
	protected void setViewPagerAdapter(ItemViewHolder holder, final ActivityItemBean activityBean,
									   List<View> listView) {
		BaseActivity activity = (BaseActivity) mContext;
		mMomentsPicturePagerAdapter = new MomentsPicturePagerAdapter(mContext, holder.vpAlbum,
				listView, activity.getSupportFragmentManager(), listPictures, activityBean,
				isBlock, isShowAllComments,mOnclickBlockUserListener);
		mMomentsPicturePagerAdapter.setPictrueListener(
				new MomentsPictureListener() {
					@Override
					public void reportPic(boolean isBlock) {
						showReportPage(activityBean, isBlock);
					}

					@Override
					public void likePic() {
						holder.doLike(activityBean);
						showUpLoadPictureDialog();
					}

					@Override
					public void commentPic() {
						doComment(activityBean);
					}
				});

		// The hide flag must be applied before the adapter is attached.
		if(isHidedialogLikeandComment ){
			mMomentsPicturePagerAdapter.hideCommentandLike(true);
		}
		holder.vpAlbum.setAdapter(mMomentsPicturePagerAdapter);
	}

	/**
	 * Set by hideDialogCommentandLike; read when a gallery dialog or pager adapter is created, so
	 * changes affect only dialogs opened later.
	 */
	boolean isHidedialogLikeandComment;
	public void hideDialogCommentandLike(boolean ishide){
		isHidedialogLikeandComment = ishide;
	}

	/**
	 * The soft keyboard is requested first. On the detail page, any open gallery is dismissed and
	 * the page's input takes focus. Elsewhere, the detail page opens with open_keyboard and the
	 * block and origin flags.
	 */
	protected void doComment(ActivityItemBean activityBean) {
		ScreenUtils.showSoftKeyboard(mContext);
		if (mContext instanceof com.norrovel.dating.moments.activity
				.DetailActivity) {
			if (galleryDialogFragment != null) {
				galleryDialogFragment.dismiss();
			}
			((com.norrovel.dating.moments.activity
					.DetailActivity) mContext)
					.showFocus();
		} else {
			if (activityBean != null) {
				Bundle bd = new Bundle();
				bd.putBoolean("user_is_block", isBlock);
				bd.putSerializable("activity_item_bean", activityBean);
				bd.putBoolean("is_moments" , isMoments);
				bd.putBoolean("open_keyboard", true);
				if (isUserProfile) {
					bd.putBoolean("extra_from_profile_tomomentsdetail", true);
				}
				if (isPreviewMyProfile){
					bd.putBoolean("extra_is_preview_my_profile",true);
				}
				ActivityUtils.getInstance().openPage(mContext, "MomentDetails",bd);
			}
		}
	}

	//进入点赞的用户列表页面
	protected void openLikeList(ActivityItemBean activityBean) {
		Bundle bundle = new Bundle();
		bundle.putString("activity_id", activityBean.getActivity_id());
		ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder whose views are bound by id through BindViewById. mActivityItemBean is updated on
	 * every bind, so click handlers act on the item currently shown.
	 */
	public class ItemViewHolder extends RecycleBaseViewHolder {
		@BindViewById(id = "ll_avatar_parent")
		 public LinearLayout    ll_avatar_parent;
		@BindViewById
		 public TextView tvSwipeTips;

		@BindViewById(id = "tvUserName")
		public TextView tvUserName;

		@BindViewById(id = "tvTitle")
		public TextView tvTitle;

		@BindViewById(id = "ivAvatar")
		public SimpleDraweeView ivAvatar;

		@BindViewById(id = "tvAgeAndRegion")
		public TextView tvAgeAndRegion;

		@BindViewById(id = "tvTime")
		public TextView tvTime;

		@BindViewById(id = "vOperateDividerUp")
		public View vOperateDividerUp;

		@BindViewById(id = "tvDesc")
		public EllipsizeTextView tvDesc;

		@BindViewById(id = "view_more_comments")
		public TextView viewMoreComments;

		@BindViewById(id = "lnlLikeList")
		public LinearLayout lnlLikeList;

		@BindViewById(id = "gvLike")
		public ClickableGridView gvLike;

		@BindViewById(id = "tvLikesCount")
		public TextView tvLikesCount;

		@BindViewById(id = "vOperateDividerDown")
		public View vOperateDividerDown;

		@BindViewById(id = "tvCommentsCount")
		public TextView tvCommentsCount;

		@BindViewById(id = "btnComment")
		public TextView btnComment;

		@BindViewById(id = "rvComments")
		public NoScrollRecyclerView rvComments;

		@BindViewById(id = "lv_like")
		public LikeView lv_like;

		@BindViewById(id = "vpAlbum")
		public ViewPager vpAlbum;

		@BindViewById(id = "rl_vp")
		public RelativeLayout rl_vp;

		@BindViewById(id = "tvIndex")
		public TextView tvIndex;

		@BindViewById(id = "tvPublishTime")
		public TextView tvPublishTime;

		@BindViewById(id = "btnItemSubmit")
		public Button btnSubmit;

		@BindViewById
		public View viewItemActivityWhite;
		@BindViewById(id = "ivPicture")
		public SimpleDraweeView ivPicture;

		@BindViewById(id = "tv_sub_title")
		public TextView subTitle;


		@BindViewById(id = "ibReportMoments")
		public FrameLayout ibReportMoments;

		@BindViewById(id = "ibDeleteMoments")
		public FrameLayout ibDeleteMoments;
		public BaseActivity activity;

		public ActivityItemBean mActivityItemBean;
		public List<MomentLikeBean> likeList;

		public ItemViewHolder(View view) {
			super(view);

		}

		/**
		 * Root, info, more and description taps open the detail page. Like and favorite are routed
		 * to the block listener when the user is blocked.
		 */
		@OnClickEvent(ids = {"cvRootView", "lv_like", "btnComment", "ivAvatar", "lnlInfo", "ibReportMoments", "btnItemSubmit", "btnFavorite", "tvMore", "tvLikesCount", "tvDesc", "ibDeleteMoments"})
		public void onClickEvent(View view) {
			int id = view.getId();
			if (id == R.id.cvRootView) {
				openDetail();
			} else if (id == R.id.lv_like) {
				if (!isBlock) {
					doLike(mActivityItemBean);
					showUpLoadPictureDialog();
				} else {
					if (mOnclickBlockUserListener!= null){
						mOnclickBlockUserListener.onClickBlockUser();
					}
				}
			} else if (id == R.id.ivAvatar) {
				// The avatar opens the poster's profile, except on a profile page whose owner
				// posted this moment and is not the signed-in user.
				if (TextUtils.isEmpty(profileID) || !profileID.equals(mActivityItemBean.getUsr_id())
						|| profileID.equals(App.getCurrentUser().getUsr_id())) {
					UserProfileItemBean itemBean = new UserProfileItemBean();
					itemBean.setUsername(mActivityItemBean.getUsername());
					itemBean.setUsr_id(mActivityItemBean.getUsr_id());
					itemBean.setGender(mActivityItemBean.getGender());
					IntentUtils.toUserProfile(mContext, itemBean, true, Intent
							.FLAG_ACTIVITY_SINGLE_TOP);
					ScreenUtils.hideSoftKeyboardIfShow((Activity)mContext);
				}
			} else if (id == R.id.btnComment) {
				if (mListener != null) {
					mListener.onActivityComment(view, mActivityItemBean);
				} else {
					doComment(mActivityItemBean);
				}
			} else if (id == R.id.lnlInfo) {
				openDetail();
			} else if (id == R.id.ibReportMoments) {
				// The sheet has one report item. Fast repeat clicks are ignored, and no report
				// opens while Utils.isReportingConcern is true.
				reportTypeList.clear();
					reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
				ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
						.setCancelableOnTouchMenuOutside(true)
						.setCancelButtonTitle(ViewUtils.getString(R.string.Cancel))
						.setNeedTitle(false)
						.addItems(reportTypeList.toArray(new String[0]))
						.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
							@Override
							public void onItemClick(int itemPosition) {
							if (ViewUtils.isFastClick()) {return;}
							String itemText = reportTypeList.get(itemPosition);
							if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report)) && !Utils.isReportingConcern ){
								showReportPage(mActivityItemBean,isBlock);
							}

							}
						});

				actionSheetDialog.showMenu();
				ScreenUtils.hideSoftKeyboardIfShow(activity);
			} else if (id == R.id.btnFavorite) {
				if (!isBlock) {
					doFavorite();
				} else {
					if (mOnclickBlockUserListener != null) {
						mOnclickBlockUserListener.onClickBlockUser();
					}
				}
			} else if (id == R.id.tvMore) {
				openDetail();
			} else if (id == R.id.tvLikesCount) {
				openLikeList(mActivityItemBean);
			} else if (id == R.id.tvDesc) {
				openDetail();
			} else if (id == R.id.ibDeleteMoments) {
				showDeletePage(mActivityItemBean,activity);
			}
		}

		/**
		 * Opens the detail page over the current item with CLEAR_TOP, passing block state, origin
		 * flags and momentsTag.
		 */
		protected void openDetail() {
			Bundle bd = new Bundle();
			bd.putSerializable("activity_item_bean", mActivityItemBean);
			bd.putBoolean("user_is_block", isBlock);
			bd.putBoolean("is_moments", isMoments);
			bd.putInt("is_fromMe" , momentsTag);
			if (isUserProfile) {
				bd.putBoolean("extra_from_profile_tomomentsdetail", true);
			}
			if (isPreviewMyProfile){
				bd.putBoolean("extra_is_preview_my_profile",true);
			}
			ActivityUtils.getInstance().openPage(mContext, "MomentDetails",bd,Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		/**
		 * Placeholder items with id "temp_id" and taps while a request is pending are ignored. The
		 * view is disabled until the request ends, and only an unliked view is animated and
		 * selected. An already liked view stays selected. The earlier state goes to postLikeBtn so
		 * a failure can restore it.
		 */
		public void doLike(ActivityItemBean mActivityItemBean) {
			if (mActivityItemBean.getActivity_id().equals("temp_id") || !lv_like.isEnabled()) {
				return;
			}
			lv_like.setEnabled(false);
			boolean isSelected = lv_like.isSelected();
			if (!isSelected) {
				lv_like.doAnimationLike();
				lv_like.setSelected(true);
			} else {
				lv_like.setSelected(isSelected);
			}
			postLikeBtn(mActivityItemBean, isSelected, lv_like);
		}

		protected void postLikeBtn(final ActivityItemBean mActivityItemBean, final boolean
				isSelected, final View view) {
			// Success posts an ActivityLikeEvent built from the user's own item and re-enables the
			// view. Failure and error restore the previous selection, re-enable the view and post
			// an event with null.
			RestClient.postActivityLike(mActivityItemBean.getActivity_id()).enqueue(new
					CustomCallBack<BaseBean>() {
				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean response) {
					MomentLikeBean likeBean = new MomentLikeBean();
					UserItemBean mUserItemBean = OwnUserUtils.getOwnUserItem();
					likeBean.setActivity_id(mActivityItemBean.getActivity_id());
					likeBean.setUsr_id(mUserItemBean.getUsr_id());
					likeBean.setUser_item(mUserItemBean);
					EventUtils.post(new ActivityLikeEvent(likeBean));
					if (!isShowAllComments) {
						ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
					}
					view.setEnabled(true);
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);
					view.setSelected(isSelected);
					view.setEnabled(true);
					EventUtils.post(new ActivityLikeEvent(null));
				}

				@Override
				public void onFinish(Call<BaseBean> call) {
					super.onFinish(call);
				}

				@Override
				public void onError(BaseBean errorBean) {
					view.setSelected(isSelected);
					view.setEnabled(true);
					EventUtils.post(new ActivityLikeEvent(null));
				}
			});
		}

		/**
		 * Favorited is the string "1": one request removes the favorite and stores "0", the other
		 * adds it and stores "1". Each success redraws every row. Failures leave the flag
		 * unchanged.
		 */
		private void doFavorite() {
			if (mActivityItemBean.getIsFavorited().equals("1")) {
				RestClient.removeFavor(mActivityItemBean.getUsr_id()).enqueue(new
						CustomCallBack<BaseBean>() {
					@Override
					public void onSuccess(Call<BaseBean> call, BaseBean response) {
						mActivityItemBean.setIsFavorited("0");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(Call<BaseBean> call, Throwable t) {
						super.onFailure(call, t);
					}

					@Override
					public void onFinish(Call<BaseBean> call) {
						super.onFinish(call);
					}

					@Override
					public void onError(BaseBean errorBean) {
					}
				});
			} else {
				RestClient.addFavor(mActivityItemBean.getUsr_id()).enqueue(new
						CustomCallBack<FaveResultBean>() {
					@Override
					public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
						ToastUtils.textToast(mContext, R.string.favorite_sent, ToastUtils
								.TOAST_LEVEL_SUCCESS);
						mActivityItemBean.setIsFavorited("1");
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(Call<FaveResultBean> call, Throwable t) {
						super.onFailure(call, t);
					}

					@Override
					public void onFinish(Call<FaveResultBean> call) {
						super.onFinish(call);
					}

					@Override
					public void onError(BaseBean errorBean) {
						ToastUtils.textToast(mContext, R.string.network_failed_title);
					}
				});
			}
		}
	}

	/**
	 * Footer and header each add one row, for example three items with both give 5. The footer
	 * count here uses isNeedFooter() while getItemViewType checks needFooter, so the two must
	 * agree.
	 */
	@Override
	public int getItemCount() {
		int count=activityList.size();
		if (isNeedFooter()){
			count= activityList.size()+1;
		}
		if (mHeaderView != null){
			count = count+1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer check comes first, so with only a footer and a header, position 0 is the
		// header only when it is not also the last row.
		if (needFooter && position == getItemCount()-1) {
			return 2;
		}else if (mHeaderView != null && position == 0) {
			return 3;
		}
		return 1;
	}

	/**
	 * Prompts for a profile picture at most once per user. The prompt appears only when the
	 * profile's picture list exists and is empty, and it is recorded in CacheUtils as soon as it
	 * is shown. A null picture list shows nothing and records nothing.
	 */
	protected void showUpLoadPictureDialog() {
		UserBean user = App.getCurrentUser();
		if (user != null) {
			boolean isUpLoadProfilePicture = CacheUtils.getInstance().getIsUpLoadProfilePicture
					(user.getUsr_id());
			if (!isUpLoadProfilePicture) {
				UserProfileBean profileInfo = user.getComplete_profile_info();
				if (profileInfo != null) {
					LinkedList<PictureBean> pictures = profileInfo.getPictures();
					if (pictures != null && pictures.size() == 0) {
						CustomAlertDialog dialog = new CustomAlertDialog(mContext);
						dialog
								.builder()
								.setCanceledOnTouchOutside(true)
								.setTitle(R.string.title_pop_upload_profile_picture)
								.setPositiveButton(R.string.label_ok, new View
										.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActivityUtils.getInstance().openPage(mContext,
												"MyProfileActivity");
									}
								}).setNegativeButton(R.string.cancel, null);
						dialog.show();
						CacheUtils.getInstance().putIsUpLoadProfilePicture(user.getUsr_id());
					}
				}
			}
		}
	}

	/**
	 * Does nothing for a null item or an empty type. Type "21" uses the luxury confirmation text
	 * and every other type the general one. Deletion needs two steps: the action-sheet item, then
	 * the confirm dialog.
	 */
	public void showDeletePage(final ActivityItemBean mActivityItemBean, Activity activity) {
		if (mActivityItemBean != null && !TextUtils.isEmpty(mActivityItemBean.getActivity_type
				())) {
			int tipContent;
			if ("21".equals(mActivityItemBean.getActivity_type())) {
				tipContent = R.string.activity_my_luxury_confirm_deletion;
			} else {
				tipContent = R.string.activity_my_activity_confirm_deletion;
			}

			reportTypeList.clear();
			reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
			final int tipContentRes = tipContent;
			ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
					.setCancelableOnTouchMenuOutside(true)
					.setCancelButtonTitle(ViewUtils.getString(R.string.Cancel))
					.setNeedTitle(false)
					.addItems(reportTypeList.toArray(new String[0]))
					.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
						@Override
						public void onItemClick(int itemPosition) {
						if (ViewUtils.isFastClick()) {return;}
						String itemText = reportTypeList.get(itemPosition);
						if (itemText.equals(ViewUtils.getString(R.string.btn_delete))){
							new CustomAlertDialog(mContext)
									.builder()
									.setMsg(tipContentRes)
									.setPositiveButton(R.string.btn_delete, new View
											.OnClickListener() {
										@Override
										public void onClick(View v) {
											deleteMoments(mActivityItemBean);
										}
									})
									.setNegativeButton(R.string.Cancel, new View.OnClickListener
											() {
										@Override
										public void onClick(View v) {

										}
									}).show();
						}

						}
					});

			actionSheetDialog.showMenu();
			ScreenUtils.hideSoftKeyboardIfShow(activity);
		}
	}

	/**
	 * Opens the report flow with the adapter's own block state; the isBlock parameter is not
	 * passed on. A success shows a notice whose OK button calls mListener.onReport when a listener
	 * is set.
	 */
	public void showReportPage(ActivityItemBean mActivityItemBean, boolean isBlock){
		final String userId = mActivityItemBean.getUsr_id();
		final String momentId = mActivityItemBean.getActivity_id();
		String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
		ReportUtil.openReport("moments",
				isBlock(), mContext, reportArray, userId, momentId, new OnReportListener() {
					@Override
					public void onReportSuccess() {
						final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
								.builder()
								.setTitle(ViewUtils.getString(R.string.Reported_common_words))
								.setNegativeButton(R.string.label_ok, new View
										.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (mListener != null) {
											mListener.onReport();
										}
									}
								});
						customAlertDialog.show();
					}
				});
	}

	/**
	 * The progress dialog is closed in onFinish. Success posts the delete event, a notification
	 * delete event when notificationId is set, and a photo update with the first image. It then
	 * closes the page when the context is the detail activity.
	 */
	private void deleteMoments(final ActivityItemBean mActivityItemBean) {
		final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog
				(mContext);
		loadingDialog.show();
		HttpApiClient.deleteMoments(mActivityItemBean.getActivity_id()).enqueue(new
				CustomCallBack<BaseBean>() {
			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean response) {
				EventUtils.post(new MomentsDeleteEvent(mActivityItemBean.getActivity_id()));

				if (!TextUtils.isEmpty(notificationId)) {
					EventBus.getDefault().post(new MomentsNotificationDeleteEvent
							(notificationId, "0"));
				}

				if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images()
						.size() > 0) {
					EventUtils.post(new PhotoUpdateMomentsEvent(mActivityItemBean.getNew_images()
							.get(0)));
				}
				//如果是DetailActivity 页面，则返回列表
				if (mContext instanceof com.norrovel.dating.moments.activity
						.DetailActivity) {
					com.norrovel.dating.moments.activity
							.DetailActivity activity = (com.norrovel.dating.moments.activity
							.DetailActivity) mContext;
					activity.finish();
				}
			}

			@Override
			public void onFailure(Call<BaseBean> call, Throwable t) {
				super.onFailure(call, t);
				// Network failures also post a NetworkChangeEvent with false.
				EventBus.getDefault().post(new NetworkChangeEvent(false));
			}

			@Override
			public void onFinish(Call<BaseBean> call) {
				super.onFinish(call);
				loadingDialog.cancel();
			}

			@Override
			public void onError(BaseBean errorBean) {
				// Server errors show their message only when errmsg is present.
				if (errorBean != null && !TextUtils.isEmpty(errorBean.errmsg)) {
					ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
				}
			}
		});
	}

	/**
	 * Takes effect on the next bind, where a limit of 0 hides the comment list of every row.
	 */
	public void hideAllComments() {
		limitCommentCnt = 0;
	}

	/**
	 * Stores the id only; this adapter does not use it anywhere else.
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
