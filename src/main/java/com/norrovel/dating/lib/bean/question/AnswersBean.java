package com.norrovel.dating.lib.bean.question;

import java.io.Serializable;

/**
 * One possible answer of a profile question; callers read the fields directly.
 */
public class AnswersBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The public fields and the accessors reach the same values; writing either way changes what
     * the other returns.
     */
    public String answer_id;
    public String text;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
