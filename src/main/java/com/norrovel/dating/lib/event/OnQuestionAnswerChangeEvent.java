/*
 * Pairs the answered flag with the question it refers to; the flag is a public writable field,
 * while the question is fixed once constructed.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/** A question was answered (isAnswered) or its answer removed. */
public class OnQuestionAnswerChangeEvent implements BaseEvent {
    public boolean isAnswered;
    private final QuestionResBean mQuestionResBean;

    public OnQuestionAnswerChangeEvent(boolean isAnswered, QuestionResBean mQuestionResBean) {
        this.isAnswered = isAnswered;
        this.mQuestionResBean = mQuestionResBean;
    }

    public QuestionResBean getmQuestionResBean() {
        return mQuestionResBean;
    }
}
