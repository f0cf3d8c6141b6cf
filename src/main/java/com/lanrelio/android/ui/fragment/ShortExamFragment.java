/*
 * Shows one exam question from the shared question list held by LocalManager, picked by the "POS"
 * fragment argument, with up to four tappable answer rows. onCreateView loads two fonts and the
 * position, then inItUI sorts the question's statements by type into the question text and the
 * answer rows. Text between <E> and </E> tags is shown in the second font and the rest in the
 * first. A tap on a row stores the chosen index, and whether that statement is the ANSWER, in two
 * maps shared through LocalManager, then asks the host activity to move on.
 */
package com.lanrelio.android.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrelio.android.R;
import com.lanrelio.android.model.QuizQuestionModel;
import com.lanrelio.android.response.exam.QuestionComponents;
import com.lanrelio.android.response.exam.QuestionStatements;
import com.lanrelio.android.response.exam.Questions;
import com.lanrelio.android.ui.ShortExamNewActivity;
import com.lanrelio.android.util.CustomTypefaceSpan;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.UiConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortExamFragment extends Fragment implements View.OnClickListener {
    /**
     * Read when the fragment object is constructed, so LocalManager must already hold the question
     * list before this fragment is created.
     */
    List<Questions> qList = LocalManager.getInstance().getQuestionList();
    private View view;
    private LinearLayout aLayout, bLayout, cLayout, dLayout;
    private ImageView aLayoutImg, bLayoutImg, cLayoutImg, dLayoutImg;
    private TextView ans_optionA, ans_optionB, ans_optionC, ans_optionD, question_desc;
    List<QuestionStatements> optionList;
    private ImageView examImage;
    /**
     * Index into qList for this page, taken from the "POS" argument and left at 0 when no
     * arguments were set.
     */
    int pos;
    Questions question;
    int selectedId;
    /**
     * Maps a question id to the index (0 to 3) of the row the user tapped. The map is written back
     * to LocalManager after each tap.
     */
    Map<Integer, Integer> selectedAnswer = LocalManager.getInstance().getSelectedQuestion();
    /**
     * Maps a question id to whether the tapped row's statement type was "ANSWER".
     */
    Map<Integer, Boolean> selectedQuestionAnswer = LocalManager.getInstance().getSelectedQuestionAnswer();
    /**
     * face styles text outside <E>...</E> and simple styles text inside. Both are set in
     * onCreateView, so getSPannable depends on that having run first.
     */
    Typeface face, simple;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_shortexam, container, false);
        face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/S06010F2.TTF");
        simple = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Bundle bundle = this.getArguments();
        if (bundle != null)
            pos = bundle.getInt("POS", 0);
        // Must come after the fonts and pos are set, because inItUI reads both to build the
        // question and its options.
        inItUI();
        return view;
    }

    private void inItUI() {
        aLayout = view.findViewById(R.id.aLayout);
        bLayout = view.findViewById(R.id.bLayout);
        cLayout = view.findViewById(R.id.cLayout);
        dLayout = view.findViewById(R.id.dLayout);
        aLayout.setOnClickListener(this);
        bLayout.setOnClickListener(this);
        cLayout.setOnClickListener(this);
        dLayout.setOnClickListener(this);

        aLayoutImg = view.findViewById(R.id.aLayoutImg);
        bLayoutImg = view.findViewById(R.id.bLayoutImg);
        cLayoutImg = view.findViewById(R.id.cLayoutImg);
        dLayoutImg = view.findViewById(R.id.dLayoutImg);
        question_desc = view.findViewById(R.id.question_desc);
        ans_optionA = view.findViewById(R.id.ans_optionA);
        ans_optionB = view.findViewById(R.id.ans_optionB);
        ans_optionC = view.findViewById(R.id.ans_optionC);
        ans_optionD = view.findViewById(R.id.ans_optionD);

        examImage = view.findViewById(R.id.examImage);

        // Throws if pos is outside the shared list, for example when the list is empty.
        question = qList.get(pos);
        optionList = new ArrayList<>();
        // Statements are scanned in order. OPTION and ANSWER entries keep that order in
        // optionList, which is what ties row A to index 0, row B to index 1, and so on in onClick.
        for (QuestionStatements qs : qList.get(pos).getStatements()) {
            if (qs.getStatementType().equals("OPTION") || qs.getStatementType().equals("ANSWER")) {
                optionList.add(qs);
            }
            // Only the first component's text is used. If several QUESTION statements exist, each
            // one overwrites question_desc, so the last one is shown.
            if (qs.getStatementType().equals("QUESTION")) {
                // Span offsets below refer to this tag-free text, not to the raw text with its
                // tags.
                String newText = qs.getComponents().get(0).getText().replace("<E>", "").replaceAll("</E>", "");
                Spannable sb = new SpannableString(newText);
                String text = qs.getComponents().get(0).getText();
                String fulText = qs.getComponents().get(0).getText();
                if (text != null && !text.trim().isEmpty()) {
                    // Text outside <E>...</E> gets the "face" font, text inside gets the "simple" font;
                    // indices refer to the text with the tags stripped
                    int startColorInd = 0;
                    int endColorInd = 0;
                    // text always holds the raw text not yet consumed, while endColorInd is where
                    // that remainder starts in the stripped text. Example: "ab<E>cd</E>e" strips
                    // to "abcde". The first pass spans [0,2) "ab" with face and [2,4) "cd" with
                    // simple, then sets endColorInd to 4 and text to "e".
                    while (text.contains("<E>") && text.contains("</E>")) {
                        System.out.println("NORMAL STRING - |" + fulText.substring(endColorInd, endColorInd + text.indexOf("<E>")) + "|");
                        sb.setSpan(new CustomTypefaceSpan("sans-serif", face), endColorInd, endColorInd + text.indexOf("<E>"),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Start of the tagged text
                        startColorInd = endColorInd + text.indexOf("<E>");
                        // The String after <E>
                        String afterStartColor = text.substring(text.indexOf("<E>") + 3);
                        System.out.println("FONT STRING - |" + fulText.substring(startColorInd, startColorInd + afterStartColor.indexOf("</E>")) + "|");
                        sb.setSpan(new CustomTypefaceSpan("sans-serif", simple), startColorInd, startColorInd + afterStartColor.indexOf("</E>"),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        endColorInd = startColorInd + afterStartColor.indexOf("</E>");
                        // Skips the four characters of "</E>", so the next pass searches only past
                        // the closing tag.
                        text = afterStartColor.substring(afterStartColor.indexOf("</E>") + 4);
                    }

                    System.out.println("NORMAL STRING - |" + fulText.substring(endColorInd, endColorInd + text.length()) + "|");
                    // Gives the text after the last closing tag the face font. Continuing the
                    // example, this spans [4,5) "e".
                    sb.setSpan(new CustomTypefaceSpan("sans-serif", face), endColorInd, endColorInd + text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Log.d("POSPOSPOSPOS", pos + "------11" + qs.getComponents().get(0).getText());
                question_desc.setText(sb);
            }
        }

        // Rows left without an option are hidden, and a hidden row cannot be tapped, so onClick
        // never reads past the end of optionList. A count of zero or more than four leaves all
        // rows visible and sets no option text here.
        if (optionList.size() == 1) {
            bLayout.setVisibility(View.GONE);
            cLayout.setVisibility(View.GONE);
            dLayout.setVisibility(View.GONE);
            ans_optionA.setText(getSPannable(optionList.get(0).getComponents().get(0).getText()));
        } else if (optionList.size() == 2) {
            cLayout.setVisibility(View.GONE);
            dLayout.setVisibility(View.GONE);
            ans_optionA.setText(getSPannable(optionList.get(0).getComponents().get(0).getText()));
            ans_optionB.setText(getSPannable(optionList.get(1).getComponents().get(0).getText()));
        } else if (optionList.size() == 3) {
            ans_optionA.setText(getSPannable(optionList.get(0).getComponents().get(0).getText()));
            ans_optionB.setText(getSPannable(optionList.get(1).getComponents().get(0).getText()));
            ans_optionC.setText(getSPannable(optionList.get(2).getComponents().get(0).getText()));
            dLayout.setVisibility(View.GONE);
        } else if (optionList.size() == 4) {
            ans_optionA.setText(getSPannable(optionList.get(0).getComponents().get(0).getText()));
            ans_optionB.setText(getSPannable(optionList.get(1).getComponents().get(0).getText()));
            ans_optionC.setText(getSPannable(optionList.get(2).getComponents().get(0).getText()));
            ans_optionD.setText(getSPannable(optionList.get(3).getComponents().get(0).getText()));
        }

    }

    /**
     * Applies the same tag-to-font rule as the question text to a single string and returns the
     * tag-free text with spans. A blank string comes back with no spans. str must not be null,
     * because the copy and replace calls both dereference it.
     */
    public Spannable getSPannable(String str) {

        String text = new String(str);
        String newText = str.replace("<E>", "").replaceAll("</E>", "");
        Spannable sb = new SpannableString(newText);

        if (!text.trim().isEmpty()) {
            // Text outside <E>...</E> gets the "face" font, text inside gets the "simple" font;
            // indices refer to the text with the tags stripped
            int startColorInd = 0;
            int endColorInd = 0;
            // Each pass styles the plain run before the next <E> with face and the tagged run with
            // simple. Offsets are tracked in the stripped text exactly as in inItUI.
            while (text.contains("<E>") && text.contains("</E>")) {
                System.out.println("NORMAL STRING - |" + str.substring(endColorInd, endColorInd + text.indexOf("<E>")) + "|");
                sb.setSpan(new CustomTypefaceSpan("sans-serif", face), endColorInd, endColorInd + text.indexOf("<E>"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Start of the tagged text
                startColorInd = endColorInd + text.indexOf("<E>");
                // The String after <E>
                String afterStartColor = text.substring(text.indexOf("<E>") + 3);
                System.out.println("FONT STRING - |" + str.substring(startColorInd, startColorInd + afterStartColor.indexOf("</E>")) + "|");
                sb.setSpan(new CustomTypefaceSpan("sans-serif", simple), startColorInd, startColorInd + afterStartColor.indexOf("</E>"),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                endColorInd = startColorInd + afterStartColor.indexOf("</E>");
                text = afterStartColor.substring(afterStartColor.indexOf("</E>") + 4);
            }

            System.out.println("NORMAL STRING - |" + str.substring(endColorInd, endColorInd + text.length()) + "|");
            // Covers whatever follows the last </E>, or the whole string when it has no tags.
            sb.setSpan(new CustomTypefaceSpan("sans-serif", face), endColorInd, endColorInd + text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }

    /**
     * Fills the question and all four options as plain text from the UiConstants list at the same
     * pos, and styles only the question with the first font.
     */
    private void setData() {
        QuizQuestionModel model = new UiConstants().getQuestionList().get(pos);
        question_desc.setText(model.getQuestionDesc());
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/S06010F2.TTF");

        question_desc.setTypeface(face);
        ans_optionA.setText(model.getOptionA());
        ans_optionB.setText(model.getOptionB());
        ans_optionC.setText(model.getOptionC());
        ans_optionD.setText(model.getOptionD());
    }

    /**
     * All four cases follow one pattern: clear every check mark, show the tapped row's mark,
     * record its index for this question id, record whether its statement is the ANSWER, store
     * both maps in LocalManager, then advance.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case (R.id.aLayout):
                resetAllLayout();
                aLayoutImg.setVisibility(View.VISIBLE);
                // Putting the value again for the same question id replaces the earlier choice, so
                // only the latest tap per question is kept.
                selectedAnswer.put(question.getId(), 0);
                LocalManager.getInstance().setSelectedQuestion(selectedAnswer);
                // Correctness is judged by statement type alone. Index 0 matches row A because
                // rows were filled in optionList order.
                if (optionList.get(0).getStatementType().equals("ANSWER")) {
                    selectedQuestionAnswer.put(question.getId(), true);
                } else {
                    selectedQuestionAnswer.put(question.getId(), false);
                }
                LocalManager.getInstance().setSelectedQuestionAnswer(selectedQuestionAnswer);
                moveToNext();
                break;
            case (R.id.bLayout):
                resetAllLayout();
                bLayoutImg.setVisibility(View.VISIBLE);
                selectedAnswer.put(question.getId(), 1);
                LocalManager.getInstance().setSelectedQuestion(selectedAnswer);
                if (optionList.get(1).getStatementType().equals("ANSWER")) {
                    selectedQuestionAnswer.put(question.getId(), true);
                } else {
                    selectedQuestionAnswer.put(question.getId(), false);
                }
                LocalManager.getInstance().setSelectedQuestionAnswer(selectedQuestionAnswer);
                moveToNext();
                break;
            case (R.id.cLayout):
                resetAllLayout();
                cLayoutImg.setVisibility(View.VISIBLE);
                selectedAnswer.put(question.getId(), 2);
                LocalManager.getInstance().setSelectedQuestion(selectedAnswer);
                if (optionList.get(2).getStatementType().equals("ANSWER")) {
                    selectedQuestionAnswer.put(question.getId(), true);
                } else {
                    selectedQuestionAnswer.put(question.getId(), false);
                }
                LocalManager.getInstance().setSelectedQuestionAnswer(selectedQuestionAnswer);
                moveToNext();
                break;
            case (R.id.dLayout):
                resetAllLayout();
                dLayoutImg.setVisibility(View.VISIBLE);
                selectedAnswer.put(question.getId(), 3);
                LocalManager.getInstance().setSelectedQuestion(selectedAnswer);
                if (optionList.get(3).getStatementType().equals("ANSWER")) {
                    selectedQuestionAnswer.put(question.getId(), true);
                } else {
                    selectedQuestionAnswer.put(question.getId(), false);
                }
                LocalManager.getInstance().setSelectedQuestionAnswer(selectedQuestionAnswer);
                moveToNext();
                break;
        }
    }

    /**
     * Casts the host to ShortExamNewActivity, so this fragment must be attached to that activity
     * or the cast throws.
     */
    private void moveToNext() {
        ((ShortExamNewActivity) getActivity()).moveNext();
    }

    /**
     * Hides every row's check mark so that, after a tap, only the chosen row shows one.
     */
    public void resetAllLayout() {
        aLayoutImg.setVisibility(View.GONE);
        bLayoutImg.setVisibility(View.GONE);
        cLayoutImg.setVisibility(View.GONE);
        dLayoutImg.setVisibility(View.GONE);
    }
}
