/*
 * Holds the FAQ response as a list of question and answer pairs, where each Item carries two plain
 * strings.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * Response of getFAQ: the questions and answers ("res"), read by the FAQ page.
 */
public class FAQBean extends BaseBean {

    /**
     * Null until it is set; an empty list means the response has no entries.
     */
    private List<Item> res;

    public List<Item> getRes() {
        return res;
    }

    public void setRes(List<Item> res) {
        this.res = res;
    }

    /**
     * One question with its answer, both stored as given.
     */
    public static class Item {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
