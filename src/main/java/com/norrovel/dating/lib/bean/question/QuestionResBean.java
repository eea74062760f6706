package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A profile question (response of getQuestion, and UserProfileBean.question): its text, id, the
 * possible answers and the answer chosen (selectedAnswerId, empty while unanswered). qorder is
 * the position sent back to fetch the next question; is_last_question is 1 for the last one.
 * Callers read the public fields directly.
 */
public class QuestionResBean extends BaseBean {

    public String question;
    public String question_id;
    public String selectedAnswerId;
    /**
     * Starts as an empty list so a bean built without answers can be iterated without a null
     * check.
     */
    public List<AnswersBean> answers = new ArrayList<>();
    /**
     * Text, returned to the server as is to fetch the next question.
     */
    private String qorder;
    /**
     * Only 1 marks the last question; 0, the default when the key is missing, reads as not last.
     */
    private int is_last_question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getSelectedAnswerId() {
        return selectedAnswerId;
    }

    public void setSelectedAnswerId(String selectedAnswerId) {
        this.selectedAnswerId = selectedAnswerId;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    /**
     * A missing list is kept as an empty one, since callers iterate it without a null check.
     */
    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers == null ? new ArrayList<AnswersBean>() : answers;
    }

    public String getQorder() {
        return qorder;
    }

    public void setQorder(String qorder) {
        this.qorder = qorder;
    }

    public int getIs_last_question() {
        return is_last_question;
    }

    public void setIs_last_question(int is_last_question) {
        this.is_last_question = is_last_question;
    }
}
