package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

/**
 * Base for the app's fragments. onCreateView inflates the subclass's view through createView and
 * injects the annotated views into it; viewCreated then runs from onViewCreated, so a subclass can
 * rely on injected views and on bindViewById there. mContext and mActivity are set from onAttach
 * until onDetach.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Badge heights in dp: 16 when the circle style is on, 14 otherwise.
     */
    private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
    private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;

    protected Context mContext;

    protected Activity mActivity;

    protected Resources mResources;

    /** The view returned by createView, used by bindViewById. */
    protected View mContentView;

    /** False while the fragment is hidden through the FragmentManager (see onHiddenChanged()). */
    protected boolean isVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Kept until onDetach nulls it. Code that may run after detach must check for null, as
        // showErrorPrompt and realVisible do.
        mActivity = getActivity();
        mResources = context.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view is allowed: injection is then skipped and bindViewById returns null.
        mContentView = createView(inflater, container, savedInstanceState);
        if (mContentView != null) {
            // Injection happens before the view is returned, so viewCreated (run from
            // onViewCreated) already sees the injected fields.
            MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        }
        return mContentView;
    }

    /** The view made by createView, null before onCreateView. */
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    /** Inflates and returns the fragment's view. */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Runs once the view exists and its annotated views are injected. */
    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isVisible follows only hide and show. It starts true and is not reset when the view is
        // recreated.
        isVisible = !hidden;
        onHiddenChanged();
    }

    /** Called after each show or hide; isVisible already holds the new state. */
    protected void onHiddenChanged() {
    }

    /** True when the fragment is added, not hidden and the page the user currently sees. */
    protected boolean realVisible() {
        // getUserVisibleHint covers pages in a ViewPager, where off-screen pages are added and not
        // hidden but are not the current page.
        return isAdded() && !isHidden() && isVisible && getUserVisibleHint() && mActivity != null;
    }

    /** Re-applies new arguments to a fragment that is already shown. */
    public void invalidate(Bundle arguments) {
        // setArguments is refused once the state is saved. Arguments arriving then are dropped.
        if (arguments != null && !isStateSaved()) {
            setArguments(arguments);
        }
    }

    /**
     * Back press hook for the hosting activity. Returns false when the fragment handled the press
     * itself, true to let the activity go on with its own back handling.
     */
    public boolean back() {
        // The default returns true, meaning the fragment did not consume the press.
        return true;
    }

    /** Toolbar home (up) press; true when consumed. By default it goes back within the fragment. */
    public boolean onHomeClick() {
        // Home is consumed exactly when back() handled the press itself, that is, returned false.
        return !back();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onClick(View v) {
    }

    protected UserBean getUser() {
        return App.getCurrentUser();
    }

    protected UserBean getCurrentUser() {
        return App.getCurrentUser();
    }

    protected void saveUser() {
        App.saveUser();
    }

    protected void saveUser(UserBean userBean) {
        App.saveUser(userBean);
    }

    // 用于代替findViewById，自动类型转换
    protected <T extends View> T bindViewById(int id) {
        // The cast is unchecked. If the view at id is not of the caller's type, ClassCastException
        // is thrown where the result is assigned. Before onCreateView, or when the id is absent,
        // this returns null.
        return mContentView == null ? null : (T) mContentView.findViewById(id);
    }

    protected <T extends View> T bindViewById(int id, boolean isSetOnClickListener) {
        T t = bindViewById(id);
        if (isSetOnClickListener && t != null) {
            t.setOnClickListener(this);
        }
        return t;
    }

    public void openPage(String pageName) {
        openPage(pageName, null);
    }

    public void openPage(String pageName, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        CorePageManager.getInstance().openPage(mContext, pageName, bundle, flags);
    }

    /** The result comes back to this fragment's onActivityResult. */
    protected void openPageForResult(String pageName, int requestCode) {
        CorePageManager.getInstance().openPageForResult(this, pageName, null, requestCode);
    }

    /**
     * Shows an error message under the toolbar of a ToolbarActivity, or as a toast in any other
     * host.
     */
    protected void showErrorPrompt(String message) {
        // Nothing is shown once detached, while the activity is finishing, or for an empty
        // message.
        if (mActivity == null || mActivity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        if (mActivity instanceof ToolbarActivity) {
            ((ToolbarActivity) mActivity).showErrorPrompt(message);
        } else {
            ToastUtils.textToast(mContext, message, ToastUtils.TOAST_LEVEL_FAIL);
        }
    }

    /**
     * Shows a plain red dot on the target view when count is above 0, hides it otherwise. The badge
     * is kept in the target's tag.
     */
    protected BadgeView showRedPoint(View targetView, int count) {
        if (targetView == null) {
            return null;
        }
        // The target's tag is reserved for the badge. Any other tag object throws
        // ClassCastException here.
        BadgeView bv = (BadgeView) targetView.getTag();
        if (bv == null) {
            bv = createBadgeView(mContext, targetView);
        }
        if (count > 0) {
            bv.show();
        } else {
            bv.hide();
        }
        return bv;
    }

    /** Shows count (99 at most, then the max text) as a badge on the target view. */
    protected BadgeView showNumRedPoint(View targetView, int count) {
        if (targetView == null) {
            return null;
        }
        BadgeView bv = (BadgeView) targetView.getTag();
        if (bv == null) {
            bv = createNumBadgeView(mContext, targetView);
        }
        // A count of 1 to 9 gets a fixed width equal to the height, making a round badge.
        if (count < 10 && count > 0) {
            bv.setWidth(ScreenUtils.dip2px(mContext, badgeHeight()));
        } else if (!TextUtils.isEmpty(bv.getText()) && !bv.getText().toString().contains("+")
                && Integer.parseInt(bv.getText().toString()) < 10) {
            // A badge sized for one digit is rebuilt so the fixed width does not stick.
            bv.hide();
            // The new badge replaces the tag on the same target. The old one is hidden first so it
            // does not stay drawn.
            bv = createNumBadgeView(mContext, bv.getTarget());
        }
        // 99 shows as "99"; 100 and above show message_number_max.
        if (count <= 99) {
            bv.setText(count + "");
        } else {
            bv.setText(R.string.message_number_max);
        }
        // Zero or a negative count hides the badge but keeps the text it was given.
        if (count > 0) {
            bv.show();
        } else {
            bv.hide();
        }
        return bv;
    }

    protected BadgeView createNumBadgeView(Context context, View targetView) {
        BadgeView bv = new BadgeView(context, targetView);
        targetView.setTag(bv);
        // 右上角
        bv.setBadgePosition(2);
        bv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        bv.setGravity(Gravity.CENTER);
        // The height is fixed. The width follows the text except for single digits.
        bv.setHeight(ScreenUtils.dip2px(context, badgeHeight()));
        bv.setBadgeMargin(0, 0);
        bv.setHasCircle(ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle));
        return bv;
    }

    protected BadgeView createBadgeView(Context context, View targetView) {
        BadgeView bv = new BadgeView(context, targetView);
        targetView.setTag(bv);
        bv.setBadgePosition(2);
        // 宽高一致才能形成圆点
        int width = ScreenUtils.dip2px(context, badgeHeight());
        bv.setHeight(width);
        bv.setWidth(width);
        bv.setHasCircle(ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle));
        return bv;
    }

    private static int badgeHeight() {
        // The resource is read on every call, so a badge built before a change keeps its old size.
        return ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)
                ? CIRCLE_BADGE_VIEW_HEIGHT : NORMAL_BADGE_VIEW_HEIGHT;
    }
}
