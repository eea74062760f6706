/*
 * Wraps a framework AlertDialog whose only content is an EditText for the code. show() opens the
 * dialog and then replaces the OK handler, so the dialog stays open while the code is checked.
 * redeem() rejects an empty code and otherwise sends it through RestClient. The dialog closes only
 * on success, with a toast either way.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ToastUtils;

import retrofit2.Call;

/**
 * Asks for a promo code and redeems it (RestClient.redeemedPromoCode); the server's message is
 * shown either way. An empty code is not sent.
 */
public class PromoCodeDialog {

    private final Activity mActivity;
    private final EditText mCode;
    private final AlertDialog mDialog;

    public PromoCodeDialog(Activity activity) {
        mActivity = activity;
        mCode = new EditText(activity);
        mCode.setHint(R.string.promo_code_hint);
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.promo_code_title)
                .setView(mCode)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.label_ok, null)
                .create();
    }

    public EditText getCodeView() {
        return mCode;
    }

    public void show() {
        mDialog.show();
        // getButton returns the button only after show(), so the handler is attached here. It
        // takes the place of the builder's close-on-click handler, which keeps the dialog open on
        // empty input or a failed request.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a code of only spaces counts as empty.
                redeem(mCode.getText().toString().trim());
            }
        });
    }

    private void redeem(String code) {
        if (code.isEmpty()) {
            // Marks the field with the hint text as its error and sends nothing.
            mCode.setError(mActivity.getString(R.string.promo_code_hint));
            return;
        }
        RestClient.redeemedPromoCode(code).enqueue(new CustomCallBack<RedeemedPromoCodeBean>() {
            @Override
            public void onSuccess(Call<RedeemedPromoCodeBean> call, RedeemedPromoCodeBean response) {
                ToastUtils.textToast(mActivity.getString(R.string.promo_code_redeemed), ToastUtils.TOAST_LEVEL_SUCCESS);
                // The keyboard is hidden before dismissing, while the field is still attached to a
                // window.
                closeKeyBoard();
                mDialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The dialog stays open with the entered code so the user can retry; the toast
                // shows the server's errmsg.
                ToastUtils.textToast(errorBean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
            }
        });
    }

    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the code field's window token to close the keyboard opened for this dialog.
            imm.hideSoftInputFromWindow(mCode.getWindowToken(), 0);
        }
    }
}
