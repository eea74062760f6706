package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

/** A new question to answer was loaded (null when all are answered). */
public class OnQuestionGotEvent implements BaseEvent {
    /**
     * May be null; receivers must treat null as no questions left.
     */
    public QuestionResBean mQuestionResBean;

    public OnQuestionGotEvent(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }
}
