/*
 * Holds a process-wide singleton with the latest register-screen UI flags from the server.
 * getRegisterUIConfig starts an asynchronous request and replaces the cached bean only on a
 * non-null success, while errors keep the previous bean. Until a reply arrives the getters read a
 * freshly constructed bean, and each flag counts as on only when its value is exactly 1.
 */
package com.norrovel.dating.lib.manager;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CloudUIConfigBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

public class CloudUIConfigManager {
    private static CloudUIConfigManager instance = new CloudUIConfigManager();
    private CloudUIConfigBean cloudUIConfigBean = new CloudUIConfigBean();

    private CloudUIConfigManager() {

    }

    public static CloudUIConfigManager getInstance() {
        return instance;
    }

    public void getRegisterUIConfig () {
        Call<CloudUIConfigBean> call = RestClient.appSettings();
        call.enqueue(new CustomCallBack<CloudUIConfigBean>() {
            @Override
            public void onSuccess(Call call, CloudUIConfigBean response) {
                if (response != null) {
                    cloudUIConfigBean = response;
                }
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    public boolean getIsChangeRegisterOneAndTwoPage () {
        return cloudUIConfigBean.getIsChangeRegisterOneAndTwoPage() == 1;
    }

    public boolean getIsHideRegisterAboutMe () {
        return cloudUIConfigBean.getIsHideRegisterAboutMe() == 1;
    }
}
