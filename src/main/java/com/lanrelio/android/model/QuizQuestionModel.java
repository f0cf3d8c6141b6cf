/*
 * One practice question, with its text, four option texts and the answer letter, all fixed at
 * construction. UiConstants builds the quiz from these. The letter names the getter that holds the
 * right text; for example, "B" means getOptionB.
 */
package com.lanrelio.android.model;

/**
 * A practice quiz question with four options; answer is the letter of the right one, A to D.
 */
public class QuizQuestionModel {
    private String questionDesc;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /**
     * Holds only the letter, not the option text, so the text must be looked up through the
     * matching getter.
     */
    private String answer;

    public QuizQuestionModel(String questionDesc, String optionA, String optionB, String optionC, String optionD, String answer) {
        this.questionDesc = questionDesc;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.answer = answer;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public String getAnswer() {
        return answer;
    }
}
