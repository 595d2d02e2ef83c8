package com.pelmebex.room.working.entity;

/**
 * A question of a user's profile and the user's answer.
 */
public class QuestionInfo {
    private String content;
    private String answer;

    public QuestionInfo(String content, String answer) {
        this.content = content;
        this.answer = answer;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
