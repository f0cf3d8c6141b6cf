/*
 * A process-wide singleton that screens use to pass data to one another. One screen sets a value
 * through a setter, and a later screen reads it through the getter. Every field starts null and
 * stays null until set, so readers must handle null. Values are stored and returned by reference,
 * so a caller that changes a returned list or map changes what every other screen sees. Nothing is
 * written to disk; the state lasts as long as the instance.
 */
package com.lanrelio.android.util;

import com.lanrelio.android.model.QuizQuestionModel;
import com.lanrelio.android.request.Student;
import com.lanrelio.android.response.ContentVersion;
import com.lanrelio.android.response.exam.Questions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds in memory what the screens hand on to each other while the app runs.
 */
public class LocalManager {
    /**
     * Only getInstance assigns this, creating the instance on first use.
     */
    private static LocalManager instance;

    /**
     * The account's students; getStudentList derives the names from this list on every call.
     */
    private List<Student> studentsList;
    private Student selectedStudent;
    private List<ContentVersion> contentVersionList;
    private String pdfUrl;
    private List<Questions> questionList;
    /**
     * Question id to the chosen option's index, 0 to 3.
     */
    private Map<Integer, Integer> selectedQuestion;
    /**
     * Question id to whether the chosen option is the answer.
     */
    private Map<Integer, Boolean> selectedQuestionAnswer;
    /**
     * Question id to its matched pairs, left row to right row, both counted from 1.
     */
    private Map<Integer, Map<Integer, Integer>> mappedValue;
    private List<QuizQuestionModel> tempList;
    private List<String> clickedResult;

    /**
     * synchronized so that two threads calling for the first time cannot create two instances.
     */
    public static synchronized LocalManager getInstance() {
        if (instance == null) {
            instance = new LocalManager();
        }
        return instance;
    }

    public List<Student> getStudentsList() {
        return studentsList;
    }

    public void setStudentsList(List<Student> studentsList) {
        this.studentsList = studentsList;
    }

    /**
     * The students' names, in the order of getStudentsList(), as a new list; null without students.
     */
    public List<String> getStudentList() {
        // Without a list there are no names, so null is returned; an empty list gives an empty
        // list of names.
        if (studentsList == null) {
            return null;
        }
        // A fresh list on each call, so editing it leaves studentsList untouched; for example, two
        // students give two names in the same order.
        List<String> names = new ArrayList<>();
        for (Student student : studentsList) {
            names.add(student.getName());
        }
        return names;
    }

    public Student getSelectedStudent() {
        return selectedStudent;
    }

    public void setSelectedStudent(Student selectedStudent) {
        this.selectedStudent = selectedStudent;
    }

    public List<ContentVersion> getContentVersionList() {
        return contentVersionList;
    }

    public void setContentVersionList(List<ContentVersion> contentVersionList) {
        this.contentVersionList = contentVersionList;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public List<Questions> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Questions> questionList) {
        this.questionList = questionList;
    }

    public Map<Integer, Integer> getSelectedQuestion() {
        return selectedQuestion;
    }

    /**
     * Keys here are question ids, the same keys that selectedQuestionAnswer uses.
     */
    public void setSelectedQuestion(Map<Integer, Integer> selectedQuestion) {
        this.selectedQuestion = selectedQuestion;
    }

    public Map<Integer, Boolean> getSelectedQuestionAnswer() {
        return selectedQuestionAnswer;
    }

    public void setSelectedQuestionAnswer(Map<Integer, Boolean> selectedQuestionAnswer) {
        this.selectedQuestionAnswer = selectedQuestionAnswer;
    }

    public Map<Integer, Map<Integer, Integer>> getMappedValue() {
        return mappedValue;
    }

    /**
     * Each inner map, for example {1=2, 2=3, 3=1}, holds pairs in the same form as a MATCH
     * correctAnswer of "{1,2}{2,3}{3,1}".
     */
    public void setMappedValue(Map<Integer, Map<Integer, Integer>> mappedValue) {
        this.mappedValue = mappedValue;
    }

    public List<QuizQuestionModel> getTempList() {
        return tempList;
    }

    public void setTempList(List<QuizQuestionModel> tempList) {
        this.tempList = tempList;
    }

    public List<String> getClickedResult() {
        return clickedResult;
    }

    public void setClickedResult(List<String> clickedResult) {
        this.clickedResult = clickedResult;
    }
}
