/*
 * Lets the member pick one image through the system picker, decodes it to a Bitmap and uploads it
 * with the verification type from verifyTypes(). Subclasses change the type and title by
 * overriding verifyTypes() and titleRes(), and may reuse decode() and upload(). choose() starts
 * the picker, and onActivityResult() hands a decodable picture to upload(). upload() disables the
 * choose button, shows progress, then shows review or error text. An undecodable picture is
 * reported with a toast and nothing is sent.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.io.InputStream;

import retrofit2.Call;

/**
 * Verifies my account with a document: the member picks a picture (of the income proof here,
 * verify_type 1; subclasses ask for a photo of themselves or their ID) and it goes to the server
 * with HttpApiClient.uploadVerify(types, picture); on success the page says the request is under
 * review.
 */
@BindLayoutById(layoutId = "activity_verify")
public class VerifyActivity extends ToolbarActivity {
    /**
     * Request code that ties the picker result back to choose(); onActivityResult ignores results
     * that carry any other code.
     */
    public static final int REQUEST_PICK = 0x5e1;
    @BindViewById(id = "tvVerifyStatus")
    protected TextView tvStatus;
    @BindViewById(id = "btnVerifyChoose")
    protected Button btnChoose;

    /** The verification the page asks for, sent as "types". */
    protected String verifyTypes() {
        // A missing extra counts as 1, so this page defaults to income; any other value, such as
        // 0, gives id.
        return getIntent().getIntExtra("verify_type", 1) == 1 ? "income" : "id";
    }

    protected int titleRes() {
        return R.string.verify_income_title;
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setTitle(titleRes());
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnVerifyChoose")
    private void choose() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results with no Uri are ignored without any message.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap == null) {
                ToastUtils.textToast(this, getString(R.string.verify_bad_picture));
                return;
            }
            upload(bitmap);
        }
    }

    protected Bitmap decode(Uri uri) {
        // Try-with-resources closes the stream whatever happens; a null stream, a failing open or
        // data BitmapFactory cannot decode all yield null, which callers treat as a bad picture.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    protected void upload(Bitmap picture) {
        // The button stays disabled after success, so one page sends at most one accepted picture;
        // only onError enables it again.
        btnChoose.setEnabled(false);
        tvStatus.setText(R.string.verify_uploading);
        HttpApiClient.uploadVerify(verifyTypes(), picture, null).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                tvStatus.setText(R.string.verify_under_review);
            }

            @Override
            public void onError(BaseBean errorBean) {
                btnChoose.setEnabled(true);
                // With no error bean the generic bad-picture text is shown instead of a server
                // message.
                tvStatus.setText(errorBean == null ? getString(R.string.verify_bad_picture) : errorBean.getErrmsg());
            }
        });
    }
}
