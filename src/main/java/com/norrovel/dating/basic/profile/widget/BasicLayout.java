/*
 * Shows and edits the basic text section of a dating profile: headline, about me, about my match,
 * first date ideas, hobbies, experience, a looking-for summary and, on the user's own profile, a
 * question prompt. initUI sets which items are visible and editable by profile type. initData
 * fills the items from the inherited userProfileBean, and initSeekingData builds the looking-for
 * line from gender, age, weight, purpose and distance. On the own profile a tap opens an
 * EditDialog that sends one field through RestClient.updateProfile; on success a ProfileBasicEvent
 * is posted, which editMyProfile applies to the item and the bean. The skip flow in getQuestion,
 * the answer and new-question handlers, and the bundle passed to the Question page all share the
 * question flags. EventBus registration happens in initUI, and cancelEdit undoes it and cancels
 * pending requests.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.GiftReceiveAdapter;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CompletedProfileEvent;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLookForEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class  BasicLayout extends BaseLayout {

    /**
     * whether the question can be skipped
     */
    private boolean skipClickable = true;
    /**
     * Set when Skip is tapped. The next opening of the Question page receives it, and it is
     * cleared right after that hand-off.
     */
    private boolean isSkipped = false;
    /**
     * True while no unanswered question is on screen. Each question-rendering path rewrites it,
     * and it is passed to the Question page as "is_some_question_answered".
     */
    private boolean isSomeQuestionAnswered = true;
    /**
     * The question that was showing when Skip was tapped, captured before getQuestion replaces it.
     * It is serialized with Gson into the Question page bundle.
     */
    private QuestionResBean questionResBeanToUnanswered;
    @BindViewById
    private BeautifulEditItem beiHeadLine;
    @BindViewById
    private BeautifulEditItem beiAboutMe;
    @BindViewById
    private BeautifulEditItem beiAboutMatch;
    @BindViewById
    private BeautifulEditItem beiFirstDateIdeas;
    @BindViewById
    private BeautifulEditItem beiLookingFor;
    @BindViewById
    private BeautifulEditItem beiHobbies;
    @BindViewById
    private BeautifulEditItem beiExperience;
    @BindViewById
    private BeautifulEditItem betQuestion;
    @BindViewById
    private View llSkip;
    @BindViewById
    private View vScrollTag;
    @BindViewById
    private TextView tvAnswer;
    @BindViewById
    private LinearLayout lnlAnswer;


    /**
     * Holds only the most recently opened progress dialog. closeLoadingDialog nulls it, so
     * repeated close calls do nothing.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Public and assigned from outside. It is handed to each SeekingDialog so the dialog can show
     * fragments.
     */
    public FragmentManager mFragmentManager;

    /**
     * Each field keeps the latest update request for one profile field so that cancelEdit can
     * cancel it. Starting the same edit again replaces the reference.
     */
    private Call<UserProfileBean> headlineCall, aboutMeCall, myMatchCall,
            dateIdeasCall, experienceCall, hobbiesCall;
    private Call<QuestionResBean> mGetQuestionCall;
    private GiftReceiveAdapter giftReceiveAdapter;

    /**
     * Supplies the label lookups for match gender, looking-for purpose and distance used by
     * initSeekingData.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Computed in setUserSuspended. initData reads it to keep the question row hidden for a
     * suspended user.
     */
    private boolean isUserSuspended = false;
    //Gift  list
    private List<GiftBean> giftBeans =  new ArrayList<GiftBean>();

    /**
     * Runs the suspension check after the base constructor, so the question views are already
     * hidden or shown before initUI and initData run.
     */
    public BasicLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUserSuspended();
    }

    public BasicLayout(@NonNull Context context) {
        this(context, null);
    }

    public BasicLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setUserSuspended(){
        // Only the own profile has a question row, so other profiles skip the check entirely.
        if(isOwnProfile) {
            EventBus.getDefault().unregister(this);
            UserBean userBean = App.getCurrentUser();
            if (userBean != null) {
                // The user counts as suspended if either the top-level flag or the flag inside
                // complete_profile_info equals 1. If there is no current user, the previous value
                // stays.
                isUserSuspended = userBean.getUser_suspended() == 1 || userBean.getComplete_profile_info().getUser_suspended() == 1;
            }
            // Both the question item and the answer bar follow the same flag, so a suspended user
            // sees neither.
            betQuestion.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
            lnlAnswer.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_basic, null, false);
    }


    @Override
    public void initUI() {

        // On someone else's profile, every free-text item is hidden and locked. Looking For is
        // only locked, so it stays visible as the one summary shown.
        if (!isOwnProfile){
            beiHeadLine.setEditAble(false);
            beiHeadLine.setVisibility(View.GONE);
            beiAboutMe.setEditAble(false);
            beiAboutMe.setVisibility(View.GONE);
            beiAboutMatch.setEditAble(false);
            beiAboutMatch.setVisibility(View.GONE);
            beiFirstDateIdeas.setEditAble(false);
            beiFirstDateIdeas.setVisibility(View.GONE);
            beiHobbies.setEditAble(false);
            beiHobbies.setVisibility(View.GONE);
            beiExperience.setEditAble(false);
            beiExperience.setVisibility(View.GONE);
            // Looking For keeps its default visibility here, unlike the six items above.
            beiLookingFor.setEditAble(false);
        }else {
            // For the own profile of the Aries type, the edit icons are restyled but editability
            // is not changed, and no EventBus registration happens here.
            if (this.profileType == PROFILE_TYPE_OWN_ARIES) {
                // When the app_is_mm flag is set, each edit hint uses the mm_edit drawable;
                // otherwise the edit icon is removed from each item.
                if(ViewUtils.getBoolean(R.bool.app_is_mm)) {
                    beiLookingFor.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHeadLine.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMe.setEditTipsDrawable(R.drawable.mm_edit);
                    beiAboutMatch.setEditTipsDrawable(R.drawable.mm_edit);
                    beiFirstDateIdeas.setEditTipsDrawable(R.drawable.mm_edit);
                    beiHobbies.setEditTipsDrawable(R.drawable.mm_edit);
                    beiExperience.setEditTipsDrawable(R.drawable.mm_edit);
                } else {
                    beiLookingFor.setEditIconVisible(View.GONE);
                    beiHeadLine.setEditIconVisible(View.GONE);
                    beiAboutMe.setEditIconVisible(View.GONE);
                    beiAboutMatch.setEditIconVisible(View.GONE);
                    beiFirstDateIdeas.setEditIconVisible(View.GONE);
                    beiHobbies.setEditIconVisible(View.GONE);
                    beiExperience.setEditIconVisible(View.GONE);
                }
            } else {
                // Only this branch registers with EventBus, so the @Subscribe methods (profile
                // completed, suspension, profile reload, looking-for update) run only for own,
                // non-Aries profiles.
                beiLookingFor.setEditAble(true);
                EventBus.getDefault().register(this);
            }
        }



        // Both Aries types, own and other, drop the bottom divider of every text item.
        if (profileType == PROFILE_TYPE_OWN_ARIES || profileType == PROFILE_TYPE_OTHER_ARIES) {
            beiLookingFor.showBottomDivider(false);
            beiExperience.showBottomDivider(false);
            beiHobbies.showBottomDivider(false);
            beiFirstDateIdeas.showBottomDivider(false);
            beiAboutMatch.showBottomDivider(false);
            beiAboutMe.showBottomDivider(false);
            beiHeadLine.showBottomDivider(false);
        }

    }

    public View getScrollTag(){
        return vScrollTag;
    }

    @Override
    public void initData() {
        // Without a profile or its about section nothing is drawn, and the items keep whatever
        // they showed before.
        if (userProfileBean == null || userProfileBean.getAbout() == null) {
            return;
        }
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        showBasicItem(beiHeadLine,R.string.Headline,aboutBean.getHeadline());
        showBasicItem(beiAboutMe,R.string.label_about_me,aboutBean.getAbout_me());
        showBasicItem(beiAboutMatch,R.string.About_my_match,aboutBean.getAbout_my_match());
        // First date ideas and experience are each controlled by a boolean resource. When it is
        // off, the item is hidden instead of filled.
        if(ViewUtils.getBoolean(R.bool.app_support_first_date_idea)) {
            showBasicItem(beiFirstDateIdeas, R.string.label_first_date_ideas, aboutBean.getFirstidea());
        } else {
            beiFirstDateIdeas.setVisibility(GONE);
        }
        showBasicItem(beiHobbies,R.string.label_hobbies,aboutBean.getMy_hobby());
        if(ViewUtils.getBoolean(R.bool.app_support_experience)){
            String experience = "";
            // Any missing level (detail, other, or an empty value) leaves experience as "", so
            // showBasicItem gets an empty string rather than null.
            if(userProfileBean.getDetail() != null
                    && userProfileBean.getDetail().getOther() != null
                    && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience())){
                experience = userProfileBean.getDetail().getOther().getLearned_from_experience();
            }
            showBasicItem(beiExperience,R.string.label_profile_experience,experience);
        }else{
            beiExperience.setVisibility(GONE);
        }
        // Passing false draws the looking-for line without copying values back into the held bean.
        initSeekingData(userProfileBean,false);

        if(isOwnProfile){
            // With the question feature off, both the question item and the answer bar are hidden
            // for the own profile.
            if(ViewUtils.getBoolean(R.bool.has_question_feature)){
                // The row is filled only when there is question text and the user is not
                // suspended. Otherwise its visibility is left as setUserSuspended set it.
                if(userProfileBean.question!=null && !TextUtils.isEmpty(userProfileBean.question.question) && !isUserSuspended){
                    betQuestion.setVisibility(VISIBLE);
                    betQuestion.setTitle(R.string.question_title);
                    betQuestion.showOrHideArrow(false);
                    betQuestion.showOrHideTitleArrow(true);
                    betQuestion.showOrHideContentArrow(false);
                    betQuestion.setEditAble(false);
                    betQuestion.setTitleArrowWithThemeColor();
                    String question = userProfileBean.question.question;
                    if(TextUtils.isEmpty(userProfileBean.question.selectedAnswerId)) {
                        // A question without a trailing "?" gets one, so "Do you smoke" shows as
                        // "Do you smoke?", while "Why?" stays unchanged.
                        betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                        // An empty selectedAnswerId means the shown question is unanswered, so the
                        // answer bar is shown and the flag goes false.
                        isSomeQuestionAnswered = false;
                        lnlAnswer.setVisibility(VISIBLE);
                    }else{
                        // If an answer is already selected, the question text is replaced by the
                        // question_all_unanswered string and the answer bar is hidden.
                        isSomeQuestionAnswered = true;
                        betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                        lnlAnswer.setVisibility(GONE);
                    }

                    // The answer-count label falls back to "0" when the count string is empty or
                    // there is no context.
                    String questionCnt = userProfileBean.getAnswer_question_cnt();
                    if(!TextUtils.isEmpty(questionCnt) && mContext!=null)
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, questionCnt));
                    else
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, "0"));
                }
            }else{
                lnlAnswer.setVisibility(GONE);
                betQuestion.setVisibility(View.GONE);
            }
        }

    }

    @OnClickEvent(ids = {"beiHeadLine", "beiAboutMe", "beiAboutMatch",
            "beiFirstDateIdeas", "beiExperience", "beiHobbies",
            "beiLookingFor", "betQuestion", "tvAnswer", "llSkip", "lnlCoins",
            "lnlReceivedGift"})
    public void onClickEvent(View view) {
        // Taps on another user's profile are ignored, as are repeated taps that
        // ViewUtils.isFastClick rejects.
        if (!isOwnProfile || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.beiHeadLine) {
            doEditHeadLine();
        } else if (id == R.id.beiAboutMe) {
            doEditAboutMe();
        } else if (id == R.id.beiAboutMatch) {
            doEditMyMatch();
        } else if (id == R.id.beiFirstDateIdeas) {
            doEditDateIdeas();
        } else if (id == R.id.beiExperience) {
            doEditExperience();
        } else if (id == R.id.beiHobbies) {
            doEditHobbies();
        } else if (id == R.id.beiLookingFor) {
            // SeekingDialog edits the looking-for preferences on the held userProfileBean.
            SeekingDialog dialog = new SeekingDialog(mContext, userProfileBean);
            dialog.mFragmentManager = mFragmentManager;
            // After the dialog saves, the line is redrawn from the returned bean. The posted
            // "looking_for" event is the same action that updateMyProfile uses to redraw from
            // App's current user.
            dialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {
                @Override
                public void onDataSought(UserProfileBean mUserProfileBean) {
                    initSeekingData(mUserProfileBean,false);
                    EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                }
            };
            dialog.show();
        } else if (id == R.id.betQuestion || id == R.id.tvAnswer) {
            // The bundle carries the skip state, the skipped question as JSON and the answered
            // flag. A tap on the question item and a tap on the answer button open the page the
            // same way.
            Bundle bundle2Question = new Bundle();
            bundle2Question.putBoolean("isSkipped", isSkipped);
            bundle2Question.putString("isSkippedBean", new Gson().toJson(questionResBeanToUnanswered));
            bundle2Question.putBoolean("is_some_question_answered", isSomeQuestionAnswered);
            // Clearing after building the bundle means only the first opening after a skip reports
            // it.
            isSkipped = false;
            ActivityUtils.getInstance().openPage(mContext, "Question", bundle2Question);
        } else if (id == R.id.llSkip) {
            // skipClickable is false while a getQuestion request is pending, so a second Skip tap
            // is ignored until a callback resets it.
            if(skipClickable) {
                // The current question is remembered before it is replaced, so the Question page
                // can still offer it.
                questionResBeanToUnanswered = userProfileBean.getQuestion();
                isSkipped = true;
                // The next question is requested by the current question's qorder with an empty
                // question id.
                getQuestion(userProfileBean.getQuestion().getQorder(), "");
            }
        } else if (id == R.id.lnlCoins) {
            ActivityUtils.getInstance().openPage(mContext,"ActivityBuyCoins");
        } else if (id == R.id.lnlReceivedGift) {
            ActivityUtils.getInstance().switchActivity(mContext, GiftListActivity.class);
        }
    }

    /**
     * get question
     * @param order
     */
    private void getQuestion(String order,String questionId){
        // Locks Skip for the duration of the request. Each callback that ends the request sets the
        // flag back to true.
        skipClickable = false;
        mGetQuestionCall = RestClient.getQuestion(order,questionId);
        mGetQuestionCall.enqueue(new CustomCallBack<QuestionResBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // Error code "100" is silenced; any other server error shows its message as a
                // toast.
                if(!"100".equals(errorBean.getErrcode())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
                skipClickable = true;
            }

            @Override
            public void onSuccess(Call<QuestionResBean> call,QuestionResBean questionResBean) {
                // When the body is null, nothing is reset here, and skipClickable keeps its false
                // value.
                if(questionResBean != null ) {
                    // A reply lacking either the question text or its id leaves the shown question
                    // unchanged but still re-enables Skip.
                    if(!TextUtils.isEmpty(questionResBean.question) && !TextUtils.isEmpty(questionResBean.question_id)){
                        // When the reply is flagged as the last question, a top snack says there
                        // are no more, and the returned question is still displayed.
                        if(questionResBean.getIs_last_question()==1){
                            showErrorPrompt(ViewUtils.getString(R.string.tips_no_more_question));
                        }
                        String question = questionResBean.question;
                        if(TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
                            betQuestion.setContentWithBold(question.endsWith("?") ? question : question + "?");
                            isSomeQuestionAnswered = false;
                            lnlAnswer.setVisibility(VISIBLE);
                        }else{
                            isSomeQuestionAnswered = true;
                            betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                            lnlAnswer.setVisibility(GONE);
                        }
                        // The new question is stored in the bean after the views are updated, so
                        // the next Skip uses its qorder.
                        userProfileBean.setQuestion(questionResBean);
                    }
                    skipClickable = true;
                }
            }

            @Override
            public void onFailure(Call<QuestionResBean> call, Throwable t) {
                super.onFailure(call, t);
                skipClickable = true;
            }
        });
    }

    protected void showErrorPrompt(String content){
        // The context is cast to ToolbarActivity, so this layout has to be hosted in one for the
        // prompt to work.
        ToolbarActivity mActivity = (ToolbarActivity) mContext;
        if(mActivity !=null && !TextUtils.isEmpty(content)) {
            SnackTopPopup popup = new SnackTopPopup(mActivity, content);
            // The snack hangs from the toolbar, and nothing is shown when the activity has no
            // toolbar.
            if(mActivity.getToolBar() != null) popup.showAsDropDown(mActivity.getToolBar());
        }
    }

    /**
     * get new question
     * @param event
     */
    public void onNewQuestionGot(OnQuestionGotEvent event){
        // Applies a question delivered in an OnQuestionGotEvent. Only the own profile reacts, and
        // a null event is ignored.
        if(isOwnProfile){
            if(event != null){
                // A non-null question is shown as unanswered with the "?" rule from initData. A
                // null question switches to the question_all_unanswered text and hides the answer
                // bar.
                if(event.mQuestionResBean != null){
                    isSomeQuestionAnswered = false;
                    QuestionResBean mQuestionResBean = event.mQuestionResBean;
                    userProfileBean.setQuestion(mQuestionResBean);
                    betQuestion.setContentWithBold(mQuestionResBean.question.endsWith("?") ? mQuestionResBean.question : mQuestionResBean.question + "?");
                    lnlAnswer.setVisibility(VISIBLE);
                }else{
                    isSomeQuestionAnswered = true;
                    betQuestion.setContent(ViewUtils.getString(R.string.question_all_unanswered));
                    lnlAnswer.setVisibility(GONE);
                }
            }
        }
    }

    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event){
        // Any failure, such as a count string that Integer.parseInt cannot read or a missing
        // question on the event, is printed. The rest of the update is then skipped, so the stored
        // count stays as it was.
        try{
            if(isOwnProfile){
                if(event != null){
                    // The answer count is stored as a string on the bean, so it is parsed,
                    // adjusted and written back as a string.
                    int count = Integer.parseInt(userProfileBean.getAnswer_question_cnt());
                    // Un-answering lowers the count and answering raises it. For example, a count
                    // of "3" with isAnswered true becomes 4, and the label reads the user_answers
                    // text with "4".
                    if(!event.isAnswered){
                        count = count - 1;
                    }else{
                        count = count + 1;
                    }

                    userProfileBean.setAnswer_question_cnt(""+count);
                    // A count of zero or below clears the label and marks the state as answered.
                    // Otherwise the event's question is shown in bold with the answer bar.
                    if(count<=0){
                        isSomeQuestionAnswered = true;
                        betQuestion.setLabelWords("");
                    }else{
                        isSomeQuestionAnswered = false;
                        betQuestion.setLabelWords(ViewUtils.getString(R.string.user_answers, ""+count));
                        betQuestion.setContentWithBold(event.getmQuestionResBean().question.endsWith("?") ? event.getmQuestionResBean().question : event.getmQuestionResBean().question + "?");
                        lnlAnswer.setVisibility(VISIBLE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void doEditHeadLine(){

        // Each edit method builds a fresh dialog. The final local lets the request callbacks close
        // this exact dialog.
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_headline);
        // The headline is capped at 120 characters, unlike the 2000 used by about me and about my
        // match.
        editDialog.setLetterMaxCount(120);

        String temp = userProfileBean.getAbout().getHeadline();
        if (!TextUtils.isEmpty(temp))
            editDialog.setContent(userProfileBean.getAbout().getHeadline());
        editDialog.setHint(R.string.tips_complete_profile_headline);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                // The text is trimmed, then passed through StringUtils.deleteUselessEnter before
                // sending. The same cleaned string is later posted in the event, so the view shows
                // what the server received.
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                // "title" is the server field name for the headline, and only this one field is
                // sent.
                headlineCall = RestClient.updateProfile("title", content);
                headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        // On success the editor closes and a ProfileBasicEvent with HeadLine is
                        // posted. editMyProfile applies that event to the item and the bean.
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(
                                new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.HeadLine, content));

                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call,t);
                        // A transport failure shows the offline snack under the dialog header and
                        // leaves the editor open with the typed text.
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    // onFinish also closes the progress dialog. closeLoadingDialog tolerates a
                    // second call because it checks isShowing and clears the field.
                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // For the headline, a server error shows a fixed toast and closes the
                        // editor, so the typed text is discarded.
                        ToastUtils.textToast(App.getInstance(),
                                "\"Headline\"" + " is incorrect.");

                        Utils.cancelDialog(editDialog);
                        closeLoadingDialog();
                    }

                });
            }

        });
        editDialog.show();

    }

    private void doEditAboutMe() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_about_me);
        // About me accepts up to 2000 characters.
        editDialog.setLetterMaxCount(2000);

        // "".equals is tested first, so a null value simply fails that test, and the null check
        // after it then keeps the editor empty.
        if (!"".equals(userProfileBean.getAbout().getAbout_me())
                && userProfileBean.getAbout().getAbout_me() != null)
            editDialog.setContent(userProfileBean.getAbout().getAbout_me());
        editDialog.setHint(R.string.tips_complete_profile_about_me);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                aboutMeCall = RestClient.updateProfile("about", content);
                aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        Utils.cancelDialog(editDialog);
                        EventUtils.post(
                                new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call,t);
                        ToolbarActivity activity = (ToolbarActivity) mContext;
                        SnackTopPopup popup = new SnackTopPopup(activity, ViewUtils.getString(R.string.network_offline));
                        popup.showAsDropDown(editDialog.getDilogHead());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Unlike the headline, an about-me server error leaves the editor open, so
                        // the user can correct the text and retry.
                        ToastUtils.textToast(App.getInstance(),
                                "\"About me\" is incorrect.");
                        closeLoadingDialog();
                    }
                });

            }

        });
        editDialog.show();
    }

    private void doEditMyMatch() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.About_my_match);
        editDialog.setLetterMaxCount(2000);

        if (!"".equals(userProfileBean.getAbout().getAbout_my_match())
                && userProfileBean.getAbout().getAbout_my_match() != null)
            editDialog.setContent(userProfileBean.getAbout().getAbout_my_match());
        editDialog.setHint(R.string.tips_complete_profile_match);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                // "match_about" is the field key, and a success posts AboutMatch for
                // editMyProfile.
                myMatchCall = RestClient.updateProfile("match_about", content);
                myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(
                                new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.AboutMatch, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(),
                                "\"About my match\"" + " is incorrect.");
                        closeLoadingDialog();

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call,t);
                        // Failures here use the toast from showNetWorkTip rather than the snack
                        // under the dialog header.
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                });

            }

        });
        editDialog.show();
    }

    private void doEditDateIdeas() {
        final EditDialog editDialog = new EditDialog(mContext);
        // No letter limit is set for first date ideas, so the dialog's default applies.
        editDialog.setTitle(R.string.label_first_date_ideas);

        if (!"".equals(userProfileBean.getAbout().getFirstidea())
                && userProfileBean.getAbout().getFirstidea() != null)
            editDialog.setContent(userProfileBean.getAbout().getFirstidea());
        editDialog.setHint(R.string.hint_first_date_ideas);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // Sending empty text first restores the item's hint, so the item reads as unfilled
                // even before the server answers.
                if(TextUtils.isEmpty(editDialog.getContent())) {
                    beiFirstDateIdeas.setHint(R.string.hint_first_date_ideas);
                }
                    openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                // "perfect_date" is the field key for first date ideas.
                dateIdeasCall = RestClient.updateProfile("perfect_date", content);
                dateIdeasCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(
                                new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.FirstIdeas, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error shows the fixed field message, then the server's own
                        // message if it sent one, so up to two toasts appear.
                        ToastUtils.textToast(App.getInstance(),
                                "\"First date ideas\"" + " is incorrect.");
                        if(!TextUtils.isEmpty(errorBean.getErrmsg())){
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                        closeLoadingDialog();

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call,t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                });
                }

        });
        editDialog.show();
    }

    private void doEditExperience() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_profile_experience);

        // Only this editor checks for a null profile and the detail and other levels before
        // prefilling; experience lives under detail.other, not under about.
        if(userProfileBean != null && userProfileBean.getDetail()!=null
                && userProfileBean.getDetail().getOther()!=null
                && !TextUtils.isEmpty(userProfileBean.getDetail().getOther().getLearned_from_experience()))
            editDialog.setContent(userProfileBean.getDetail().getOther().getLearned_from_experience());
        editDialog.setHint(R.string.hint_profile_experience);
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // Empty input restores the experience item's hint before the request is sent.
                if(TextUtils.isEmpty(editDialog.getContent())) {
                    beiExperience.setHint(R.string.hint_profile_experience);
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                experienceCall = RestClient.updateProfile("learned_from_experience", content);
                experienceCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(
                                new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.Experience, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(),
                                "\"Experience with my condition\"" + " is incorrect.");

                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call,t);
                        showNetWorkTip();
                        closeLoadingDialog();
                    }

                });
            }

        });
        editDialog.show();
    }

    private void doEditHobbies() {
        final EditDialog editDialog = new EditDialog(mContext);
        editDialog.setTitle(R.string.label_hobbies);

        // TextUtils.isEmpty covers both null and "", so an absent hobby leaves the editor empty.
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby()))
            editDialog.setContent(userProfileBean.getAbout().getMy_hobby());
        editDialog.setHint(ViewUtils.getString(R.string.hint_profile_hobbies));
        editDialog.setOKOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editDialog);
                // Empty input clears the hobbies item at once, before the server confirms.
                if(TextUtils.isEmpty(editDialog.getContent())) {
                    beiHobbies.setContent("");
                }
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
                hobbiesCall = RestClient.updateProfile("my_hobby", content);
                hobbiesCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call,
                                          UserProfileBean response) {
                        editDialog.cancel();
                        EventUtils.post(
                                new ProfileBasicEvent(
                                        ProfileBasicEvent.ProfileBasicEnum.Hobbies, content));
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(),
                                "\""+ ViewUtils.getString(R.string.label_hobbies)+"\"" + " is incorrect.");
                        if(!TextUtils.isEmpty(errorBean.getErrmsg())){
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                        }
                        closeLoadingDialog();

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call,t);
                        showNetWorkTip();
                        closeLoadingDialog();

                    }

                });
            }

        });
        editDialog.show();
    }

    private void openLoadingDialog() {
        // A new progress dialog is created each time and replaces the field. Only the latest one
        // can be closed through closeLoadingDialog.
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    private void closeLoadingDialog() {
        // Clearing the field after cancel makes later calls do nothing, which the success,
        // failure, error and finish callbacks rely on when more than one of them fires.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }

    }
    public void cancelEdit() {
        // The registration check is needed because only own, non-Aries profiles register in
        // initUI.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Each held request is cancelled if one was ever started. A field that has never been
        // edited stays null and is skipped.
        if (headlineCall != null)
            headlineCall.cancel();

        if (aboutMeCall != null)
            aboutMeCall.cancel();
        if (myMatchCall != null)
            myMatchCall.cancel();
        if (dateIdeasCall != null)
            dateIdeasCall.cancel();

        if (experienceCall != null)
            experienceCall.cancel();
        if (hobbiesCall != null)
            hobbiesCall.cancel();

        if (mGetQuestionCall != null)
            mGetQuestionCall.cancel();

    }

    /**
     * Applies a saved edit to the visible item and, where its section exists, to the held profile
     * bean, so that reopening the editor shows the new text.
     */
    public void editMyProfile(ProfileBasicEvent event) {
       if(isOwnProfile){
           // The six branches match the six ProfileBasicEnum values posted by the doEdit methods.
           // getAbout() is read without a null check in these branches.
           if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.HeadLine) {
               beiHeadLine.setContent(event.getMessage());
               userProfileBean.getAbout().setHeadline(event.getMessage());
           } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMe) {
               beiAboutMe.setContent(event.getMessage());
               userProfileBean.getAbout().setAbout_me(event.getMessage());
           } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.AboutMatch) {
               beiAboutMatch.setContent(event.getMessage());
               userProfileBean.getAbout().setAbout_my_match(event.getMessage());
           } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.FirstIdeas) {
               beiFirstDateIdeas.setContent(event.getMessage());
               userProfileBean.getAbout().setFirstidea(event.getMessage());
           } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Hobbies) {
               beiHobbies.setContent(event.getMessage());
               userProfileBean.getAbout().setMy_hobby(event.getMessage());
           } else if (event.getBasicenum() == ProfileBasicEvent.ProfileBasicEnum.Experience) {
               beiExperience.setContent(event.getMessage());
               // The experience text is stored in the bean only when detail and other both exist;
               // otherwise only the view changes.
               if (userProfileBean.getDetail() != null && userProfileBean.getDetail().getOther() != null) {
                   userProfileBean.getDetail().getOther().setLearned_from_experience(event.getMessage());
               }
           }
       }

    }
    @Subscribe
    public void completeProfile(CompletedProfileEvent event) {
        if(isOwnProfile) {

            // When the profile is completed, the bean is replaced with App's current
            // complete_profile_info and every item is redrawn.
            userProfileBean = App.getCurrentUser().getComplete_profile_info();
            initData();
        }
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent event){
        // Recomputes suspension so the question row and answer bar follow the new state.
        setUserSuspended();
    }
    public void updateMyProfile(UpdateMyProfileEvent event) {
        if(isOwnProfile){
            // Actions are compared with the names of QuestionManager.Question constants. The
            // checks are independent ifs, but an action can match at most one of them.
            if(event.action.equals(QuestionManager.Question.About.toString())){
                beiAboutMe.setContent(event.content);
                userProfileBean.getAbout().setAbout_me(event.content);
            }
            if(event.action.equals(QuestionManager.Question.MatchAbout.toString())){
                beiAboutMatch.setContent(event.content);
                userProfileBean.getAbout().setAbout_my_match(event.content);
            }
            if(event.action.equals(QuestionManager.Question.PerfectDate.toString())) {
                beiFirstDateIdeas.setContent(event.content);
                userProfileBean.getAbout().setFirstidea(event.content);
            }
            if(event.action.equals(QuestionManager.Question.Title.toString())) {
                beiHeadLine.setContent(event.content);
                userProfileBean.getAbout().setHeadline(event.content);
            }
            // "looking_for" redraws from App's current user rather than the held bean, without
            // copying values back.
            if(event.action.equals("looking_for")){
                initSeekingData( App.getCurrentUser().getComplete_profile_info(),false);
            }
        }
    }

    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event){
        if(isOwnProfile){
            // A freshly loaded own profile replaces the held bean and triggers a full redraw.
            userProfileBean = event.userProfileBean;
            initData();
        }
    }

    @Subscribe
    public void updateLookingFor(UpdateLookForEvent event) {
        if(event != null && event.userProfileBean != null){
            // Passing true copies the new gender, age, weight and purpose into the held bean while
            // drawing the line.
            initSeekingData(event.userProfileBean, true);
            // The follow-up event makes updateMyProfile redraw the line again from App's current
            // user.
            EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
        }
    }

    private void initSeekingData(UserProfileBean upb,boolean needChangeLocal) {

        // The line is built from up to five parts in a fixed order: gender, age range, weight,
        // purpose and distance.
        StringBuilder strLookingFor = new StringBuilder("");

        // The gender label comes from the mustache lookup. When needChangeLocal is set, the same
        // key is also copied into the held bean.
        if (upb != null && upb.getAbout() != null && upb.getAbout().getMatch_gender() != null){
            if(needChangeLocal)userProfileBean.getAbout().setMatch_gender(upb.getAbout().getMatch_gender());
            strLookingFor.append(mMustacheManager.getMatchGender().getData(upb.getAbout().getMatch_gender(), 1)).append(", ");
        }
        else {
            // With no gender, "0" is stored in the held bean when needChangeLocal is set, and the
            // No_preference text is shown.
            if(needChangeLocal)userProfileBean.getAbout().setMatch_gender("0");
            strLookingFor.append(ViewUtils.getString(R.string.No_preference)).append(", ");
            assert upb != null;
            // The "0" is also written into upb itself, so the caller's bean changes as well.
            upb.getAbout().setMatch_gender("0");
        }

        // The age part is added only when both bounds are present, and each bound is parsed as an
        // integer.
        if (upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getMatch_age_min()) &&
                !TextUtils.isEmpty(upb.getAbout().getMatch_age_max())) {


            int minAge = Integer.parseInt(upb.getAbout().getMatch_age_min());
            int maxAge = Integer.parseInt(upb.getAbout().getMatch_age_max());

            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);

            // Bounds are clamped to the age picker resources. For example, with picker bounds 18
            // and 80, stored values 16 and 99 become 18 and 80.
            if (minAge < defaultMinAge) {
                minAge = defaultMinAge;
            }

            if (maxAge > defaultMaxAge) {
                maxAge = defaultMaxAge;
            }
            // The clamped values, not the raw ones, are copied back into the held bean.
            if(needChangeLocal) {
                userProfileBean.getAbout().setMatch_age_min("" + minAge);
                userProfileBean.getAbout().setMatch_age_max("" + maxAge);
            }

            // A real range prints "ages 25-35". Equal bounds, or a minimum above the maximum after
            // clamping, print just "age 25".
            if (minAge < maxAge) {

                    strLookingFor.append("ages ").append(minAge);

                strLookingFor.append("-");
                strLookingFor.append(maxAge);
            } else {
                strLookingFor.append("age ").append(minAge);
            }
        }

        // Weight is shown only when app_support_weight is set and both bounds are present. The
        // bounds are formatted by getWeightBeautifulText.
        if(ViewUtils.getBoolean(R.bool.app_support_weight)) {
            UserProfileAboutBean aboutBean = upb.getAbout();
            if (!TextUtils.isEmpty(aboutBean.getMatch_weight_max()) && !TextUtils.isEmpty(aboutBean.getMatch_weight_min())) {
                if(needChangeLocal) {
                    userProfileBean.getAbout().setMatch_weight_max(upb.getAbout().getMatch_weight_max());
                    userProfileBean.getAbout().setMatch_weight_min(upb.getAbout().getMatch_weight_min());
                }
                String maxWeight = aboutBean.getMatch_weight_max();
                String minWeight = aboutBean.getMatch_weight_min();
                if (!TextUtils.isEmpty(maxWeight) && !TextUtils.isEmpty(minWeight)) {
                    strLookingFor.append(", weight ").append(getWeightBeautifulText(Integer.parseInt(minWeight), Integer.parseInt(maxWeight)));

                }
            }
        }

        // Null, "0" and "65312" leave the purpose part out. The copy into the held bean happens
        // before the rewrite below.
        if (upb.getAbout().getLooking_for() != null
                && !"0".equals(upb.getAbout().getLooking_for())
                && !"65312".equals(upb.getAbout().getLooking_for())){
            if(needChangeLocal) {
                userProfileBean.getAbout().setLooking_for(upb.getAbout().getLooking_for());
            }
        // A stored "65535" is replaced with "71" in upb before the label lookup.
        if("65535".equals(upb.getAbout().getLooking_for())) {
            upb.getAbout().setLooking_for("71");
        }
            strLookingFor.append(", ").append(mMustacheManager.getLookingFor().getData(upb.getAbout().getLooking_for(), 1));

        }


        // The distance part is added only when a distance key is present. Every part added here is
        // preceded by a comma only if the line is already non-empty.
        if(upb.getAbout() != null && !TextUtils.isEmpty(upb.getAbout().getDistance())){
            String distanceKey = upb.getAbout().getDistance();
            // A key that the distance lookup treats as "any" shows the look_for_match_any text
            // instead of a value.
            if(mMustacheManager.getDistance().isAnyDistance(distanceKey)){
                if(!TextUtils.isEmpty(strLookingFor)){
                    strLookingFor.append(", ");
                }
                strLookingFor.append(ViewUtils.getString(R.string.look_for_match_any));
            }else{
                String distanceStr = mMustacheManager.getDistance().getData(distanceKey);
                String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
                // A lookup that returns empty text or the mustache default placeholder adds
                // nothing.
                if(!TextUtils.isEmpty(distanceStr) && !dataDefaultStr.equals(distanceStr)){
                    if(!TextUtils.isEmpty(strLookingFor)){
                        strLookingFor.append(", ");
                    }
                    strLookingFor.append(ViewUtils.getString(R.string.look_for_match_x)).append(" ").append(distanceStr.trim());
                }
            }
        }

        String str = "" + strLookingFor;
        // The whole line is lowercased, so "Women, ages 25-35" is shown as "women, ages 25-35".
        showBasicItem(beiLookingFor, R.string.label_looking_for, str.toLowerCase());
    }

    private String getWeightBeautifulText(int minWeight,int maxWeight) {
        String minWeightStr = minWeight + " lb";
        String maxWeightStr = maxWeight + " lb";
        // Each bound is compared with twice the picker resource value, because of the left shift
        // by one. If weight_picker_min_weight were 45, a minWeight of 90 reads "90 lb or below",
        // while 91 reads "91 lb".
        if (minWeight == ViewUtils.getInteger(R.integer.weight_picker_min_weight) << 1) {
            minWeightStr = minWeight + " lb or below" ;
        }
        if (maxWeight == ViewUtils.getInteger(R.integer.weight_picker_max_weight) << 1) {
            maxWeightStr = maxWeight + " lb or above" ;
        }
        // The two ends are joined with " - ", for example "120 lb - 300 lb or above".
        return minWeightStr + " - " + maxWeightStr;
    }


    private void showNetWorkTip(){
        // The message depends on NetworkUtil's connectivity result: one result shows
        // network_offline, the other network_offline_msg. textToastOnce is used for both.
        if(NetworkUtil.isNetworkAvaliable(App.getInstance())){
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        }else{
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

}
