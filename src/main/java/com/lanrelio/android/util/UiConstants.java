/*
 * Builds the fixed three-question practice quiz as a new list on every call, so a caller may
 * change the list without affecting later calls.
 */
package com.lanrelio.android.util;

import com.lanrelio.android.model.QuizQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The practice quiz.
 */
public class UiConstants {

    public List<QuizQuestionModel> getQuestionList() {
        List<QuizQuestionModel> list = new ArrayList<>();
        // Options run from A to D, so "B" names the second option, here "12".
        list.add(new QuizQuestionModel("7 + 5 = ?", "10", "12", "13", "11", "B"));
        list.add(new QuizQuestionModel("Which planet is nearest to the Sun?", "Mercury", "Venus", "Earth", "Mars", "A"));
        list.add(new QuizQuestionModel("How many sides has a triangle?", "4", "5", "3", "6", "C"));
        return list;
    }
}
