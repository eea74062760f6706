/*
 * Renders the details section of a user profile as an appearance summary, a background summary, a
 * lifestyle summary and a living-with row, turning stored answer keys into display text through
 * the shared MustacheManager lookup tables. initUI sets which edit controls, dividers and icon
 * tints appear, based on the inherited ownership flag and profile type. initData then reads the
 * inherited profile bean and calls showLivingWith, showCard, showBackground and showLifeStyle in
 * turn. Each show method rebuilds its whole row from the bean, so changeProfileShow and
 * updateMyProfile can refresh just the affected rows by changing the bean and calling the same
 * methods again. Clicks open edit screens that carry the current bean.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.EditLivingWithActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class DetailLayout extends BaseLayout {

	/**
	 * Shared lookup tables that map each stored answer key to its display text; every show method
	 * reads from this one instance.
	 */
	private MustacheManager mMustacheManager = MustacheManager.getInstance();
	
	/**
	 * Icon, container and text of the background row; showBackground fills tvHome and toggles
	 * lnlHome, and initUI hides or untints the icon by profile type.
	 */
	@BindViewById
	private ThemeImageView ivHome;
	
	@BindViewById
	private LinearLayout lnlHome;
	
	@BindViewById
	private TextView tvHome;

	/**
	 * Icon, container and text of the appearance row, which showCard fills and toggles.
	 */
	@BindViewById
	private ThemeImageView ivCard;
	
	@BindViewById
	private LinearLayout lnlCard;
	
	@BindViewById
	private TextView tvCard;
	
	/**
	 * Icon, container and text of the lifestyle row, which showLifeStyle fills and toggles.
	 */
	@BindViewById
	private ThemeImageView ivLifeStyle;
	
	@BindViewById
	private LinearLayout lnlLifestyle;
	
	@BindViewById
	private TextView tvLifeStyle;
	
	/**
	 * Living-with row, used for other people's profiles and for the own Aries profile; it is the
	 * only row set clickable, and only in the own Aries case.
	 */
	@BindViewById
	private LinearLayout lnlLivingWith;
	
	@BindViewById
	private TextView tvLiveWith;
	
	@BindViewById
	private TextView tvLiveWithTitle;
	
	/**
	 * Divider next to the living-with row, hidden for both Aries profile types in initUI.
	 */
	@BindViewById
	private View liveWtihDivide;
	
	/**
	 * Alternative row that shows the living-with text on an own profile that is not Aries.
	 */
	@BindViewById
	private LinearLayout lnlViruses;
	
	@BindViewById
	private TextView tvViruses;
	
	/**
	 * Text edit label shown beside the living-with row on an own Aries profile instead of the edit
	 * icon.
	 */
	@BindViewById
	private TextView tvLiveWithEdit;
	
	/**
	 * Separate positive-for row, filled only for other people's profiles; on an own profile that
	 * text is merged into the living-with sentence instead.
	 */
	@BindViewById
	private LinearLayout lnlPositiveFor;
	
	@BindViewById
	private TextView tvPositiveFor;
	
	@BindViewById
	private TextView tvPositiveForEdit;
	
	@BindViewById
	private View positiveForDivide;
	
	/**
	 * Divider shown when the living-with section is not shown or has nothing to display.
	 */
	@BindViewById
	private View detailDivide;
	
	/**
	 * Edit icon shown only on an own profile that is not Aries.
	 */
	@BindViewById
	private ImageView ivEditDetails;
	
	/**
	 * Edit label shown on every own profile and hidden otherwise; setEditVisibly can override it
	 * later.
	 */
	@BindViewById
	private TextView tvEdit;
	
	/**
	 * Chains to the three-argument constructor with no attributes and a zero default style, so all
	 * setup runs through one path.
	 */
	public DetailLayout(@NonNull Context context) {
		this(context, null);
	}

	public DetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DetailLayout(@NonNull Context context,
			@Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected View getLayoutView() {
		// Inflated with no parent and attachToRoot false, so the root view's layout_ attributes
		// take no effect until the view is added to a parent.
		return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail, null, false);
	}

	@Override
	public void initUI() {
		// Edit controls depend first on ownership: the own Aries type swaps the edit icon and
		// dividers for text edit labels, while other own profiles keep the icon.
		if(isOwnProfile) {
			if(profileType == PROFILE_TYPE_OWN_ARIES) {
				ivEditDetails.setVisibility(View.GONE);
				liveWtihDivide.setVisibility(View.GONE);
				positiveForDivide.setVisibility(View.GONE);
				tvLiveWithEdit.setVisibility(View.VISIBLE);
				tvPositiveForEdit.setVisibility(View.VISIBLE);
			} else {
				ivEditDetails.setVisibility(View.VISIBLE);
			}

			tvEdit.setVisibility(View.VISIBLE);
		} else {
			// For someone else's profile every edit control is hidden; the Aries type also drops
			// the two dividers.
			if(profileType == PROFILE_TYPE_OTHER_ARIES) {
				liveWtihDivide.setVisibility(View.GONE);
				positiveForDivide.setVisibility(View.GONE);
			}

			ivEditDetails.setVisibility(View.GONE);
			tvEdit.setVisibility(View.GONE);
		}
		
		// Icon treatment depends only on profile type: the other-Gemini type hides the three row
		// icons, and both Aries types remove any tint so the icons show in their own colours.
		if(profileType == PROFILE_TYPE_OTHER_GEMINI) {
			ivHome.setVisibility(View.GONE);
			ivCard.setVisibility(View.GONE);
			ivLifeStyle.setVisibility(View.GONE);
		} else if(profileType == PROFILE_TYPE_OTHER_ARIES
				|| profileType == PROFILE_TYPE_OWN_ARIES) {
			ivCard.clearColorFilter();
			ivHome.clearColorFilter();
			ivLifeStyle.clearColorFilter();
		}
	}
	
	/**
	 * Takes one of the View visibility constants and applies it to the edit label only, overriding
	 * the value initUI chose.
	 */
	public void setEditVisibly(int visibly) {
		tvEdit.setVisibility(visibly);
	}

	@Override
	public void initData() {
		// Without a bean nothing is rendered and every row keeps its inflated visibility.
		if(userProfileBean != null) {
			// Either flag enables the living-with row as long as the about bean exists; with both
			// flags off or no about bean, the row is skipped and detailDivide is shown in its
			// place.
			if(ViewUtils.getBoolean(R.bool.profile_living_with) && userProfileBean.getAbout() != null) {
				showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
			} else if(ViewUtils.getBoolean(R.bool.has_my_role) && userProfileBean.getAbout() != null) {
				showLivingWith(userProfileBean.getAbout().getDisability(), userProfileBean.getAbout().getPositive_for());
			} else {
				detailDivide.setVisibility(View.VISIBLE);
			}
			
			showCard(userProfileBean.getDetail());

			// The distance defaults to an empty string when the about bean is missing; it is
			// passed through to showBackground.
			String distance = "";

			if (userProfileBean.getAbout() != null) {
				distance = userProfileBean.getAbout().getDistance();
			}

			showBackground(userProfileBean.getDetail(), distance);
			showLifeStyle(userProfileBean.getDetail());
		}
	}

	/**
	 * Builds the living-with sentence from the disability key and, where positive-for is
	 * supported, from the positive-for key, then chooses which row shows it. An empty disability
	 * key skips everything, including positive-for, and only shows detailDivide for someone else's
	 * profile.
	 */
	private void showLivingWith(String selectKeysTotal, String positiveKey) {
		if(TextUtils.isEmpty(selectKeysTotal)) {
			if(!isOwnProfile) {
				detailDivide.setVisibility(View.VISIBLE);
			}
		} else {
			String title = ViewUtils.getString(R.string.label_living_with);
			// The key is parsed as an Integer and handed to the lookup, which returns the matching
			// entries separated by line breaks; a non-numeric key throws NumberFormatException
			// here.
			String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(new Integer(selectKeysTotal), ";", "");
			
			tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);

			// Only an own profile gets the title prefix and list joining. With title T and three
			// entries A, B and C the result is "T A, B and C"; with two entries it is "T A, B"
			// with no "and"; a single entry with no line break becomes "T A".
			if(isOwnProfile) {
				if(!TextUtils.isEmpty(tempLivingWith)) {
					if(tempLivingWith.contains("\n")) {
						String arrayLivingWith[] = tempLivingWith.split("\\n");
						// If the text holds a line break but splits to a single part, for example
						// "A" followed by a trailing line break, neither branch runs and the text
						// is kept as looked up, since split drops trailing empty strings.
						if(arrayLivingWith.length > 2) {
							for (int i = 0; i < arrayLivingWith.length ; i++) {
								if(i == 0) {
									tempLivingWith = title + " " + arrayLivingWith[0].trim();
								} else if(i == arrayLivingWith.length - 1){
									tempLivingWith += " and " + arrayLivingWith[i].trim();
								} else {
									tempLivingWith += ", " + arrayLivingWith[i].trim();
								}
							}
						} else if(arrayLivingWith.length == 2) {
							tempLivingWith = title + " " + arrayLivingWith[0].trim() + ", " + arrayLivingWith[1].trim();
						}
					} else {
						tempLivingWith = title + " " + tempLivingWith;
					}
				}
			}
			
			if(ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
				// An own profile never uses the separate positive-for row; its text is appended to
				// the living-with sentence, and only when that sentence is not empty.
				if(isOwnProfile) {
					lnlPositiveFor.setVisibility(View.GONE);
					
					if(!TextUtils.isEmpty(positiveKey)) {
						String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
						MustacheManager.MustacheBeenPositiveFor mustacheManagerBeenPositiveFor = mMustacheManager.getBeenPositiveFor();
						String positiveFor = mustacheManagerBeenPositiveFor.getData(positiveKey);
						if(!TextUtils.isEmpty(positiveFor) && !dataDefaultStr.equals(positiveFor) 
								&& !TextUtils.isEmpty(tempLivingWith) 
								&& !mustacheManagerBeenPositiveFor.isBlank(positiveKey)) {
							// Keys of the exact-years kind get a lead-in: key "-3" uses ",
							// Positive and " and every other such key uses ", Positive for ";
							// other keys are appended after a comma, lowercased at the first
							// letter.
							if(mustacheManagerBeenPositiveFor.isExactYears(positiveKey)) {
								if("-3".equals(positiveKey)) {
									tempLivingWith += ", Positive and " + StringUtils.firstLowcase(positiveFor.trim());
								} else {
									tempLivingWith += ", Positive for " + StringUtils.firstLowcase(positiveFor.trim());
								}
							} else {
								tempLivingWith += ", " + StringUtils.firstLowcase(positiveFor.trim());
							}
						}
					}
				} else {
					// Someone else's profile shows positive-for in its own row through
					// showPositiveFor.
					if(!TextUtils.isEmpty(positiveKey)) {
						showPositiveFor(positiveKey);
					}
				}
			}

			if (!TextUtils.isEmpty(tempLivingWith)) {
				// Row choice: the own Aries profile shows the text in the clickable living-with
				// row, other own profiles in the viruses row, and someone else's profile in a
				// non-clickable living-with row.
				if (isOwnProfile) {
					if (profileType == PROFILE_TYPE_OWN_ARIES) {
						tvLiveWith.setText(tempLivingWith);
						lnlLivingWith.setVisibility(View.VISIBLE);
						lnlLivingWith.setClickable(true);
						lnlViruses.setVisibility(View.GONE);
					} else {
						tvViruses.setText(tempLivingWith);
						lnlViruses.setVisibility(View.VISIBLE);
						lnlLivingWith.setVisibility(View.GONE);
					}
				} else {
					tvLiveWith.setText(tempLivingWith);
					lnlLivingWith.setVisibility(View.VISIBLE);
					lnlLivingWith.setClickable(false);
					lnlViruses.setVisibility(View.GONE);
				}
				// When the living-with row cannot be hidden by the user, text equal to the browse
				// default value is treated as empty and the row is hidden.
				if(!ViewUtils.getBoolean(R.bool.can_hide_living)) {
					if(tempLivingWith.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
						tvLiveWith.setText("");
						lnlLivingWith.setVisibility(View.GONE);
					}
				}
			} else {
				// With no text for someone else's profile, the can_hide_living and has_my_role
				// flags decide between a default value in the row and hiding it with detailDivide
				// shown.
				if(!isOwnProfile) {
					if(ViewUtils.getBoolean(R.bool.can_hide_living)) {
						if(!ViewUtils.getBoolean(R.bool.has_my_role)) {
							tvLiveWith.setText(R.string.default_live_with_value);
							lnlLivingWith.setVisibility(View.VISIBLE);
							lnlLivingWith.setClickable(false);
						} else {
							lnlLivingWith.setVisibility(View.GONE);
							detailDivide.setVisibility(View.VISIBLE);
						}
					} else {
						tvLiveWith.setText("");
						lnlLivingWith.setVisibility(View.GONE);
						detailDivide.setVisibility(View.VISIBLE);
					}
					lnlViruses.setVisibility(View.GONE);
				} else {
					// With no text on an own profile, only the Aries type keeps a clickable row
					// with the default value so the user can still open the editor; other own
					// profiles hide it.
					lnlViruses.setVisibility(View.GONE);
					if (profileType == PROFILE_TYPE_OWN_ARIES) {
						lnlLivingWith.setVisibility(View.VISIBLE);
						tvLiveWith.setText(R.string.default_live_with_value);
						lnlLivingWith.setClickable(true);
					} else {
						lnlLivingWith.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Shows the positive-for row with the looked-up text when that text is present, differs from
	 * the default placeholder and the key is not blank; otherwise it leaves the row's visibility
	 * as it was.
	 */
	private void showPositiveFor(String positiveKey) {
		String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
		MustacheManager.MustacheBeenPositiveFor mMustacheManagerBeenPositiveFor = mMustacheManager.getBeenPositiveFor();
		String positiveFor = mMustacheManagerBeenPositiveFor.getData(positiveKey);
		if(!TextUtils.isEmpty(positiveFor) && !dataDefaultStr.equals(positiveFor) 
				&& !mMustacheManagerBeenPositiveFor.isBlank(positiveKey)) {
			lnlPositiveFor.setVisibility(View.VISIBLE);
			tvPositiveFor.setText(positiveFor);
		}
	}

	//appearance card
	private void showCard(UserProfileDetailBean detail) {
		// A null detail hides the appearance row and returns, so the later code can read detail
		// freely.
		if (detail == null) {
			lnlCard.setVisibility(View.GONE);
			return;
		}

		// Segments are appended in a fixed order, transgender, height, body type, eyes, hair, sign
		// and personality, and ", " is added before a segment only when text already exists, so
		// the result never starts with a comma.
		String appearanceStr = "";

		// The lookup can return this placeholder for an unset answer; each segment compares
		// against it so placeholders never reach the screen.
		String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);

		// Transgender text is included only when this flag is on.
		if(ViewUtils.getBoolean(R.bool.profile_transgender)) {
			String transgenderKey = detail.getBasics().getTransgender_type();
			String transgenderStr = mMustacheManager.getTransgender().getData(transgenderKey);

			if(!TextUtils.isEmpty(transgenderStr)) {
				if(!dataDefaultStr.equals(transgenderStr)) {
					appearanceStr += transgenderStr;
				}
			}
		}

		String heightKey = detail.getBasics().getHeight();
		String heightStr = mMustacheManager.getHeight().getData(heightKey);

		if(!TextUtils.isEmpty(heightStr)) {
			if(!dataDefaultStr.equals(heightStr)) {
				if(!TextUtils.isEmpty(appearanceStr)) {
					appearanceStr += ", ";
				}
				appearanceStr += heightStr;
			}
		}

		String bodyTypeKey = detail.getBasics().getBody_type();
		String bodyTypeStr = mMustacheManager.getBodyType().getData(bodyTypeKey);

		if(!TextUtils.isEmpty(bodyTypeStr)
				&& !dataDefaultStr.equals(bodyTypeStr)
				&& !mMustacheManager.getBodyType().isBlank(bodyTypeKey)) {

			if(!TextUtils.isEmpty(appearanceStr)) {
				appearanceStr += ", ";
			}

			// Average body types read as a build, so a body text B becomes "B build"; other types
			// are used as they are.
			if (mMustacheManager.getBodyType().isAverage(bodyTypeKey)) {
				appearanceStr += bodyTypeStr.trim() + " build";
			} else {
				appearanceStr += bodyTypeStr.trim();
			}

		}

		// eye color
		String eyeColorKey = detail.getBasics().getEyes_color();
		String eyeStr = mMustacheManager.getEyeColor().getData(eyeColorKey);
		// Eye and hair colours are left out when the key is blank or the "other" choice; a kept
		// colour text E becomes "E eyes", and hair H becomes "H hair".
		if ((!TextUtils.isEmpty(eyeStr)
				&& !mMustacheManager.getEyeColor().isOther(eyeColorKey)
				&& !dataDefaultStr.equals(eyeStr))
				&& !mMustacheManager.getEyeColor().isBlank(eyeColorKey)) {

			if(!TextUtils.isEmpty(appearanceStr)) {
				appearanceStr += ", ";
			}
			appearanceStr += eyeStr + " eyes";

		}

		//hair color
		String hairColorKey = detail.getBasics().getHair_color();
		String hairColorStr = mMustacheManager.getHairColor().getData(hairColorKey);

		if((!TextUtils.isEmpty(hairColorStr)
				&& !mMustacheManager.getHairColor().isOther(hairColorKey)
				&& !dataDefaultStr.equals(hairColorStr))
				&& !mMustacheManager.getHairColor().isBlank(hairColorKey)) {

			if(!TextUtils.isEmpty(appearanceStr)) {
				appearanceStr += ", ";
			}

			appearanceStr += hairColorStr.trim() + " hair";
		}

		//astrological sign
		String signKey = "";

		// A null detail returns at the top of this method, so this check always passes here.
		if(detail != null) {
			signKey = detail.getPersonalinfo().getAstrological_sign();
		}

		// The sign is looked up only for a non-empty key.
		if(!TextUtils.isEmpty(signKey)) {
			String signStr = mMustacheManager.getAstrologicalSign().getData(signKey);

			if (!TextUtils.isEmpty(signStr)) {
				if (!dataDefaultStr.equals(signStr)
						&& !mMustacheManager.getAstrologicalSign().isBlank(signKey)) {

					if(!TextUtils.isEmpty(appearanceStr)) {
						appearanceStr += ", ";
					}
					appearanceStr += signStr;

				}
			}
		}

		//personality
		String personalityKey = "";

		if(detail != null) {
			personalityKey = detail.getPersonalinfo().getPersonality();
		}

		if(!TextUtils.isEmpty(personalityKey)) {
			String personalityStr = mMustacheManager.getPersonality().getData(personalityKey, 1);

			if(!TextUtils.isEmpty(personalityStr)) {
				if(!dataDefaultStr.equals(personalityStr)
						&& !mMustacheManager.getPersonality().isBlank(personalityKey)) {

					if(!TextUtils.isEmpty(appearanceStr)) {
						appearanceStr += ", ";
					}

					// A comma-separated personality list is rejoined with "and" before the last
					// item, so "A, B, C" becomes "A, B and C".
					if (!TextUtils.isEmpty(personalityStr) && personalityStr.contains(",")) {
						String arrayApparance[] = personalityStr.split(",");

						for (int i = 0; i < arrayApparance.length; i++) {
							if (i == 0) {
								personalityStr = arrayApparance[0].trim();
							} else if (i == arrayApparance.length - 1) {
								personalityStr += " and " + arrayApparance[i].trim();
							} else {
								personalityStr += ", " + arrayApparance[i].trim();
							}
						}
					}

					appearanceStr += personalityStr;
				}
			}
		}


		// The finished text is trimmed before display; an empty result hides the row.
		if (!TextUtils.isEmpty(appearanceStr)) {
			tvCard.setText(appearanceStr.trim());
			lnlCard.setVisibility(View.VISIBLE);
		} else {
			lnlCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the background sentence from ethnicity, religion, education, language and political
	 * answers, each left out when its key is other or blank, or its text is empty or the default
	 * placeholder. When detail is null each key stays empty and is still checked through the
	 * lookups.
	 */
	private void showBackground(UserProfileDetailBean detail, String distance) {
		String backgroundStr = "";
		final String dataDefaultStr = ViewUtils.getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);

		//ethnicity
		String ethnicityKey = "";

		if(detail != null) {
			ethnicityKey = detail.getBasics().getEthnicity();
		}

		if(!mMustacheManager.getEthnicity().isOther(ethnicityKey)) {
			String ethnicityStr = mMustacheManager.getEthnicity().getData(ethnicityKey);
			if(!TextUtils.isEmpty(ethnicityStr)) {
				if(!dataDefaultStr.equals(ethnicityStr) && !mMustacheManager.getEthnicity().isBlank(ethnicityKey)) {

					backgroundStr += ethnicityStr;

				}
			}
		}

		// Religion is considered only when this flag is on.
		if(ViewUtils.getBoolean(R.bool.app_support_religion)) { //religion
			String religion = "";

			if(detail != null) {
				religion = detail.getPersonalinfo().getReligion();
			}

			if (!mMustacheManager.getReligion().isOther(religion) && !mMustacheManager.getReligion().isBlank(religion)) {
				String religionStr = mMustacheManager.getReligion().getData(religion);
				if (!TextUtils.isEmpty(religionStr)) {
					if (!dataDefaultStr.equals(religionStr)) {
						if(!TextUtils.isEmpty(backgroundStr.trim())) {
							backgroundStr += ", ";
						}

						backgroundStr += religionStr;

					}
				}
			}
		}

		//education
		String educationKey = "";

		if(detail != null) {
			educationKey = detail.getPersonalinfo().getEducation();
		}

		if((!mMustacheManager.getEducation().isOther(educationKey))) {
			String educationStr = mMustacheManager.getEducation().getData(educationKey);
			if(!TextUtils.isEmpty(educationStr)) {
				if(!dataDefaultStr.equals(educationStr)) {
					if (!mMustacheManager.getEducation().isBlank(educationKey)) {
						if(!TextUtils.isEmpty(backgroundStr.trim())) {
							backgroundStr += ", ";
						}
						backgroundStr += educationStr;
					}
				}
			}
		}

		//language
		String languageKey = "";

		if(detail != null){
			languageKey = detail.getPersonalinfo().getLanguage();
		}

		// Language is a multi-choice answer stored as one numeric key; a non-numeric key throws
		// NumberFormatException at the Integer parse.
		if(!TextUtils.isEmpty(languageKey) && !mMustacheManager.getLanguage().isBlank(languageKey)){
			String languageStr = mMustacheManager.getLanguage().getMustacheDataStrAll(new Integer(languageKey), ";", "");
			if(!TextUtils.isEmpty(languageStr)){
				// Entries separated by semicolons are rejoined with "and" before the last, and the
				// list gets a "Speaks " prefix, so "A;B;C" becomes "Speaks A, B and C".
				if(languageStr.contains(";")){
					String arrayLanguage[] = languageStr.split(";");
					for (int i = 0; i < arrayLanguage.length; i++){
						if(i == 0){
							languageStr = arrayLanguage[0].trim();
						} else if(i == arrayLanguage.length - 1){
							languageStr += " and " + arrayLanguage[i].trim();
						} else {
							languageStr += ", " + arrayLanguage[i].trim();
						}
					}
				}

				if(!TextUtils.isEmpty(backgroundStr)) {
					backgroundStr += ", ";
				}

				languageStr = "Speaks " + languageStr.trim();
				backgroundStr += languageStr;

			}
		}

		// Political beliefs appear only when this flag is on; a kept value P reads as "P in
		// politics".
		if(ViewUtils.getBoolean(R.bool.app_support_political_beliefs)){ //political
			String political = "";

			if(detail != null) {
				political = detail.getPersonalinfo().getPolitical();
			}

			if(!TextUtils.isEmpty(political) && !mMustacheManager.getPolitical().isBlank(political)){
				if(!mMustacheManager.getPolitical().isOther(political)){
					String politicalStr = mMustacheManager.getPolitical().getData(political);
					if(!TextUtils.isEmpty(politicalStr)) {
						if(!dataDefaultStr.equals(politicalStr)){
							if(!TextUtils.isEmpty(backgroundStr)) {
								backgroundStr += ", ";
							}

							backgroundStr += politicalStr.trim() + " in politics";

						}
					}
				}
			}
		}



		// The background row is shown only when at least one segment was kept.
		if(!TextUtils.isEmpty(backgroundStr)) {
			tvHome.setText(backgroundStr);
			lnlHome.setVisibility(View.VISIBLE);
		} else {
			lnlHome.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the lifestyle sentence from occupation, income, net worth, car, drinking, smoking,
	 * music, children and pets answers, each behind its own checks and most behind a feature flag.
	 * A null detail skips everything, so the row keeps its previous visibility.
	 */
	private void showLifeStyle(UserProfileDetailBean detail) {
		if (detail != null) {
			StringBuffer lifeStyleStr = new StringBuffer();
			final String dataDefaultStr = ViewUtils
					.getString(R.string.mustache_data_default_value);

			String occupationKey = detail.getPersonalinfo().getOccupation();
			if (!TextUtils.isEmpty(occupationKey) && !mMustacheManager.getOccupation().isBlank(occupationKey) && !mMustacheManager.getOccupation().isOther(occupationKey)) {
				String occupationStr = mMustacheManager.getOccupation().getData(occupationKey);
				if (!TextUtils.isEmpty(occupationStr)) {
					if (!dataDefaultStr.equals(occupationStr)) {

						boolean isNoSpecial = false;

						// These five occupation kinds read on their own, such as a student; every
						// other occupation O becomes "Specializes in O".
						if (mMustacheManager.getOccupation().isStudent(occupationKey)
								|| mMustacheManager.getOccupation().isModel(occupationKey)
								|| mMustacheManager.getOccupation().isRetired(occupationKey)
								|| mMustacheManager.getOccupation().isSelfEmployed(occupationKey)
								|| mMustacheManager.getOccupation().isTeacher(occupationKey)) {
							isNoSpecial = true;
						}

						if (isNoSpecial) {
							lifeStyleStr.append(occupationStr);
						} else {
							lifeStyleStr.append("Specializes in " + occupationStr);
						}
					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_support_income)) {
				String annualIncomeKey = detail.getWorth().getIncome();
				if (!TextUtils.isEmpty(annualIncomeKey)) {
					String incomeStr = mMustacheManager.getIncome().getData( annualIncomeKey);
					if (!TextUtils.isEmpty(incomeStr)) {
						if (!dataDefaultStr.equals(incomeStr)) {

							if (!TextUtils.isEmpty(lifeStyleStr)) {
								lifeStyleStr.append( ", ");
							}
							// Income wording: average and not-disclosed keys get fixed phrases,
							// heir and net-assets texts are used as they are, and anything else
							// becomes "Annual income " followed by the text with its first letter
							// lowercased.
							if (mMustacheManager.getIncome().isAverage( annualIncomeKey)) {
								lifeStyleStr.append( "Average annual income");
							} else if (mMustacheManager.getIncome()
									.isNotToDisclose(annualIncomeKey)) {
								lifeStyleStr.append("Prefers not to disclose annual income");
							} else if (mMustacheManager.getIncome().isAnHeir( annualIncomeKey)
									|| mMustacheManager.getIncome().isNetAssests( annualIncomeKey)) {
								lifeStyleStr.append(incomeStr);
							} else {
								lifeStyleStr.append("Annual income " + StringUtils.firstLowcase(incomeStr));
							}

						}
					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) { // net
				// worth
				String netWorthKey = detail.getWorth().getNet_worth();
				if (!TextUtils.isEmpty(netWorthKey)) {
					String netWorthStr = mMustacheManager.getNetWorth().getData( netWorthKey);
					if (!TextUtils.isEmpty(netWorthStr)) {
						if (!dataDefaultStr.equals(netWorthStr)) {

							if (!TextUtils.isEmpty(lifeStyleStr)) {
								lifeStyleStr.append( ", ");
							}
							// Net worth uses a fixed phrase for the not-disclosed key, otherwise
							// "Net worth " with the text lowercased at the first letter.
							if (mMustacheManager.getNetWorth().isPreferNotToDisclose(netWorthKey)) {
								lifeStyleStr.append("Prefers not to disclose net worth");
							} else {
								lifeStyleStr.append("Net worth " + StringUtils.firstLowcase(netWorthStr));
							}

						}
					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
				String carKey = detail.getOther().getCar_owner();
				// The car brand's other key is passed as an exclusion to the lookup; any non-empty
				// result reads as "Has " followed by the text.
				String carStr = mMustacheManager.getCarBrand().getDataShowExcludeKey(carKey,mMustacheManager.getCarBrand().getOtherKey());

				if (!TextUtils.isEmpty(carStr)
						&& !mMustacheManager.getCarBrand()
								.isBlank(carKey)) {
					if (!TextUtils.isEmpty(lifeStyleStr)){
						lifeStyleStr.append( ", ");
					}

					lifeStyleStr.append("Has " + carStr);
				}
			}

			String drinkingKey = detail.getLifestyle().getDrinking();
			if (!TextUtils.isEmpty(drinkingKey) && !mMustacheManager.getDrinking().isBlank(drinkingKey)) {
				String drinkingStr = mMustacheManager.getDrinking().getData(drinkingKey);
				if (!TextUtils.isEmpty(drinkingStr)) {
					if (!dataDefaultStr.equals(drinkingStr)) {
						if (!TextUtils.isEmpty(lifeStyleStr)) {
							lifeStyleStr.append( ", ");
						}
						// Known drinking answers map to fixed phrases; any other answer falls back
						// to the looked-up text.
						if (mMustacheManager.getDrinking().isTryToQuit(drinkingKey)) {
							lifeStyleStr.append("Trying to quit drinking");
						} else if (mMustacheManager.getDrinking().isDontDrink(drinkingKey)) {
							lifeStyleStr.append("Doesn't drink");
						} else if (mMustacheManager.getDrinking().isDrinkSocially(drinkingKey)) {
							lifeStyleStr.append("Drinks socially");
						} else if (mMustacheManager.getDrinking().isDrinkRegularly(drinkingKey)) {
							lifeStyleStr.append("Drinks regularly");
						} else {
							lifeStyleStr.append( drinkingStr);
						}

					}
				}
			}

			String smokingKey = detail.getLifestyle().getSmoking();
			if (!TextUtils.isEmpty(smokingKey) && !mMustacheManager.getSmoking().isBlank(smokingKey)) {
				String smokingStr = mMustacheManager.getSmoking().getData(smokingKey);
				if (!TextUtils.isEmpty(smokingStr)) {
					if (!dataDefaultStr.equals(smokingStr)) {
						if (!TextUtils.isEmpty(lifeStyleStr)) {
							lifeStyleStr.append( ", ");
						}
						// Smoking follows the same pattern as drinking with its own phrases and a
						// fallback to the looked-up text.
						if (mMustacheManager.getSmoking().isTryToQuit(smokingKey)) {
							lifeStyleStr.append("Trying to quit smoking");
						} else if (mMustacheManager.getSmoking().isDontSmoke(smokingKey)) {
							lifeStyleStr.append("Doesn't smoke");
						} else if (mMustacheManager.getSmoking().isSmokeSocially(smokingKey)) {
							lifeStyleStr.append("Smokes socially");
						} else if (mMustacheManager.getSmoking().isSmokeRegularly(smokingKey)) {
							lifeStyleStr.append("Smokes regularly");
						} else {
							lifeStyleStr.append(smokingStr);
						}

					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_support_music)) {
				String musicType = detail.getPersonalinfo().enjoy_music;
				if (!TextUtils.isEmpty(musicType)) {
					if (!mMustacheManager.getMusic().isBlank(musicType)) {
						// Music is a multi-choice key parsed with Integer.parseInt, so a
						// non-numeric key throws NumberFormatException.
						String music = mMustacheManager.getMusic().getAllMustacheDataSingleLine(Integer.parseInt(musicType), ";","");

						if (!TextUtils.isEmpty(music)
								&& !dataDefaultStr.equals(music)) {

							if (!TextUtils.isEmpty(lifeStyleStr)) {
								lifeStyleStr.append( ", ");
							}

							lifeStyleStr.append("Likes " + music);

							// The suffix is added when "Music" is not found at the position five
							// characters from the end; for "Classic rock" the index is -1 against
							// 7, so " Musics" is appended.
							if (music.lastIndexOf("Music") != (music.length() - 5)) {
								lifeStyleStr.append(" Musics");
							}
						}
					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
				String haveChildrenKey = detail.getLifestyle().getHave_children();
				if (!TextUtils.isEmpty(haveChildrenKey) && !mMustacheManager.getHaveChildren().isBlank(haveChildrenKey)) {
					String haveStr = mMustacheManager.getHaveChildren().getData(haveChildrenKey);

					if (!TextUtils.isEmpty(haveStr)) {
						if (!dataDefaultStr.equals(haveStr)) {

							if (!TextUtils.isEmpty(lifeStyleStr)) {
								lifeStyleStr.append( ", ");
							}

							// Known children answers map to fixed sentences; unmatched keys show
							// the looked-up text.
							if (mMustacheManager.getHaveChildren().isNo(haveChildrenKey)) {
								lifeStyleStr.append("Doesn't have children");
							} else if (mMustacheManager.getHaveChildren()
									.isNoButPartenerHave(haveChildrenKey)) {
								lifeStyleStr.append("Doesn't have children, but fine if my partner has children");
							} else if (mMustacheManager.getHaveChildren().isHaveOne(haveChildrenKey)) {
								lifeStyleStr.append("Has one child");
							} else if (mMustacheManager.getHaveChildren().isHaveAdult(haveChildrenKey)) {
								lifeStyleStr.append("Has adult (or grown) children");
							} else if (mMustacheManager.getHaveChildren().isWantMore(haveChildrenKey)) {
								lifeStyleStr.append("Has children, and wants more");
							} else if (mMustacheManager.getHaveChildren().isYesLiveAtHome(haveChildrenKey)) {
								lifeStyleStr.append("Has children, and they live at home");
							} else if (mMustacheManager.getHaveChildren().isYesLiveAwayHome(haveChildrenKey)) {
								lifeStyleStr.append("Has children, and they live away from home");
							} else if (mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(haveChildrenKey)) {
								lifeStyleStr.append("Has children, and they live at home sometimes");
							} else {
								lifeStyleStr.append( haveStr);
							}
						}
					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_support_want_children)) { // want
				// children
				String wantChildrenKey = detail.getLifestyle()
						.getWant_children();
				if (!TextUtils.isEmpty(wantChildrenKey)
						&& !mMustacheManager.getWantChildren().isBlank(
								wantChildrenKey)) {
					String wantChildrenStr = mMustacheManager
							.getWantChildren().getData(wantChildrenKey);

					if (!TextUtils.isEmpty(wantChildrenStr)) {
						if (!dataDefaultStr.equals(wantChildrenStr)) {

							if (!TextUtils.isEmpty(lifeStyleStr)) {
								lifeStyleStr.append( ", ");
							}
							// Want-children answers follow the same pattern: four known keys get
							// fixed sentences and the rest use the looked-up text.
							if (mMustacheManager.getWantChildren().isUndecided(
									wantChildrenKey)) {
								lifeStyleStr.append("Undecided if wants children");
							} else if (mMustacheManager.getWantChildren().isYes(
									wantChildrenKey)) {
								lifeStyleStr.append("Wants children");
							} else if (mMustacheManager.getWantChildren().isNo(
									wantChildrenKey)) {
								lifeStyleStr.append("Doesn't want children");
							} else if (mMustacheManager.getWantChildren()
									.isNoButParerHave( wantChildrenKey)) {
								lifeStyleStr.append("Doesn't want children, but fine if my partner has children");
							} else {
								lifeStyleStr.append(wantChildrenStr);
							}
						}
					}
				}
			}

			if (ViewUtils.getBoolean(R.bool.app_support_have_pets)) {
				String petsKey = detail.getLifestyle().getHave_pets();
				if (!TextUtils.isEmpty(petsKey) && !mMustacheManager.getHavePets().isBlank(petsKey)) {
					String petsStr = mMustacheManager.getHavePets().getData(petsKey);
					if (!TextUtils.isEmpty(petsStr)) {
						if (!dataDefaultStr.equals(petsStr)) {
							if (!TextUtils.isEmpty(lifeStyleStr)) {
								lifeStyleStr.append( ", ");
							}
							// Pet answers are worded from string resources rather than literals;
							// unmatched keys show the looked-up text.
							if (mMustacheManager.getHavePets().isNo(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isNo));
							} else if (mMustacheManager.getHavePets().isNoButWant(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isNoButWant));
							} else if (mMustacheManager.getHavePets().isNoAndDontWant(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isNoAndDontWant));
							} else if (mMustacheManager.getHavePets().isNoAllergic(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isNoAllergic));
							} else if (mMustacheManager.getHavePets().isHaveOne(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isHaveOne));
							} else if (mMustacheManager.getHavePets().isHaveFew(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isHaveFew));
							} else if (mMustacheManager.getHavePets().isYesWantMore(petsKey)) {
								lifeStyleStr.append(ViewUtils.getString(R.string.isYesWantMore));
							} else {
								lifeStyleStr.append(petsStr);
							}
						}
					}
				}
			}

			// TextUtils.isEmpty accepts the buffer directly as a CharSequence; an empty buffer
			// hides the row.
			if (!TextUtils.isEmpty(lifeStyleStr)) {
				tvLifeStyle.setText(lifeStyleStr.toString());
				lnlLifestyle.setVisibility(View.VISIBLE);
			} else {
				lnlLifestyle.setVisibility(View.GONE);
			}
		}
	}

	@OnClickEvent(ids = {
			"lnlRootView",
			"lnlLivingWith"
	})
	public void onClick(View v) {
		// Repeated taps within the fast-click window are dropped before any page is opened.
		if(ViewUtils.isFastClick()) {
			return;
		}
		
		if(mContext != null) {
			int id = v.getId();
			// The root row opens the details editor only on an own profile, carrying the whole
			// bean under "user_profile"; the bean must be Serializable for the bundle.
			if (id == R.id.lnlRootView) {
				if(isOwnProfile) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("user_profile", userProfileBean);
					ActivityUtils.getInstance().openPage(mContext, "DetailsEditActivity", bundle);
				}
			} else if (id == R.id.lnlLivingWith) {
				// The living-with row opens its editor with the same bean and key, with no
				// ownership check of its own.
				Bundle bundle = new Bundle();
				bundle.putSerializable("user_profile", userProfileBean);
				ActivityUtils.getInstance().switchActivity(mContext, EditLivingWithActivity.class, bundle);
			}
		}
	}
	
	/**
	 * Refreshes the rows from new about and detail beans and stores them on the inherited profile
	 * bean; either argument may be null, and its rows are then left as they are. userProfileBean
	 * must already be set, since it is dereferenced for every non-null argument.
	 */
	public void changeProfileShow(UserProfileDetailBean detail,
			UserProfileAboutBean about) {
		
		String distance = "";

		// The about bean is handled first so its distance is known before showBackground runs for
		// the new detail.
		if (about != null) {
			showLivingWith(about.getDisability(), about.getPositive_for());
			
			userProfileBean.setAbout(about);
			
			distance = about.getDistance();

		}

		if (detail != null) {
			showCard(detail);

			showBackground(detail, distance);

			showLifeStyle(detail);
			
			// The detail is stored only after rendering, but the show methods read the passed
			// detail, so the order does not change what is shown.
			userProfileBean.setDetail(detail);
		}
		
	}
	
	/**
	 * Applies one edited answer to the own profile's detail and redraws only the row that shows
	 * it: height, eyes, hair and body go to showCard; ethnicity, language, education, religion,
	 * political beliefs and distance go to showBackground; the rest go to showLifeStyle. The
	 * detail bean must be non-null.
	 */
	public void updateMyProfile(UpdateMyProfileEvent eventBus) {
		if(isOwnProfile
				&& userProfileBean != null) {

			String distance = "";

			if (userProfileBean.getAbout() != null) {
				distance = userProfileBean.getAbout().getDistance();
			}

			// Each action is compared with a Question name in its own if rather than an else-if
			// chain, so every check runs; an action that matches none leaves the bean and rows
			// unchanged.
			if (eventBus.action.equals(QuestionManager.Question.Height
					.toString())) {
				userProfileBean.getDetail().getBasics()
				.setHeight(eventBus.content);
				showCard(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.Ethnicity
					.toString())) {
				userProfileBean.getDetail().getBasics()
				.setEthnicity(eventBus.content);
				showBackground(userProfileBean.getDetail(), distance);
			}
			if (eventBus.action.equals(QuestionManager.Question.Eyes.toString())) {
				userProfileBean.getDetail().getBasics()
				.setEyes_color(eventBus.content);
				showCard(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.Hair.toString())) {
				userProfileBean.getDetail().getBasics()
				.setHair_color(eventBus.content);
				showCard(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.Body.toString())) {
				userProfileBean.getDetail().getBasics()
				.setBody_type(eventBus.content);
				showCard(userProfileBean.getDetail());
			}
			if (eventBus.action
					.equals(QuestionManager.Question.Smoker.toString())) {
				userProfileBean.getDetail().getLifestyle()
				.setSmoking(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
			if (eventBus.action
					.equals(QuestionManager.Question.Drinker.toString())) {
				userProfileBean.getDetail().getLifestyle()
				.setDrinking(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.HaveChildren
					.toString())) {
				userProfileBean.getDetail().getLifestyle()
				.setHave_children(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.WantChildren
					.toString())) {
				userProfileBean.getDetail().getLifestyle()
				.setWant_children(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.Pets.toString())) {
				userProfileBean.getDetail().getLifestyle()
				.setHave_pets(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.Language
					.toString())) {
				userProfileBean.getDetail().getPersonalinfo()
				.setLanguage(eventBus.content);
				showBackground(userProfileBean.getDetail(), distance);
			}
			if (eventBus.action.equals(QuestionManager.Question.Education
					.toString())) {
				userProfileBean.getDetail().getPersonalinfo()
				.setEducation(eventBus.content);
				showBackground(userProfileBean.getDetail(), distance);
			}
			if (eventBus.action.equals(QuestionManager.Question.Occupation
					.toString())) {
				userProfileBean.getDetail().getPersonalinfo()
				.setOccupation(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
			if (eventBus.action.equals(QuestionManager.Question.Religion
					.toString())) {
				userProfileBean.getDetail().getPersonalinfo()
				.setReligion(eventBus.content);
				showBackground(userProfileBean.getDetail(), distance);
			}
			if (eventBus.action.equals(QuestionManager.Question.PoliticalBeliefs
					.toString())) {
				userProfileBean.getDetail().getPersonalinfo()
				.setPolitical(eventBus.content);
				showBackground(userProfileBean.getDetail(), distance);
			}
			if (eventBus.action.equals(QuestionManager.Question.Distance
					.toString())) {
				// The distance is stored only when an about bean exists.
				if (userProfileBean.getAbout() != null) {
					userProfileBean.getAbout().setDistance(
							eventBus.content);
					distance = userProfileBean.getAbout().getDistance();
				}

				// The background row is redrawn even when there is no about bean to hold the new
				// distance.
				showBackground(userProfileBean.getDetail(), distance);
			}
			if (eventBus.action.equals(QuestionManager.Question.Income
					.toString())) {
				userProfileBean.getDetail().getWorth()
				.setIncome(eventBus.content);
				showLifeStyle(userProfileBean.getDetail());
			}
		}
	}
}
