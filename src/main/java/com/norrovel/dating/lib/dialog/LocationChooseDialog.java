/*
 * Presents a bottom-anchored dialog that steps the user through choosing a country, then a state,
 * then a city. For zip-code countries outside filter mode, the user types a zip code instead of
 * picking a state and city. The choice builds up in a LocationBean, which the owner reads back
 * through getmLocationBean. One ListView and one SelectPickerItemAdapter are reused for every
 * level. The field choose_now records which level the list shows, and the ChooseItem callback
 * built in initChooseItem uses it to write the picked item into the bean and load the next level.
 * Countries and states come from LocationDao, cities come from a per-bean cache or a REST call,
 * and a typed zip code is checked by the server before the dialog closes. The views are built in a
 * Handler callback posted from the constructor, so setHasPrevious, setHasNext and setDialogHeight
 * only take effect if called before it runs, and setTitle needs it to have run.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CityCacheBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.LocationStateBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSBean;
import com.norrovel.dating.lib.bean.usercenter.CityWithGPSListBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

/**
 * Listens to clicks on its own header buttons and summary rows. Every click ends by storing the
 * view id in lastId, so a second click on the same row toggles the list instead of reloading it.
 */
public class LocationChooseDialog extends Dialog implements View.OnClickListener {

    /**
     * Country keys compared with LocationBean country ids and MustacheBean keys. These three
     * constants are the only keys isHasZipCode accepts, and COUNTRY_CODE_US also switches the zip
     * field to numeric input.
     */
    public static final String COUNTRY_CODE_US = "0";
    public static final String COUNTRY_CODE_CANADA = "180";
    public static final String COUNTRY_CODE_UK = "31";

    private TextView tvTitle;
    private TextView btnDone;
    private TextView btnSave;
    private TextView ivBack;

    private View mOutsideView;
    private View country_rl;
    private View state_rl;
    private View city_rl;
    private View zip_rl;
    private ListView mListView;
    private TextView error_text;
    private ImageView mCityLoading;
    private TextView tv_city_title;

    private ImageView ivPrevious;
    private ImageView ivNext;
    private TextView country_tv;
    private TextView state_tv;
    private TextView city_tv;
    private EditText zip_et;

    private ViewGroup lnlContent;
    /**
     * Working copy that the dialog edits. The public constructors fill it field by field from the
     * caller's bean, and the result is read back through getmLocationBean.
     */
    private LocationBean mLocationBean = new LocationBean();

    /**
     * Levels of the drill-down. The chooseItem callback switches on choose_now to decide whether a
     * picked list item is a country, a state or a city.
     */
    private final int CHOOSE_COUNTRY = 0;
    private final int CHOOSE_STATE = 1;
    private final int CHOOSE_CITY = 2;
    /**
     * Starts at the country level because initView always fills the adapter with countries first.
     */
    private int choose_now = CHOOSE_COUNTRY;

    /**
     * our list of items to display
     */
    private MustacheBean[] mList;

    /**
     * called when a new item has been chosen
     */
    private SelectPickerItemAdapter.ChooseItem mChooseItem;
    /**
     * A single adapter instance for all three levels, refilled through reSetDate with the current
     * mList and selection, then notified.
     */
    private SelectPickerItemAdapter mAdapter;
    /**
     * Created in initView and used for the country and state lists. Its queryStatesByCountryID
     * result also decides whether a state is required.
     */
    private LocationDao mLocationDao;

    /**
     * Selection that the adapter highlights when the list is refilled. These are reset whenever
     * the level changes, so the new list does not mark a stale item.
     */
    private String choosedKey;
    private String choosedValue;
    /**
     * Id of the last clicked view. It is set to -1 after any item is chosen, so the next row click
     * reloads that row's list instead of toggling it.
     */
    private int lastId;
    /**
     * Country the dialog opened with, captured in initView. chooseItem compares it with a newly
     * picked country to decide how the zip field is refilled.
     */
    private String choosedCountry;
    /**
     * Public flag. Only the confirm path in onClick sets it to true, and it is set back to false
     * when validation fails. Back, previous and outside taps close the dialog with it still false.
     */
    public Boolean isFinished = false;
    private Animation cityLoadingAnim;
    private ACache mCache;
    /**
     * Most recent city request. cancelGetCity aborts it when the user moves to the country or
     * state row, so a late response cannot refill the list with cities.
     */
    private Call call;
    /**
     * Read from a boolean resource in initView. In filter mode with this set, non-golden users get
     * only the All cities label and are sent to goToUpgrade instead of the city list.
     */
    private boolean isChooseCityNeedGold;
    private OnPreviousClickListener onPreviousClickListener;
    private Context mContext;

    private boolean hasPrevious;
    private boolean hasNext;
    /**
     * Filter mode. It adds All states and All cities entries, never shows the zip field, and
     * leaves the caller's state short name out of the working bean.
     */
    private boolean usCanSelectCity;
    /**
     * Makes getCityByState call the GPS endpoint. When a city is picked, writCityGPS copies that
     * city's latitude and longitude into the bean.
     */
    private boolean requestCityWithGPS = false;
    /**
     * Passed to queryAllCountry each time the country list is loaded.
     */
    private boolean needLimit = false;
    /**
     * GPS city responses keyed by state id. writCityGPS reads coordinates from it. In GPS mode,
     * getCityByState trusts the bean's city cache only for states that already have an entry here.
     */
    private HashMap<String, CityWithGPSListBean> cacheCityWithGPSMap = new HashMap<>();

    /**
     * Defaults to two thirds of the screen height, for example 1920 px gives 1280. initView
     * applies it to lnlContent, so a new value must be set before that callback runs.
     */
    private int mDialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;

    public int getDialogHeight() {
        return mDialogHeight;
    }

    public void setDialogHeight(int height) {
        mDialogHeight = height;
    }

    /**
     * Fixes the dialog theme. initChooseItem and the animation load run at once, but initView is
     * posted with zero delay. It therefore runs after the whole constructor chain has finished,
     * including the field copying in the public constructors. new Handler() binds to the
     * constructing thread's Looper, so the dialog has to be built on a thread that has one.
     */
    private LocationChooseDialog(Context context, int theme) {
        super(context, theme);
        mContext  = context;
        initChooseItem();
        initCityLoadAnim();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 0);
    }

    /**
     * Uses the LocationDialogStyle theme, with an empty working bean and every mode flag off.
     */
    public LocationChooseDialog(Context context) {
        this(context, R.style.LocationDialogStyle);
    }

    /**
     * Delegates with filter mode off, which also turns GPS and the country limit off further down
     * the chain.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean) {
        this(context, locationBean, false);
    }

    /**
     * Copies the caller's location into the working bean one field at a time. The state short name
     * is skipped in filter mode, and the city cache is carried over so cities already fetched for
     * a state are not requested again.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean, boolean usCanSelectCity, boolean requestCityWithGPS, boolean needLimit) {
        this(context);
        mLocationBean.setCountry(locationBean.getCountry());
        mLocationBean.setCountry_name(locationBean.getCountry_name());
        mLocationBean.setCountry_short_name(locationBean.getCountry_short_name());
        mLocationBean.setState(locationBean.getState());
        mLocationBean.setState_name(locationBean.getState_name());
        if (!usCanSelectCity) {
            mLocationBean.setState_short_name(locationBean.getState_short_name());
        }
        mLocationBean.setCity(locationBean.getCity());
        mLocationBean.setCity_name(locationBean.getCity_name());
        mLocationBean.setZip_code(locationBean.getZip_code());
        mLocationBean.setCityCache(locationBean.getCityCache());
        this.usCanSelectCity = usCanSelectCity;
        this.requestCityWithGPS = requestCityWithGPS;
        this.needLimit = needLimit;
    }

    /**
     * Same as the five-argument constructor with needLimit false.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean, boolean usCanSelectCity, boolean requestCityWithGPS) {
        this(context, locationBean, usCanSelectCity, requestCityWithGPS, false);
    }

    /**
     * Same as the four-argument constructor with GPS lookup off.
     */
    public LocationChooseDialog(Context context, LocationBean locationBean, boolean usCanSelectCity) {
        this(context, locationBean, usCanSelectCity, false);
    }

    /**
     * Writes into tvTitle, which exists only after initView has run.
     */
    public void setTitle(String string) {
        tvTitle.setText(string);
    }

    /**
     * Inflates the layout, wires the listeners, and loads the country list into the adapter. It
     * then decides which summary rows, list or zip field to show from the bean the dialog started
     * with.
     */
    private void initView() {
        mCache = ACache.get(mContext.getApplicationContext());
        choosedCountry = mLocationBean.getCountry();
        setContentView(R.layout.location_choose_dialog_view);
        Window dialogWindow = getWindow();
        // Takes the window's current layout params and widens them to the display width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        lp.width = d.widthPixels;

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnDone = (TextView) findViewById(R.id.ibDone);
        btnSave = (TextView) findViewById(R.id.btnSave);
        ivBack = (TextView) findViewById(R.id.ibBack);
        ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        country_tv = (TextView) findViewById(R.id.country_value_tv);
        state_tv = (TextView) findViewById(R.id.state_value_tv);
        city_tv = (TextView) findViewById(R.id.city_value_tv);
        tv_city_title = (TextView) findViewById(R.id.tv_city_title);
        error_text = (TextView) findViewById(R.id.error_text);
        mCityLoading = (ImageView) findViewById(R.id.city_loading);
        zip_et = (EditText) findViewById(R.id.zip_et);
        // Keeps the Done and Save buttons enabled only while the zip field holds at least one
        // character.
        zip_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDoneBtnEnable(s.length() > 0);
            }
        });

        country_rl = findViewById(R.id.country_rl);
        state_rl = findViewById(R.id.state_rl);
        city_rl = findViewById(R.id.city_rl);
        zip_rl = findViewById(R.id.zip_rl);
        mListView = (ListView) findViewById(R.id.location_lv);

        setTitle(mContext.getString(R.string.label_location));

        ivBack.setOnClickListener(this);
        // btnDone and btnSave are null-checked here and in the two helpers, so a layout that has
        // only one of them still works.
        if (btnDone != null) {
            btnDone.setOnClickListener(this);
        }
        if (btnSave != null) {
            btnSave.setOnClickListener(this);
        }
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        country_rl.setOnClickListener(this);
        state_rl.setOnClickListener(this);
        city_rl.setOnClickListener(this);

        mLocationDao = new LocationDao(mContext);

        // The first list is always the country list. choosedKey and choosedValue are set from the
        // starting bean so that country is highlighted.
        mList = mLocationDao.queryAllCountry(needLimit);

        choosedKey = mLocationBean.getCountry();
        choosedValue = mLocationBean.getCountry_name();

        mAdapter = new SelectPickerItemAdapter(mContext, mList, mChooseItem, choosedKey, choosedValue, this, false);
        mListView.setAdapter(mAdapter);

        // The state, city and zip rows start hidden, and the branches below reveal them according
        // to the starting bean.
        state_rl.setVisibility(View.GONE);
        city_rl.setVisibility(View.GONE);
        zip_rl.setVisibility(View.GONE);

        isChooseCityNeedGold = ViewUtils.getBoolean(R.bool.app_filter_choose_city_need_gold);
        // In filter mode, when choosing a city costs gold, a gold icon is added to the city title.
        if (usCanSelectCity && isChooseCityNeedGold) {
            tv_city_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.main_gold_mini, 0);
        }

        // Without a starting country, nothing here runs and the dialog opens on the plain country
        // list.
        if (!TextUtils.isEmpty(mLocationBean.getCountry())) {
            country_tv.setText(mLocationBean.getCountry_name());
            setDoneBtnEnable(true);
            // A zip-code country outside filter mode opens straight into the zip field with the
            // list hidden. The keyboard is requested immediately, through the window's soft-input
            // mode, and again 300 ms later through showSoftKeyboard.
            if (isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                zip_rl.setVisibility(View.VISIBLE);
                ScreenUtils.showSoftKeyboard(mContext);
                if (mLocationBean.getCountry().equals(COUNTRY_CODE_US)) {
                    zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // With no zip in the bean, falls back to the value cached under the user id plus
                // "_zip". checkZipCode writes that value after a successful check, and onClick
                // clears it on a confirm that skips the zip check.
                if (TextUtils.isEmpty(mLocationBean.getZip_code())) {
                    mLocationBean.setZip_code(mCache.getAsString(App.getCurrentUser().getUsr_id() + "_zip"));
                }
                zip_et.setText(mLocationBean.getZip_code());
                zip_et.setSelection(zip_et.getText().length());

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                zip_et.setFocusable(true);
                zip_et.requestFocus();
                zip_et.setFocusableInTouchMode(true);

                mListView.setVisibility(View.GONE);

                setDoneBtnEnable(true);

                showSoftKeyboard();
            } else {
                // Other countries, or filter mode, open on the summary rows with the list hidden.
                if (!TextUtils.isEmpty(mLocationBean.getState())) {
                    state_rl.setVisibility(View.VISIBLE);
                    state_tv.setText(mLocationBean.getState_name());
                    setDoneBtnEnable(true);
                    if (!TextUtils.isEmpty(mLocationBean.getCity_name())) {
                        city_rl.setVisibility(View.VISIBLE);
                        city_tv.setText(mLocationBean.getCity_name());

                        mListView.setVisibility(View.GONE);
                    } else {
                        // Filter mode for a zip-code country with no city shows the All cities
                        // label. Outside filter mode, the empty city row is shown so the user can
                        // tap it.
                        if (isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                            city_rl.setVisibility(View.VISIBLE);
                            city_tv.setText(ViewUtils.getString(R.string.All_cities));
                        } else if (!usCanSelectCity) {
                            city_rl.setVisibility(View.VISIBLE);
                        }
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    // Queries states only to decide whether the state and city rows appear with
                    // their All labels. The adapter keeps showing countries.
                    if (usCanSelectCity) {
                        mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(),1);
                        if (mList != null && mList.length > 0) {
                            state_rl.setVisibility(View.VISIBLE);
                            state_tv.setText(ViewUtils.getString(R.string.All_states));
                            if (isHasZipCode(mLocationBean.getCountry())) {
                                city_rl.setVisibility(View.VISIBLE);
                                city_tv.setText(ViewUtils.getString(R.string.All_cities));
                            }
                        } else {
                            state_rl.setVisibility(View.GONE);
                            city_rl.setVisibility(View.GONE);
                        }
                    }
                    mListView.setVisibility(View.GONE);
                }
            }
        }

        lnlContent = (ViewGroup) findViewById(R.id.lnlContent);
        ScreenUtils.getScreenWidth(getContext());
        // Measures with 0 specs, which is MeasureSpec.UNSPECIFIED, then fixes the content height
        // to getDialogHeight before anchoring the window to the bottom.
        lnlContent.measure(0, 0);
        ViewGroup.LayoutParams layoutParams = lnlContent.getLayoutParams();
        layoutParams.height = getDialogHeight();
        lnlContent.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        mOutsideView = findViewById(R.id.outside_view);
        // A tap on the area outside the panel hides the keyboard and cancels, leaving isFinished
        // false.
        mOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                cancel();
            }
        });

        // The empty listener makes the content panel clickable, so taps inside it are consumed
        // there.
        lnlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // hasPrevious and hasNext are read only here. When hasPrevious is set, the previous arrow
        // replaces the back button; when hasNext is set, the next arrow replaces Done.
        if (hasPrevious) {
            ivBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivPrevious.setVisibility(View.GONE);
        }

        if (hasNext) {
            setDoneBtnVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
        } else {
            setDoneBtnVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to both confirm buttons, skipping whichever the layout lacks.
     */
    private void setDoneBtnEnable(boolean enable){
        if (btnDone != null) {
            btnDone.setEnabled(enable);
        }
        if (btnSave != null) {
            btnSave.setEnabled(enable);
        }
    }

    /**
     * Changes only btnDone. btnSave keeps the visibility the layout gives it.
     */
    private void setDoneBtnVisibility(int visible){
        if (btnDone != null) {
            btnDone.setVisibility(visible);
        }
    }

    /**
     * Loads the spinner animation for the city loading icon. The linear interpolator keeps the
     * rotation speed constant.
     */
    private void initCityLoadAnim() {
        cityLoadingAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.city_loading);
        LinearInterpolator lin = new LinearInterpolator();
        cityLoadingAnim.setInterpolator(lin);
    }

    /**
     * Delayed by 300 ms and aimed at the dialog itself, unlike the immediate context-based call
     * used alongside it.
     */
    private void showSoftKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(LocationChooseDialog.this);
            }
        }, 300);

    }

    /**
     * prepare our mChooseItem, happens when the user chooses an item
     */
    private void initChooseItem() {
        // The adapter calls this with the tapped item. It writes the item into the bean at the
        // level given by choose_now, then prepares the next level.
        mChooseItem = new SelectPickerItemAdapter.ChooseItem() {
            @Override
            public void chooseItem(MustacheBean bean) {
                switch (choose_now) {
                    case CHOOSE_COUNTRY:
                        // A new country invalidates everything below it, so state, city and zip
                        // are cleared before the next level is chosen.
                        country_tv.setText(bean.getValue());
                        mLocationBean.setCountry(bean.getKey());
                        mLocationBean.setCountry_short_name("");
                        mLocationBean.setCountry_name(bean.getValue());
                        mLocationBean.setState("");
                        mLocationBean.setState_name("");
                        mLocationBean.setState_short_name("");
                        mLocationBean.setCity_name("");
                        mLocationBean.setCity("");
                        mLocationBean.setZip_code("");

                        // The state was just cleared, so the state list that follows opens with no
                        // key selected.
                        choosedKey = mLocationBean.getState();
                        // Zip-code countries outside filter mode skip the state and city lists and
                        // go straight to the zip field.
                        if (isHasZipCode(bean.getKey()) && !usCanSelectCity) {
                            zip_rl.setVisibility(View.VISIBLE);
                            if (bean.getKey().equals(COUNTRY_CODE_US)) {
                                zip_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                zip_et.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            if (!TextUtils.isEmpty(choosedCountry) && choosedCountry.equals(bean.getKey())) {
                                zip_et.setText(mLocationBean.getZip_code());
                                zip_et.setSelection(zip_et.getText().length());
                            } else if (TextUtils.isEmpty(lastSelectedCountyKey) || !lastSelectedCountyKey.equals(bean.getKey())) {
                                zip_et.setText("");
                            }
                            zip_et.requestFocus();
                            ScreenUtils.showSoftKeyboard(mContext);

                            mListView.setVisibility(View.GONE);

                            setDoneBtnEnable(true);

                            lastSelectedCountyKey = bean.getKey();
                        } else {
                            // Filter mode uses a state list that starts with an All states item
                            // and preselects that label. Otherwise the DAO supplies the plain
                            // state list.
                            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
                            if(usCanSelectCity){
                                mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
                                mLocationBean.setState_name(ViewUtils.getString(R.string.All_states));
                                choosedValue = ViewUtils.getString(R.string.All_states);
                            }else{
                                mList = mLocationDao.queryStatesByCountryID(bean.getKey(), 1);
                            }
                            // When the country has states, the list is refilled and scrolled to
                            // the top, and the level moves to CHOOSE_STATE. A country without
                            // states ends the selection with Done enabled.
                            if (mList != null && mList.length > 0) {
                                state_rl.setVisibility(View.VISIBLE);
                                state_tv.setText(usCanSelectCity ? ViewUtils.getString(R.string.All_states) : "");

                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                listScrollToPosition(0);

                                choose_now = CHOOSE_STATE;
                            } else {
                                mLocationBean.setState("");
                                mLocationBean.setState_name("");
                                mLocationBean.setState_short_name("");
                                mLocationBean.setCity("");
                                mLocationBean.setCity_name("");
                                mListView.setVisibility(View.GONE);
                                setDoneBtnEnable(true);
                            }

                        }
                        break;
                    case CHOOSE_STATE:
                        // A new state invalidates the city, so the city fields and label are
                        // cleared.
                        state_tv.setText(bean.getValue());
                        mLocationBean.setState(bean.getKey());
                        mLocationBean.setState_name(bean.getValue());
                        mLocationBean.setState_short_name("");
                        mLocationBean.setCity("");
                        mLocationBean.setCity_name("");
                        city_tv.setText("");

                        //使用 All States 这个值的时候 Done button 不需要disabled
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);

                        // Empties the adapter until cities arrive from the cache or the network,
                        // so the state list cannot be tapped again as if it were cities.
                        choosedKey = null;
                        choosedValue = null;
                        mList = null;
                        mAdapter.reSetDate(mList, choosedKey, choosedValue);
                        mAdapter.notifyDataSetChanged();
                        //city
                        if (ViewUtils.getString(R.string.All_states).equals(bean.getValue())) {
                            //selected All States
                            if (isHasZipCode(mLocationBean.getCountry())) {
                                city_rl.setVisibility(View.VISIBLE);
                                city_tv.setText(ViewUtils.getString(R.string.All_cities));
                            } else {
                                city_rl.setVisibility(View.GONE);
                            }
                        } else if (usCanSelectCity) {
                            // filter mode: users who are not golden only get All cities when choosing a city needs gold
                            if (!TextUtils.isEmpty(mLocationBean.getCountry()) && isHasZipCode(mLocationBean.getCountry())) {
                                if (!App.getCurrentUser().isGolden() && isChooseCityNeedGold) {
                                    city_tv.setText(ViewUtils.getString(R.string.All_cities));
                                } else {
                                    getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
                                }
                                city_rl.setVisibility(View.VISIBLE);
                                choosedValue = ViewUtils.getString(R.string.All_cities);
                                mLocationBean.setCity_name(ViewUtils.getString(R.string.All_cities));
                            } else {
                                city_rl.setVisibility(View.GONE);
                            }
                        } else {
                            // 不进入过滤条件选择，隐藏 all cities 选项，显示 city 下拉
                            city_rl.setVisibility(View.VISIBLE);
                            // Without filter mode, cities are fetched without an All cities entry,
                            // so a real city must be picked.
                            getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
                        }
                        break;
                    case CHOOSE_CITY:
                        // Picking a city is the last level, so the list closes and Done is shown
                        // and enabled.
                        city_tv.setText(bean.getValue());
                        mLocationBean.setCity(bean.getKey());
                        mLocationBean.setCity_name(bean.getValue());
                        mListView.setVisibility(View.GONE);
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        if (requestCityWithGPS) {
                            // Looks up coordinates for the picked city by name in the cached GPS
                            // response for the current state.
                            writCityGPS();
                        }
                        break;
                    default:
                        break;
                }
                // Makes the next row click count as a first click, so the row reloads its list.
                lastId = -1;
            }
        };
    }

    /**
     * Key of the last picked country that showed the zip field. It starts empty, so the first zip
     * country picked always clears the field unless it matches choosedCountry.
     */
    String lastSelectedCountyKey = "";

    /**
     * Scans the GPS response stored for the current state and copies latitude and longitude from
     * the entry whose city name matches. If several names match, the last one wins because the
     * loop does not stop. With no stored response, the coordinates keep their previous values.
     */
    private void writCityGPS() {
        CityWithGPSListBean cityWithGPSListBean = cacheCityWithGPSMap.get(mLocationBean.getState());
        if (cityWithGPSListBean != null) {
            ArrayList<CityWithGPSBean> listBeanRes = (ArrayList<CityWithGPSBean>) cityWithGPSListBean.getRes();
            if (listBeanRes != null) {
                for (CityWithGPSBean cityBean : listBeanRes) {
                    if (cityBean.getCity_name().equals(mLocationBean.getCity_name())) {
                        mLocationBean.setCity_lat(cityBean.getLatitude());
                        mLocationBean.setCity_lon(cityBean.getLongitude());
                    }
                }
            }
        }
    }

    /**
     * Routes every click in the dialog: back and previous, the three confirm controls, and the
     * three summary rows.
     */
    @Override
    public void onClick(View v) {
        int click_id = v.getId();
        // Closes without setting isFinished, then lets the owner react through the previous
        // listener.
        if (click_id == R.id.ibBack || click_id == R.id.ivPrevious) {
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            cancel();
            if (onPreviousClickListener != null) {
                onPreviousClickListener.OnPreviousClick();
            }
        } else if (click_id == R.id.ibDone || click_id == R.id.btnSave || click_id == R.id.ivNext) {
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            // When the zip field is showing, the dialog closes only after the server accepts the
            // code. checkZipCode runs the runnable on success only.
            if (zip_rl.getVisibility() == View.VISIBLE) {
                checkZipCode(new Runnable() {
                    @Override
                    public void run() {
                        isFinished = true;
                        cancel();
                    }
                });
            } else {
                isFinished = true;
                // This confirm path does not use a zip, so the per-user cached zip is cleared.
                mCache.put(App.getCurrentUser().getUsr_id() + "_zip", "");
                // A zip-code country outside filter mode whose zip is still empty cannot be
                // confirmed. The toast shows and the dialog stays open.
                if (!TextUtils.isEmpty(mLocationBean.getCountry()) &&
                        (isHasZipCode(mLocationBean.getCountry()) && TextUtils.isEmpty(mLocationBean.getZip_code()) && !usCanSelectCity)) {
                    ToastUtils.textToast(R.string.incorrect_zip_code);
                    isFinished = false;
                } else if (TextUtils.isEmpty(mLocationBean.getState()) && !ViewUtils.getString(R.string.All_states).equals(mLocationBean.getState_name()) && !usCanSelectCity) {
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                    if (mList != null && mList.length > 0) {
                        ToastUtils.textToast(R.string.state_is_invalid);
                        isFinished = false;
                    } else {
                        cancel();
                    }
                } else {
                    cancel();
                }
            }

        } else if (click_id == R.id.country_rl) {
            // The country row does nothing until a country is set, because the country list is
            // already what the dialog shows in that case.
            if (TextUtils.isEmpty(mLocationBean.getCountry())) {
                return;
            }
            error_text.setVisibility(View.GONE);
            ScreenUtils.hideSoftKeyboardIfShow(LocationChooseDialog.this);
            choose_now = CHOOSE_COUNTRY;
            choosedValue = mLocationBean.getCountry_name();
            choosedKey = mLocationBean.getCountry();
            // First click reloads the country list and finds the saved country by its trimmed
            // name, so a stored name with trailing spaces still matches. The index defaults to 0
            // when nothing matches.
            if (click_id != lastId) {
                mList = mLocationDao.queryAllCountry(needLimit);
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                int location = 0;
                mAdapter.notifyDataSetInvalidated();
                for (int i = 0; i < mList.length; i++) {
                    if (mLocationBean.getCountry() != null && !TextUtils.isEmpty(mLocationBean.getCountry()) && mLocationBean.getCountry_name().trim().equals(mList[i].getValue())) {
                        location = i;
                        break;
                    }
                }
                // For a zip-code country outside filter mode, the first click shows the zip field
                // rather than the list.
                if (isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                    mListView.setVisibility(View.GONE);
                    zip_rl.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    zip_rl.setVisibility(View.GONE);
                }
                state_rl.setVisibility(View.GONE);
                city_rl.setVisibility(View.GONE);
                listScrollToPosition(location);
            } else {
                if (isHasZipCode(mLocationBean.getCountry()) && !usCanSelectCity) {
                    if (zip_rl.getVisibility() == View.VISIBLE) {
                        zip_rl.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        zip_rl.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        showSoftKeyboard();
                    }
                    state_rl.setVisibility(View.GONE);
                    city_rl.setVisibility(View.GONE);
                } else {
                    if (mListView.getVisibility() == View.VISIBLE) {
                        mListView.setVisibility(View.GONE);
                        state_rl.setVisibility(View.VISIBLE);

                        //没有Zipcode的时候没有city
                        if (!isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                            city_rl.setVisibility(View.GONE);
                        } else {
                            city_rl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        state_rl.setVisibility(View.GONE);
                        city_rl.setVisibility(View.GONE);
                    }
                    zip_rl.setVisibility(View.GONE);
                }
            }
            // Leaving the city level aborts any city request still running.
            cancelGetCity();
        } else if (click_id == R.id.state_rl) {
            choose_now = CHOOSE_STATE;
            choosedKey = mLocationBean.getState();
            choosedValue = mLocationBean.getState_name();

            // With no state chosen yet, any city left over in the bean or the label is cleared.
            if (TextUtils.isEmpty(mLocationBean.getState())) {
                mLocationBean.setCity("");
                mLocationBean.setCity_name("");
                city_tv.setText("");
            }

            // First click loads the states, including the All states item in filter mode, and
            // scrolls to the saved state key. If the country has no states, the list is left
            // unchanged.
            if (click_id != lastId) {
                if(usCanSelectCity){
                    mList = MustacheData.getStateWithAllStatesItem(mLocationBean.getCountry(), mContext);
                }else{
                    mList = mLocationDao.queryStatesByCountryID(mLocationBean.getCountry(), 1);
                }
                if (mList != null && mList.length > 0) {
                    mAdapter.reSetDate(mList, choosedKey, choosedValue);
                    mAdapter.notifyDataSetInvalidated();
                    int location = 0;
                    for (int i = 0; i < mList.length; i++) {
                        if (mLocationBean.getCountry() != null && !TextUtils.isEmpty(mLocationBean.getState()) && mLocationBean.getState().equals(mList[i].getKey())) {
                            location = i;
                            break;
                        }
                    }
                    mListView.setVisibility(View.VISIBLE);
                    city_rl.setVisibility(View.GONE);

                    listScrollToPosition(location);
                }
            } else {
                // A repeated click toggles the list. When it closes, the city row comes back
                // unless this is filter mode for a country without zip codes.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    //没有Zipcode的时候没有city
                    if (!isHasZipCode(mLocationBean.getCountry()) && usCanSelectCity) {
                        city_rl.setVisibility(View.GONE);
                    } else {
                        city_rl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    city_rl.setVisibility(View.GONE);
                }
            }
            // Whatever branch ran, the country and state rows stay visible and the zip field is
            // hidden.
            country_rl.setVisibility(View.VISIBLE);
            state_rl.setVisibility(View.VISIBLE);
            zip_rl.setVisibility(View.GONE);
            cancelGetCity();
        } else if (click_id == R.id.city_rl) {
            // The city row needs a chosen state to look up its cities.
            if (TextUtils.isEmpty(mLocationBean.getState())) {
                return;
            }
            // First click loads cities, with an All cities item in filter mode. A non-golden user
            // in filter mode with the gold rule is sent to upgrade instead.
            if (click_id != lastId) {
                choose_now = CHOOSE_CITY;
                mList = null;
                choosedValue = mLocationBean.getCity_name();
                choosedKey = null;
                if (usCanSelectCity) {
                    if (!App.getCurrentUser().isGolden() && isChooseCityNeedGold) {
                        goToUpgrade();
                    } else {
                        getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), true);
                    }
                } else {
                    getCityByState(mLocationBean.getCountry(), mLocationBean.getState(), false);
                }
            } else {
                // A repeated click toggles the loaded list, and the gold check runs again before
                // it is reopened.
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                } else {
                    if (!App.getCurrentUser().isGolden() && usCanSelectCity && isChooseCityNeedGold) {
                        goToUpgrade();
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Stored for every click, including back and confirm. Only the three rows compare against
        // it.
        lastId = click_id;
    }


    /**
     * Logs the upgrade event and opens the Upgrade page with the event name as its source extra.
     * It casts the context, so this path needs the dialog to be built with a BaseActivity. It then
     * clicks Done in code, which runs the confirm branch of onClick and closes the dialog if the
     * current choice passes validation.
     */
    private void goToUpgrade() {
        AnalyticsHelper.logEvent("EVENT_UPGRADE_FILTER_UPGRADE");
        BaseActivity activity = (BaseActivity) mContext;
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_FILTER_UPGRADE");
        activity.openPage("Upgrade", bundle);
        btnDone.callOnClick();
    }

    /**
     * Posted to the list so it runs after the adapter change has been applied. Taking focus from
     * touch first lets setSelection move the list to the given row.
     */
    private void listScrollToPosition(final int position) {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocusFromTouch();
                // Specify the row we want to select
                mListView.setSelection(position);
            }
        });
    }

    /**
     * Only the most recent request is held in call, so this aborts just that one.
     */
    private void cancelGetCity() {
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * With an empty field, only the error text is shown and no request is sent. Otherwise the
     * check is sent behind a progress dialog, and cancelling that dialog also cancels the request.
     */
    private void checkZipCode(final Runnable runnable) {
        if (!TextUtils.isEmpty(zip_et.getText())) {
            String zipStr = zip_et.getText().toString();
            final Call call = RestClient.checkZipCode(mLocationBean.getCountry(), zipStr);
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (call != null) {
                        call.cancel();
                    }
                }
            });
            loadingDialog.show();

            final String finalZipStr = zipStr;
            call.enqueue(new CustomCallBack<LocationStateBean>() {

                @Override
                public void onSuccess(Call<LocationStateBean> call, LocationStateBean response) {
                    error_text.setVisibility(View.GONE);
                    mLocationBean.setState(response.getState_id());
                    mLocationBean.setState_name(response.getState2());
                    mLocationBean.setState_short_name(response.getState());
                    mLocationBean.setCity_name(response.getCity());
                    mLocationBean.setCity("");
                    mLocationBean.setZip_code(finalZipStr);
                    if (App.getCurrentUser() != null) {
                        mCache.put(App.getCurrentUser().getUsr_id() + "_zip", finalZipStr);
                    }

                    runnable.run();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(errorBean.getErrmsg());
                    loadingDialog.dismiss();

                }

                @Override
                public void onFailure(Call<LocationStateBean> call, Throwable t) {
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText(R.string.request_failed);
                    loadingDialog.dismiss();

                }

                @Override
                public void onFinish(Call<LocationStateBean> call) {
                    super.onFinish(call);
                    loadingDialog.cancel();
                }
            });

        } else {
            error_text.setVisibility(View.VISIBLE);
            error_text.setText(R.string.Please_input_Zip_code);
        }
    }

    /**
     * Fills the city list for a state, from the bean's city cache when possible and otherwise from
     * the server. In GPS mode the cache is skipped for any state with no entry in
     * cacheCityWithGPSMap. For example, a state id cached in the bean but missing from the map is
     * requested again, so writCityGPS has coordinates to read.
     */
    private void getCityByState(final String countryId, final String stateId, final boolean isAddAllCity) {
        CityCacheBean cityCacheBean = (requestCityWithGPS && !cacheCityWithGPSMap.containsKey(stateId)) ? null : getCityCacheBean(countryId, stateId);
        if (cityCacheBean != null) {
            // Cached path: the list is shown at once, the level becomes CHOOSE_CITY only when the
            // cached list is non-empty, and the saved city is scrolled into view.
            mList = cityCacheBean.getCities();
            if (mList != null) {
                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                country_rl.setVisibility(View.VISIBLE);
                state_rl.setVisibility(View.VISIBLE);
                zip_rl.setVisibility(View.GONE);
                if (mList != null && mList.length > 0) {
                    //有City
                    city_rl.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(choosedValue)) {
                        city_tv.setText(choosedValue);
                    } else {
                        city_tv.setText("");
                    }
                    setDoneBtnVisibility(View.VISIBLE);
                    setDoneBtnEnable(true);
                    // Specify the row we want to select
                    choose_now = CHOOSE_CITY;
                    scrollToSelectCity();

                } else {
                    city_rl.setVisibility(View.VISIBLE);
                    setDoneBtnVisibility(View.VISIBLE);
                }
            } else {
                city_rl.setVisibility(View.VISIBLE);
                setDoneBtnVisibility(View.VISIBLE);
            }
        } else {

            // Network path: clears the city label and spins the loading icon until onFinish stops
            // it.
            if (mCityLoading != null) {
                city_tv.setText("");
                mCityLoading.setVisibility(View.VISIBLE);
                mCityLoading.startAnimation(cityLoadingAnim);
            }
            if (!requestCityWithGPS) {
                call = RestClient.getCityByState(countryId, stateId);
                call.enqueue(new CustomCallBack<CityBean>() {
                    @Override
                    public void onSuccess(Call<CityBean> call, CityBean response) {
                        if (response != null) {
                            // createMustacheBean returns null when the response has no city list.
                            // In that case the label is cleared but the level still becomes
                            // CHOOSE_CITY.
                            mList = createMustacheBean(response, isAddAllCity);
                            if (mList != null) {
                                //有City
                                city_rl.setVisibility(View.VISIBLE);
                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(choosedValue)) {
                                    city_tv.setText(choosedValue);
                                } else {
                                    city_tv.setText("");
                                }
                                mListView.setVisibility(View.VISIBLE);
                                choose_now = CHOOSE_CITY;
                                // Caches the built list in the working bean, so reopening the same
                                // state needs no request.
                                saveCityInToCache(new CityCacheBean(countryId, stateId, mList));
                                scrollToSelectCity();
                            } else {
                                city_tv.setText("");
                                choose_now = CHOOSE_CITY;
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // On a server error, the list is hidden and the city label stays empty.
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish(Call<CityBean> call) {
                        super.onFinish(call);
                        if (mCityLoading != null) {
                            mCityLoading.setVisibility(View.GONE);
                            mCityLoading.clearAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<CityBean> call, Throwable t) {
                        // On a failed request, the list is hidden and Done is shown and enabled,
                        // so the user can confirm without a city.
                        super.onFailure(call, t);
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                call = RestClient.getCityWithGPSByState(countryId, stateId);
                call.enqueue(new CustomCallBack<CityWithGPSListBean>() {
                    @Override
                    public void onSuccess(Call<CityWithGPSListBean> call, CityWithGPSListBean response) {
                        if (response != null) {
                            // Stores the full GPS response before converting it, so writCityGPS
                            // can later match the picked city name to its coordinates.
                            cacheCityWithGPSMap.put(stateId, response);
                            // Reduces the GPS entries to plain names so the same
                            // createMustacheBean path applies. A null result list stays null,
                            // which makes the built list null too.
                            CityBean cityBean = new CityBean();
                            List<String> cityList = new LinkedList<>();
                            if (response.getRes() != null) {
                                for (CityWithGPSBean bean : response.getRes()) {
                                    cityList.add(bean.getCity_name());
                                }
                            }
                            cityBean.setRes(response.getRes() != null ? cityList : null);
                            mList = createMustacheBean(cityBean, isAddAllCity);
                            if (mList != null) {
                                //有City
                                city_rl.setVisibility(View.VISIBLE);
                                mAdapter.reSetDate(mList, choosedKey, choosedValue);
                                mAdapter.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(choosedValue)) {
                                    city_tv.setText(choosedValue);
                                } else {
                                    city_tv.setText("");
                                }
                                mListView.setVisibility(View.VISIBLE);
                                choose_now = CHOOSE_CITY;
                                saveCityInToCache(new CityCacheBean(countryId, stateId, mList));
                                scrollToSelectCity();
                            } else {
                                city_tv.setText("");
                                choose_now = CHOOSE_CITY;
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish(Call<CityWithGPSListBean> call) {
                        super.onFinish(call);
                        if (mCityLoading != null) {
                            mCityLoading.setVisibility(View.GONE);
                            mCityLoading.clearAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<CityWithGPSListBean> call, Throwable t) {
                        super.onFailure(call, t);
                        setDoneBtnVisibility(View.VISIBLE);
                        setDoneBtnEnable(true);
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }

    }

    /**
     * Runs only once country, state and city name are all set. It scrolls to the first item whose
     * text equals the saved city name, or to row 0 when there is none. For example, a city name of
     * All cities lands on the All cities item at row 0.
     */
    private void scrollToSelectCity() {
        if (TextUtils.isEmpty(mLocationBean.getCountry()) || TextUtils.isEmpty(mLocationBean.getState()) || TextUtils.isEmpty(mLocationBean.getCity_name())) {
            return;
        }
        int location = 0;
        for (int i = 0; i < mList.length; i++) {
            if (mLocationBean.getCity_name().equals(mList[i].getValue())) {
                location = i;
                break;
            }
        }
        listScrollToPosition(location);
    }

    /**
     * Linear scan of the bean's cache list for the pair of country id and state id. If several
     * entries match, the last one is returned; with no list or no match, the result is null.
     */
    private CityCacheBean getCityCacheBean(String countryId, String stateId) {

        List<CityCacheBean> cityCacheList = mLocationBean.getCityCache();
        CityCacheBean cityCacheBean = null;
        if (cityCacheList != null) {
            for (int i = 0; i < cityCacheList.size(); i++) {
                if (cityCacheList.get(i).getCountryId().equals(countryId) && cityCacheList.get(i).getStateId().equals(stateId)) {
                    cityCacheBean = cityCacheList.get(i);
                }
            }
        }
        return cityCacheBean;
    }

    /**
     * Creates the cache list on first use and adds the entry unless CityCacheBean.equals finds an
     * equal one already there. Because the list lives in the working bean, the cache leaves the
     * dialog with getmLocationBean.
     */
    private void saveCityInToCache(CityCacheBean cityCacheBean) {
        if (mLocationBean.getCityCache() == null) {
            mLocationBean.setCityCache(new ArrayList<CityCacheBean>());
        }
        List<CityCacheBean> cityCacheList = mLocationBean.getCityCache();
        if (!cityCacheList.contains(cityCacheBean)) {
            cityCacheList.add(cityCacheBean);
        }
        mLocationBean.setCityCache(cityCacheList);
    }

    /**
     * Turns city names into list items whose keys are their positions as strings, not server ids.
     * With isAddAllCity, an All cities item with a null key goes first. For example, names A and B
     * with the flag give three items: All cities with a null key, then "0" for A and "1" for B.
     * Choosing All cities therefore sets the bean's city key to null.
     */
    private MustacheBean[] createMustacheBean(CityBean response, boolean isAddAllCity) {
        MustacheBean[] ret;
        if (response != null && response.getRes() != null) {
            int size = isAddAllCity ? response.getRes().size() + 1 : response.getRes().size();
            ret = new MustacheBean[size];
            int start = 0;
            if (isAddAllCity) {
                MustacheBean bean = new MustacheBean();
                bean.setKey(null);
                bean.setValue(mContext.getString(R.string.All_cities));
                ret[0] = bean;
                start = 1;
            }
            for (int i = 0; i < response.getRes().size(); i++) {
                ret[start] = new MustacheBean();
                ret[start].setKey("" + i);
                ret[start].setValue(response.getRes().get(i));
                start++;
            }
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Returns the working bean itself, including any city cache built while the dialog was open.
     */
    public LocationBean getmLocationBean() {
        return mLocationBean;
    }

    /**
     * Read only in initView, so it must be set before the posted initView runs.
     */
    public void setHasPrevious(Boolean hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    /**
     * Read only in initView. When true, it swaps Done for the next arrow; the arrow confirms just
     * as Done does.
     */
    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * The listener is called after the dialog cancels itself from the back button or the previous
     * arrow.
     */
    public void setOnPreviousClickListener(OnPreviousClickListener onPreviousClickListener) {
        this.onPreviousClickListener = onPreviousClickListener;
    }

    public interface OnPreviousClickListener {
        void OnPreviousClick();
    }

    public void closeSoftKeyboard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    /**
     * True only for the three constant keys. The argument must be non-null because equals is
     * called on it.
     */
    public static boolean isHasZipCode(String country) {
        return country.equals(COUNTRY_CODE_US) || country.equals(COUNTRY_CODE_UK) || country.equals(COUNTRY_CODE_CANADA);
    }

}
