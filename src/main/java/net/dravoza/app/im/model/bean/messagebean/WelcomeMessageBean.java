package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * msgContent of "interlocution"/"miss": answer, title and [id, text] question pairs.
 */
public class WelcomeMessageBean {
    private String answer;
    private String title;
    private List<List<String>> questions = new ArrayList<>();

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<List<String>> getQuestions() {
        return questions;
    }

    public void setQuestions(List<List<String>> questions) {
        this.questions = questions;
    }
}
