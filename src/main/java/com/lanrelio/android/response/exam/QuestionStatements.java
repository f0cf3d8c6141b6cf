/*
 * One statement of an exam question: a type label and the ordered list of text components under
 * it.
 */
package com.lanrelio.android.response.exam;

import java.util.List;

public class QuestionStatements {
    private String statementType;
    private List<QuestionComponents> components;

    public String getStatementType() {
        return statementType;
    }

    public List<QuestionComponents> getComponents() {
        return components;
    }
}
