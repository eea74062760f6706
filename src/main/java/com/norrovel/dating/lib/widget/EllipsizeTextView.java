/*
 * Keeps a text view's content to at most four lines and replaces the rest with a colored "see
 * more" label. The replacement is done by rewriting the text inside onDraw. A boolean resource
 * chooses between two modes. The simple mode cuts the text four characters before the last visible
 * one. The other mode pads or trims the fourth line so the label sits at its right end, using a
 * character-count estimate from a separate fixed-size Paint. isEllipsize switches the rewrite off.
 */
package com.norrovel.dating.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * Auto make ellispize text
 */

@SuppressLint("AppCompatCustomView")
public class EllipsizeTextView extends TextView implements TypefaceConfig {

    /**
     * Used only for width estimates in getLineMaxNumber. It is fixed at 15sp, not the view's own
     * text size.
     */
    Paint paint;
    private boolean isEllipsize = true;

    public boolean isEllipsize() {
        return isEllipsize;
    }

    public void setEllipsize(boolean ellipsize) {
        isEllipsize = ellipsize;
    }

    public EllipsizeTextView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);

        TypedArray typeArray = context.obtainStyledAttributes(paramAttributeSet, R.styleable.ThemeTextView);
        // Font type 2 is used when the attribute is absent, including for the constructors that
        // pass null attrs.
        int fontType = typeArray.getInt(R.styleable.ThemeTextView_fontType, 2);
        ViewUtils.setTypeface(context, fontType, this);

        typeArray.recycle();
        paint = new Paint();
        paint.setTextSize(ScreenUtils.sp2px(getContext(), 15f));

    }

    public EllipsizeTextView(Context paramContext) {
        this(paramContext, null, 0);
    }

    public EllipsizeTextView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        CharSequence charSequence = getText();

        int line = (getLineCount() > 4) ? 4 : getLineCount();

        // 传最后一行行号
        int lastCharDown = getLayout().getLineVisibleEnd(line > 0 ? line - 1 : 0);
        // A rewrite happens only when the text runs past the last kept line and more than 4
        // characters are visible. setText then replaces the text, so later draws test the
        // shortened text.
        if ((charSequence.length() > lastCharDown && lastCharDown > 4) && isEllipsize && (lastCharDown - 4 > 0)) {

            // See More...
            SpannableString spanString = new SpannableString(ViewUtils.getString(R.string.see_more_text));
            ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getColor(R.color.see_more_textcolor));
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (ViewUtils.getBoolean(R.bool.elipsize_always_in_right2bottom)) {
                try {
                String subStr = "";
                int start = 0;
                int count = 0;
                int maxNumber = 0;
                for (int i = 0; i < line; i++) {

                    int mid = getLayout().getLineEnd(i);
                    if (i == 3) { // last line
                        String str = charSequence.toString().substring(start, mid).replace("\n", " ");
                        count = str.length();
                        subStr += str;
                        // The width budget is the screen width minus 40dp, not the view's own
                        // width.
                        maxNumber = (int) getLineMaxNumber(str, ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(40));
                        Log.e("maxNumber", maxNumber + "");
                        break;
                    } else {
                        subStr += charSequence.toString().substring(start, mid);
                    }

                    start = mid;
                }
                String txt;
                // Example: count 20 and maxNumber 50 gives "..." plus 12 spaces before the label.
                // Count 40 instead drops the last 8 characters. A substring error is caught, and
                // whatever was appended so far is still set.
                if (count < maxNumber - 18) {
                    txt = subStr + "...";
                    spannableStringBuilder.append(txt);
                    for (int i = 0; i < maxNumber - count - 18; i++) {
                        spannableStringBuilder.append(" ");
                    }
                } else {
                    spannableStringBuilder.append(subStr.substring(0, subStr.length() - count + maxNumber - 18)).append("...");
                }

                spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(spanString);

            }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // Example: a visible end of 120 keeps the first 116 characters, trimmed, then the
                // label.
                CharSequence sub = charSequence.subSequence(0, lastCharDown - 4);
                String str = sub.toString();
                spannableStringBuilder.append(str.trim()).append(spanString);
            }

            setText(spannableStringBuilder);
        }

        super.onDraw(canvas);
    }

    /**
     * 计算单行最大字符数
     *
     * @param lineStr  str
     * @param maxWidth 字符允许最大的宽度
     * @return 单行最大字符数
     */
    private float getLineMaxNumber(String lineStr, float maxWidth) {
        float totalWidth = paint.measureText(lineStr);
        // Example: 300px over 20 characters averages 15px, so a 1000px budget gives about 66
        // characters. An empty string gives NaN, which the int cast turns into 0.
        float textWidth = totalWidth / lineStr.length();

        return maxWidth / textWidth;
    }
}
