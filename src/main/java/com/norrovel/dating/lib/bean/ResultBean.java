package com.norrovel.dating.lib.bean;

/**
 * Response whose result is text, e.g. canUploadPhoto answers "1" when another photo may be
 * uploaded. The String field hides the numeric BaseBean.result.
 */
public class ResultBean extends BaseBean {

    /**
     * Check it as text, e.g. "1".equals(getResult()), so that a missing value (null) counts as a
     * no.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
