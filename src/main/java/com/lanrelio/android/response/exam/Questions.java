package com.lanrelio.android.response.exam;

import java.util.List;

/**
 * One exam question. type "MATCH" is a column match whose correctAnswer pairs left and right
 * rows, e.g. "{1,2}{2,3}{3,1}"; other types are multiple choice.
 */
public class Questions {
    private int id;
    private String type;
    private String correctAnswer;
    private List<QuestionStatements> statements;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public List<QuestionStatements> getStatements() {
        return statements;
    }
}
