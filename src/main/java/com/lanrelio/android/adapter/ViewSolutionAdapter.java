/*
 * Builds the solution-review list for an exam, using the questions and recorded choices read from
 * LocalManager when the adapter is constructed. getItemViewType sorts each question into a
 * matching layout or a two-, three- or four-option layout, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. Choice questions get a tick on the ANSWER
 * statement and a mark on the slot index stored in selectedAnswerMap. Matching questions compare
 * parsed correct pairs with the pairings from getMappedValue and colour each cell. All text passes
 * through getSPannable, which strips <E> tags and applies the two typefaces loaded once in the
 * constructor.
 */
package com.lanrelio.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrelio.android.R;
import com.lanrelio.android.response.exam.QuestionComponents;
import com.lanrelio.android.response.exam.QuestionStatements;
import com.lanrelio.android.response.exam.Questions;
import com.lanrelio.android.util.CustomTypefaceSpan;
import com.lanrelio.android.util.LocalManager;
import com.lanrelio.android.util.OdiaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view type numbers 0 to 3 from getItemViewType must line up with the cases in
 * onCreateViewHolder and with the holder classes tested in onBindViewHolder. Adding a layout means
 * changing all three places together.
 */
public class ViewSolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Captured by a field initializer when the adapter is built. getItemCount guards against null,
     * but every other method indexes this list directly, so they are only reached when it is
     * non-null.
     */
    List<Questions> qList = LocalManager.getInstance().getQuestionList();
    Context context;
    /**
     * Slot counter shared by the three choice branches of onBindViewHolder. Each branch sets it to
     * 0 before walking a question's statements, so its value does not carry over from the previous
     * bind.
     */
    int count = 0;
    /**
     * Applied by getSPannable to text outside <E>...</E> markers.
     */
    Typeface face;
    /**
     * Applied by getSPannable to text inside <E>...</E> markers.
     */
    Typeface simple;
    /**
     * Maps a question id to the zero-based slot the user picked, matched against the slot counter
     * 0 to 3 during binding. A question with no entry shows no wrong or selected mark.
     */
    Map<Integer, Integer> selectedAnswerMap = LocalManager.getInstance().getSelectedQuestion();

    /**
     * Both fonts are created here once per adapter rather than on each bind. The context is kept
     * for the colour lookups in the matching branch.
     */
    public ViewSolutionAdapter(Context context) {
        this.context = context;

        face = Typeface.createFromAsset(context.getAssets(),
                "fonts/S06010F2.TTF");
        simple = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only when viewType falls outside 0 to 3, which getItemViewType does not
        // produce.
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        // Case 0 is a matching question, case 1 two options, case 2 three options and case 3 four
        // options, following getItemViewType.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_columnmatch_details, parent, false);

                viewHolder = new MatchingSolutionHolder(view);
                // Debug output only: it dumps the selection map as JSON and does not affect the
                // created view.
                Log.d("selecteANswer", new Gson().toJson(selectedAnswerMap));

                return viewHolder;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_viewsol, parent, false);

                viewHolder = new ViewSolutiondHolder(view);
                Log.d("selecteANswer", new Gson().toJson(selectedAnswerMap));
                return viewHolder;

            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_viewsol2, parent, false);

                viewHolder = new ViewSolutiondHolder2(view);
                Log.d("selecteANswer", new Gson().toJson(selectedAnswerMap));
                return viewHolder;
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_viewsol3, parent, false);

                viewHolder = new ViewSolutiondHolder3(view);
                Log.d("selecteANswer", new Gson().toJson(selectedAnswerMap));

                return viewHolder;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches by holder class. The final else casts anything else to MatchingSolutionHolder,
        // so a new holder type needs its own branch before it, or the cast throws
        // ClassCastException.
        if (holder instanceof ViewSolutiondHolder) {
            ViewSolutiondHolder ViewSolutiondHolder = (ViewSolutiondHolder) holder;
            Questions questions = qList.get(position);
            // position + 1 is added as numbers before the string is appended, so position 0 shows
            // "1", not "01".
            ViewSolutiondHolder.questionNo.setText(position + 1 + "");
            // Holders are recycled, so the wrong-choice and selected marks and the hidden slot B
            // left by an earlier question are reset before this one is drawn.
            ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.aLayoutImgselected.setVisibility(View.GONE);
            ViewSolutiondHolder.bLayoutImgselected.setVisibility(View.GONE);
            // Made visible again because the one-option case below hides it, and a recycled holder
            // may still carry that GONE state.
            ViewSolutiondHolder.bLayout.setVisibility(View.VISIBLE);
            count = 0;

            // Collects the OPTION and ANSWER statements in order, so the size check after the loop
            // can tell one-option questions from two-option ones.
            List<QuestionStatements> statementsList = new ArrayList<>();
            Log.d("positionposition-222", "" + new Gson().toJson(selectedAnswerMap));

            //full Questions
            for (QuestionStatements statements : qList.get(position).getStatements()) {
                // OPTION and ANSWER statements share one counter, so their order in the statement
                // list decides which of them is A and which is B. The correct one is the statement
                // typed ANSWER, wherever it falls.
                if (statements.getStatementType().equals("OPTION") || statements.getStatementType().equals("ANSWER")) {
                    statementsList.add(statements);
                    // Example for slot A when the user picked slot 0: the wrong mark is shown. If
                    // this statement is the ANSWER, the selected mark replaces the wrong mark, and
                    // the block below then puts the tick on A.
                    if (count == 0) {
                        ViewSolutiondHolder.ans_optionA.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 0) {
                                ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.VISIBLE);

                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.aLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
                                }
                            }
                        // This check is independent of the user's choice: the tick goes to the
                        // ANSWER slot and is cleared from the other slot. The wrong mark on this
                        // slot is also hidden, so a correct slot never shows both the wrong and
                        // selected marks.
                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.VISIBLE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.GONE);
                        }
                    } else if (count == 1) {
                        ViewSolutiondHolder.ans_optionB.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 1) {
                                ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.VISIBLE);

                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.bLayoutImgselected.setVisibility(View.VISIBLE);
                                    ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);

                                }
                            }
                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only option statements advance the counter. For [QUESTION, OPTION, ANSWER],
                    // A is the OPTION, B is the ANSWER, and the tick lands on B.
                    count++;
                }

                // The question text comes from the first component of the QUESTION statement. If
                // there are several QUESTION statements, the last one wins.
                if (statements.getStatementType().equals("QUESTION")) {
                    ViewSolutiondHolder.question_desc.setText(getSPannable(statements.getComponents().get(0).getText()));

                }
            }


            // A single option hides row B. In both cases the option texts are set again from the
            // collected list, with the same values the loop wrote.
            if (statementsList.size() == 1) {
                ViewSolutiondHolder.bLayout.setVisibility(View.GONE);
                ViewSolutiondHolder.ans_optionA.setText(getSPannable(statementsList.get(0).getComponents().get(0).getText()));
            } else if (statementsList.size() == 2) {
                ViewSolutiondHolder.ans_optionA.setText(getSPannable(statementsList.get(0).getComponents().get(0).getText()));
                ViewSolutiondHolder.ans_optionB.setText(getSPannable(statementsList.get(1).getComponents().get(0).getText()));
            }

            if (qList.get(position).getStatements().get(0).getStatementType().equals("ANSWER")) {
            }
        } else if (holder instanceof ViewSolutiondHolder2) {
            ViewSolutiondHolder2 ViewSolutiondHolder = (ViewSolutiondHolder2) holder;
            Questions questions = qList.get(position);
            ViewSolutiondHolder.questionNo.setText(position + 1 + "");
            ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.aLayoutImgselected.setVisibility(View.GONE);
            ViewSolutiondHolder.bLayoutImgselected.setVisibility(View.GONE);
            ViewSolutiondHolder.cLayoutImgselected.setVisibility(View.GONE);
            // Restarts slot numbering at A for this question.
            count = 0;

            List<QuestionStatements> statementsList = new ArrayList<>();
            Log.d("positionposition-222", "" + new Gson().toJson(selectedAnswerMap));

            //full Questions
            for (QuestionStatements statements : qList.get(position).getStatements()) {
                if (statements.getStatementType().equals("OPTION") || statements.getStatementType().equals("ANSWER")) {
                    statementsList.add(statements);
                    if (count == 0) {
                        ViewSolutiondHolder.ans_optionA.setText(getSPannable(statements.getComponents().get(0).getText()));

                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 0) {
                                ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.VISIBLE);

                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.aLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
                                }
                            }
                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.VISIBLE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.GONE);
                        }
                    } else if (count == 1) {
                        ViewSolutiondHolder.ans_optionB.setText(getSPannable(statements.getComponents().get(0).getText()));

                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 1) {
                                ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.VISIBLE);

                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.bLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);

                                }
                            }
                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.VISIBLE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.GONE);
                        }
                    } else if (count == 2) {
                        ViewSolutiondHolder.ans_optionC.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 2) {
                                ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.VISIBLE);

                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.cLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.GONE);

                                }
                            }

                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.VISIBLE);
                        }
                    }

                    count++;
                }

                if (statements.getStatementType().equals("QUESTION")) {
                    ViewSolutiondHolder.question_desc.setText(getSPannable(statements.getComponents().get(0).getText()));
                }
            }
        } else if (holder instanceof ViewSolutiondHolder3) {
            ViewSolutiondHolder3 ViewSolutiondHolder = (ViewSolutiondHolder3) holder;
            // Restarts slot numbering at A for this question.
            count = 0;

            List<QuestionStatements> statementsList = new ArrayList<>();
            Questions questions = qList.get(position);

            ViewSolutiondHolder.questionNo.setText(position + 1 + "");
            //full Questions
            Log.d("positionposition-222", "" + new Gson().toJson(selectedAnswerMap));

            // Clears the wrong-choice and selected marks a recycled holder may still show from its
            // previous question.
            ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.dLayoutImgWr.setVisibility(View.GONE);
            ViewSolutiondHolder.aLayoutImgselected.setVisibility(View.GONE);
            ViewSolutiondHolder.bLayoutImgselected.setVisibility(View.GONE);
            ViewSolutiondHolder.cLayoutImgselected.setVisibility(View.GONE);
            ViewSolutiondHolder.dLayoutImgselected.setVisibility(View.GONE);
            // Same slot walk as the other choice layouts, with a fourth slot D for stored index 3.
            for (QuestionStatements statements : qList.get(position).getStatements()) {

                if (statements.getStatementType().equals("OPTION") || statements.getStatementType().equals("ANSWER")) {
                    statementsList.add(statements);

                    if (count == 0) {
                        ViewSolutiondHolder.ans_optionA.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 0) {
                                ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.VISIBLE);
                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.aLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
                                }
                            }


                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.aLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.VISIBLE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.dLayoutImg.setVisibility(View.GONE);
                        }
                    } else if (count == 1) {
                        ViewSolutiondHolder.ans_optionB.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 1) {
                                ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.VISIBLE);
                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.bLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
                                }
                            }

                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.bLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.VISIBLE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.dLayoutImg.setVisibility(View.GONE);
                        }
                    } else if (count == 2) {
                        ViewSolutiondHolder.ans_optionC.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 2) {
                                ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.VISIBLE);
                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.cLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.GONE);

                                }
                            }
                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.cLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.VISIBLE);
                            ViewSolutiondHolder.dLayoutImg.setVisibility(View.GONE);
                        }
                    } else if (count == 3) {
                        ViewSolutiondHolder.ans_optionD.setText(getSPannable(statements.getComponents().get(0).getText()));
                        if (questions != null)
                            if (selectedAnswerMap.get(questions.getId()) != null && selectedAnswerMap.get(questions.getId()) == 3) {
                                ViewSolutiondHolder.dLayoutImgWr.setVisibility(View.VISIBLE);
                                if (statements.getStatementType().equals("ANSWER")) {
                                    ViewSolutiondHolder.dLayoutImgselected.setVisibility(View.VISIBLE);
                                    //set resource tick
                                    ViewSolutiondHolder.dLayoutImgWr.setVisibility(View.GONE);

                                }
                            }
                        if (statements.getStatementType().equals("ANSWER")) {
                            ViewSolutiondHolder.dLayoutImgWr.setVisibility(View.GONE);
                            ViewSolutiondHolder.aLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.bLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.cLayoutImg.setVisibility(View.GONE);
                            ViewSolutiondHolder.dLayoutImg.setVisibility(View.VISIBLE);
                        }
                    }


                    count++;
                }

                if (statements.getStatementType().equals("QUESTION")) {
                    ViewSolutiondHolder.question_desc.setText(getSPannable(statements.getComponents().get(0).getText()));
                }

            }

            if (qList.get(position).getStatements().get(0).getStatementType().equals("ANSWER")) {
            }
        } else {
            // Only MatchingSolutionHolder should reach this branch, because viewType 0 is the only
            // type that inflates it.
            Log.d("positionpositionmm--", new Gson().toJson(qList.get(position).getStatements()));
            MatchingSolutionHolder holder1 = (MatchingSolutionHolder) holder;
            holder1.questionNo.setText(position + 1 + "");
            // A recycled holder may still show the rows and colours of another question.
            for (View row : new View[]{holder1.tableRow1, holder1.tableRow2, holder1.tableRow3, holder1.tableRow4, holder1.tableRow5,
                    holder1.tableRow11, holder1.tableRow33, holder1.tableRow55, holder1.tableRow77, holder1.tableRow99}) {
                // Hides the five pair rows and their five correct-answer rows. Each is shown again
                // below only when the question has that many items, or when that row needs a
                // correction.
                row.setVisibility(View.GONE);
            }
            for (View cell : new View[]{holder1.a22, holder1.a44, holder1.a66, holder1.a88, holder1.a100}) {
                // Resets the second-statement cells to the neutral colour, because the right or
                // wrong colour below is applied only to the rows this question uses.
                cell.setBackgroundColor(context.getResources().getColor(R.color.cell));
            }

            // The first-statement text of row 1 is also written again inside the row-1 block
            // below.
            holder1.a11.setText(getSPannable(qList.get(position).getStatements().get(0).getComponents().get(0).getText()));

            // Correct answer looks like {key,value...}: a character right after '{' is a key, later ones are values
            Map<String, String> answerListString = new HashMap<>();
            // Holds the most recent key character. Values read afterwards are stored under it
            // until the next '{'.
            String key = "";
            Boolean isKey = false;
            // Worked example: "{1,2}{2,1}" sets key "1" after '{', stores "2" under it after ',',
            // then key "2" and value "1", giving {1=2, 2=1}.
            for (int j = 0; j < qList.get(position).getCorrectAnswer().length(); j++) {
                char c = qList.get(position).getCorrectAnswer().charAt(j);
                Log.d("matchiungAnswer--", Character.toString(c));

                // Braces and commas only switch modes, and a closing brace changes nothing. After
                // a comma, isKey stays false until the next '{'.
                if (c == '{' || c == ',' || c == '}') {
                    if (c == '{') {
                        Log.d("answerliost", String.valueOf(c));
                        isKey = true;
                    }
                    if (c == ',') {
                        Log.d("answerliost", String.valueOf(c));
                        isKey = false;
                    }
                } else {
                    // Each key and value is a single character. "{12,3}" keeps only key "2", and
                    // "{1,34}" leaves "4" as the value for "1".
                    if (isKey)
                        key = Character.toString(c);
                    else
                        answerListString.put(key, Character.toString(c));
                }

            }
            Log.d("matchiungAnswer----", new Gson().toJson(answerListString));

            // Maps a question id to a map from row number (1 to 5) to the item number the user
            // paired with that row. Rows are compared with the parsed correct numbers below.
            Map<Integer, Map<Integer, Integer>> mappedValue = LocalManager.getInstance().getMappedValue();

            Map<Integer, Integer> newMap = new HashMap<>();

            // Without stored pairings for this question, newMap stays the empty map, so every row
            // reads as unanswered.
            if (mappedValue != null && mappedValue.get(qList.get(position).getId()) != null)
                newMap = mappedValue.get(qList.get(position).getId());


            // Row 1 exists when the first statement has at least one component. The second
            // statement's components are indexed both by row, for a22, and by correct item number
            // minus one, for the correction text.
            if (qList.get(position).getStatements().get(0).getComponents().size() > 0) {
                holder1.a11.setText(getSPannable(qList.get(position).getStatements().get(0).getComponents().get(0).getText()));
                holder1.a22.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(0).getText()));

                holder1.tableRow1.setVisibility(View.VISIBLE);
                // Three outcomes for row 1. An unanswered row shows the correction row but keeps
                // the neutral colour. A wrong answer shows the correction row and the wrong
                // colour. A matching answer gets only the right colour.
                if (newMap.get(1) == null) {
                    // Needs key "1" in the parsed answer. A missing key passes null to
                    // Integer.parseInt, which throws NumberFormatException, and an item number
                    // outside the second statement's components throws on the list get.
                    int correctItem = Integer.parseInt(answerListString.get("1"));
                    holder1.tableRow11.setVisibility(View.VISIBLE);
                    holder1.a222.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                } else if (newMap.get(1) != Integer.parseInt(answerListString.get("1"))) {
                    int correctItem = Integer.parseInt(answerListString.get("1"));
                    holder1.tableRow11.setVisibility(View.VISIBLE);
                    holder1.a222.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                    holder1.a22.setBackgroundColor(context.getResources().getColor(R.color.wrong));

                } else {
                    // The stored pairing equals the correct item number.
                    holder1.a22.setBackgroundColor(context.getResources().getColor(R.color.right));

                }


            }


            // Row 2 uses key "2", cells a33 and a44, and correction row tableRow33 with text a444,
            // under the same three outcomes as row 1.
            if (qList.get(position).getStatements().get(0).getComponents().size() > 1) {
                holder1.a33.setText(getSPannable(qList.get(position).getStatements().get(0).getComponents().get(1).getText()));
                holder1.a44.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(1).getText()));
                holder1.tableRow2.setVisibility(View.VISIBLE);
                if (newMap.get(2) == null) {
                    int correctItem = Integer.parseInt(answerListString.get("2"));
                    holder1.tableRow33.setVisibility(View.VISIBLE);
                    holder1.a444.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                } else if (newMap.get(2) != Integer.parseInt(answerListString.get("2"))) {
                    int correctItem = Integer.parseInt(answerListString.get("2"));
                    holder1.tableRow33.setVisibility(View.VISIBLE);
                    holder1.a444.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                    holder1.a44.setBackgroundColor(context.getResources().getColor(R.color.wrong));

                } else {
                    holder1.a44.setBackgroundColor(context.getResources().getColor(R.color.right));
                }

            }

            // Row 3 uses key "3", cells a55 and a66, and correction row tableRow55 with text a666.
            if (qList.get(position).getStatements().get(0).getComponents().size() > 2) {
                holder1.a55.setText(getSPannable(qList.get(position).getStatements().get(0).getComponents().get(2).getText()));

                holder1.a66.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(2).getText()));
                holder1.tableRow3.setVisibility(View.VISIBLE);
                if (newMap.get(3) == null) {

                    int correctItem = Integer.parseInt(answerListString.get("3"));
                    holder1.tableRow55.setVisibility(View.VISIBLE);
                    holder1.a666.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));


                } else if (newMap.get(3) != Integer.parseInt(answerListString.get("3"))) {
                    int correctItem = Integer.parseInt(answerListString.get("3"));
                    holder1.tableRow55.setVisibility(View.VISIBLE);
                    holder1.a666.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                    holder1.a66.setBackgroundColor(context.getResources().getColor(R.color.wrong));

                } else {
                    holder1.a66.setBackgroundColor(context.getResources().getColor(R.color.right));

                }

            }

            // Row 4 uses key "4", cells a77 and a88, and correction row tableRow77 with text a888.
            if (qList.get(position).getStatements().get(0).getComponents().size() > 3) {
                holder1.a77.setText(getSPannable(qList.get(position).getStatements().get(0).getComponents().get(3).getText()));
                holder1.a88.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(3).getText()));
                holder1.tableRow4.setVisibility(View.VISIBLE);

                if (newMap.get(4) == null) {
                    int correctItem = Integer.parseInt(answerListString.get("4"));
                    holder1.tableRow77.setVisibility(View.VISIBLE);
                    holder1.a888.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                } else if (newMap.get(4) != Integer.parseInt(answerListString.get("4"))) {
                    int correctItem = Integer.parseInt(answerListString.get("4"));
                    holder1.tableRow77.setVisibility(View.VISIBLE);
                    holder1.a888.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                    holder1.a88.setBackgroundColor(context.getResources().getColor(R.color.wrong));

                } else {
                    holder1.a88.setBackgroundColor(context.getResources().getColor(R.color.right));

                }

            }

            // Row 5 is the last one the layout supports. Components beyond the fifth in the first
            // statement are not shown.
            if (qList.get(position).getStatements().get(0).getComponents().size() > 4) {
                holder1.a99.setText(getSPannable(qList.get(position).getStatements().get(0).getComponents().get(4).getText()));
                holder1.a100.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(4).getText()));
                holder1.tableRow5.setVisibility(View.VISIBLE);

                if (newMap.get(5) == null) {
                    int correctItem = Integer.parseInt(answerListString.get("5"));
                    holder1.tableRow99.setVisibility(View.VISIBLE);
                    holder1.a1000.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                } else if (newMap.get(5) != Integer.parseInt(answerListString.get("5"))) {
                    int correctItem = Integer.parseInt(answerListString.get("5"));
                    holder1.tableRow99.setVisibility(View.VISIBLE);
                    holder1.a1000.setText(getSPannable(qList.get(position).getStatements().get(1).getComponents().get(correctItem - 1).getText()));
                    holder1.a100.setBackgroundColor(context.getResources().getColor(R.color.wrong));

                } else {
                    holder1.a100.setBackgroundColor(context.getResources().getColor(R.color.right));

                }
            }


        }


    }

    /**
     * The statement count includes the question statement. A question plus 2 options is size 3,
     * giving type 1, and size 4 gives type 2. Every other size, larger or smaller, gives type 3,
     * the four-option layout. A "MATCH" type is checked first and wins regardless of size.
     */
    @Override
    public int getItemViewType(int position) {
        if (qList.get(position).getType().equals("MATCH"))
            return 0;
        else if (qList.get(position).getStatements().size() == 3)
            return 1;
        else if (qList.get(position).getStatements().size() == 4)
            return 2;
        else
            return 3;
    }

    /**
     * Walks the tagged text piece by piece and applies spans to the tag-free copy. Example:
     * "ab<E>cd</E>ef" becomes "abcdef", with face on 0 to 2, simple on 2 to 4 and face on 4 to 6.
     */
    public Spannable getSPannable(String spText) {
        String s = new String(spText);
        // Removes both markers to build the displayed text. The span offsets below count
        // characters of this tag-free text.
        String withoutStartTags = spText.replace("<E>", "");
        String plainText = withoutStartTags.replaceAll("</E>", "");
        Spannable spannable = new SpannableString(plainText);

        // Empty or whitespace-only input is returned unstyled.
        if (!s.trim().isEmpty()) {
            String normalString = s;
            String fontString;

            int index1;
            int totalLength = 0;


            // Text outside <E>...</E> gets the face font, text inside gets the simple font
            while (normalString.contains("<E>") && normalString.contains("</E>")) {
                // Console output only, read from the tagged string s; it does not change the
                // spans.
                System.out.println("NORMAL STRING - |" + s.substring(totalLength, totalLength + normalString.indexOf("<E>")) + "|");

                spannable.setSpan(
                        new CustomTypefaceSpan("sans-serif", face), totalLength, totalLength + normalString.indexOf("<E>"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                totalLength = totalLength + normalString.indexOf("<E>");

                index1 = normalString.indexOf("<E>");
                // Everything after the opening marker; its closing marker splits it into the inner
                // piece and the rest.
                fontString = normalString.substring(index1 + "<E>".length());
                System.out.println("FONT STRING - |" + s.substring(totalLength, totalLength + fontString.indexOf("</E>")) + "|");

                spannable.setSpan(
                        new CustomTypefaceSpan("sans-serif", simple), totalLength, totalLength + fontString.indexOf("</E>"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                totalLength = totalLength + fontString.indexOf("</E>");
                // Continues after the closing marker, so the next pass measures from there.
                normalString = fontString.substring(fontString.indexOf("</E>") + "</E>".length());

            }


            System.out.println("NORMAL STRING - |" + s.substring(totalLength, totalLength + normalString.length()) + "|");

            // Styles the trailing piece after the last closing marker, or the whole text when no
            // marker pair exists.
            spannable.setSpan(
                    new CustomTypefaceSpan("sans-serif", face), totalLength, totalLength + normalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }



    @Override
    public int getItemCount() {
        // Lets the list start empty if LocalManager returns no list.
        if (qList == null) {
            return 0;
        }

        return qList.size();
    }

    public void resetAllLayout() {
    }

    /**
     * Two-option holder. Only the A and B views are looked up, and the C and D fields stay null,
     * so its binding code touches only A and B.
     */
    public class ViewSolutiondHolder extends RecyclerView.ViewHolder {
        private TextView question_desc;
        private TextView ans_optionA;
        private TextView ans_optionB;
        private TextView ans_optionC;
        private TextView ans_optionD;
        private TextView questionNo;
        private LinearLayout aLayout;
        private LinearLayout bLayout;
        private LinearLayout cLayout;
        private LinearLayout dLayout;
        private ImageView aLayoutImg;
        private ImageView bLayoutImg;
        private ImageView cLayoutImg;
        private ImageView dLayoutImg;
        private ImageView aLayoutImgWr;
        private ImageView bLayoutImgWr;
        private ImageView cLayoutImgWr;
        private ImageView dLayoutImgWr;
        private ImageView aLayoutImgselected;
        private ImageView bLayoutImgselected;

        public ViewSolutiondHolder(View itemView) {
            super(itemView);
            aLayout = itemView.findViewById(R.id.aLayout);
            bLayout = itemView.findViewById(R.id.bLayout);
            aLayoutImg = itemView.findViewById(R.id.aLayoutImg);
            bLayoutImg = itemView.findViewById(R.id.bLayoutImg);
            aLayoutImgWr = itemView.findViewById(R.id.aLayoutImgWr);
            bLayoutImgWr = itemView.findViewById(R.id.bLayoutImgWr);
            question_desc = itemView.findViewById(R.id.question_desc);
            ans_optionA = itemView.findViewById(R.id.ans_optionA);
            ans_optionB = itemView.findViewById(R.id.ans_optionB);
            questionNo = itemView.findViewById(R.id.questionNo);
            aLayoutImgselected = itemView.findViewById(R.id.aLayoutImgselected);
            bLayoutImgselected = itemView.findViewById(R.id.bLayoutImgselected);


        }
    }

    /**
     * Three-option holder. The D image and text fields are not looked up and stay null.
     */
    public class ViewSolutiondHolder2 extends RecyclerView.ViewHolder {
        private TextView question_desc;
        private TextView ans_optionA;
        private TextView ans_optionB;
        private TextView ans_optionC;
        private TextView ans_optionD;
        private TextView questionNo;
        private LinearLayout aLayout;
        private LinearLayout bLayout;
        private LinearLayout cLayout;
        private LinearLayout dLayout;
        private ImageView aLayoutImg;
        private ImageView bLayoutImg;
        private ImageView cLayoutImg;
        private ImageView dLayoutImg;
        private ImageView aLayoutImgWr;

        private ImageView bLayoutImgWr;
        private ImageView cLayoutImgWr;
        private ImageView dLayoutImgWr;
        private ImageView aLayoutImgselected;
        private ImageView bLayoutImgselected;
        private ImageView cLayoutImgselected;

        public ViewSolutiondHolder2(View itemView) {
            super(itemView);
            aLayout = itemView.findViewById(R.id.aLayout);
            bLayout = itemView.findViewById(R.id.bLayout);
            cLayout = itemView.findViewById(R.id.cLayout);
            dLayout = itemView.findViewById(R.id.dLayout);
            aLayoutImg = itemView.findViewById(R.id.aLayoutImg);
            bLayoutImg = itemView.findViewById(R.id.bLayoutImg);
            cLayoutImg = itemView.findViewById(R.id.cLayoutImg);
            aLayoutImgWr = itemView.findViewById(R.id.aLayoutImgWr);
            bLayoutImgWr = itemView.findViewById(R.id.bLayoutImgWr);

            cLayoutImgWr = itemView.findViewById(R.id.cLayoutImgWr);

            question_desc = itemView.findViewById(R.id.question_desc);
            ans_optionA = itemView.findViewById(R.id.ans_optionA);
            ans_optionB = itemView.findViewById(R.id.ans_optionB);
            ans_optionC = itemView.findViewById(R.id.ans_optionC);

            questionNo = itemView.findViewById(R.id.questionNo);

            aLayoutImgselected = itemView.findViewById(R.id.aLayoutImgselected);
            bLayoutImgselected = itemView.findViewById(R.id.bLayoutImgselected);
            cLayoutImgselected = itemView.findViewById(R.id.cLayoutImgselected);

        }
    }

    /**
     * Four-option holder, with views looked up for all four slots.
     */
    public class ViewSolutiondHolder3 extends RecyclerView.ViewHolder {
        private TextView question_desc;
        private TextView ans_optionA;
        private TextView ans_optionB;
        private TextView ans_optionC;
        private TextView ans_optionD;
        private TextView questionNo;
        private LinearLayout aLayout;
        private LinearLayout bLayout;
        private LinearLayout cLayout;
        private LinearLayout dLayout;
        private ImageView aLayoutImg;
        private ImageView bLayoutImg;
        private ImageView cLayoutImg;
        private ImageView dLayoutImg;
        private ImageView aLayoutImgWr;

        private ImageView bLayoutImgWr;
        private ImageView cLayoutImgWr;
        private ImageView dLayoutImgWr;
        private ImageView aLayoutImgselected;
        private ImageView bLayoutImgselected;
        private ImageView cLayoutImgselected;
        private ImageView dLayoutImgselected;

        public ViewSolutiondHolder3(View itemView) {
            super(itemView);
            aLayout = itemView.findViewById(R.id.aLayout);
            bLayout = itemView.findViewById(R.id.bLayout);
            cLayout = itemView.findViewById(R.id.cLayout);
            dLayout = itemView.findViewById(R.id.dLayout);
            aLayoutImg = itemView.findViewById(R.id.aLayoutImg);
            bLayoutImg = itemView.findViewById(R.id.bLayoutImg);
            cLayoutImg = itemView.findViewById(R.id.cLayoutImg);
            dLayoutImg = itemView.findViewById(R.id.dLayoutImg);
            aLayoutImgWr = itemView.findViewById(R.id.aLayoutImgWr);
            bLayoutImgWr = itemView.findViewById(R.id.bLayoutImgWr);
            cLayoutImgWr = itemView.findViewById(R.id.cLayoutImgWr);
            dLayoutImgWr = itemView.findViewById(R.id.dLayoutImgWr);
            question_desc = itemView.findViewById(R.id.question_desc);
            ans_optionA = itemView.findViewById(R.id.ans_optionA);
            ans_optionB = itemView.findViewById(R.id.ans_optionB);
            ans_optionC = itemView.findViewById(R.id.ans_optionC);
            ans_optionD = itemView.findViewById(R.id.ans_optionD);

            questionNo = itemView.findViewById(R.id.questionNo);
            aLayoutImgselected = itemView.findViewById(R.id.aLayoutImgselected);
            bLayoutImgselected = itemView.findViewById(R.id.bLayoutImgselected);
            cLayoutImgselected = itemView.findViewById(R.id.cLayoutImgselected);
            dLayoutImgselected = itemView.findViewById(R.id.dLayoutImgselected);
        }
    }


    /**
     * Holder for matching questions. Only the row cells, table rows, question number and
     * RelativeLayout1 are looked up, and the option fields stay null.
     */
    public class MatchingSolutionHolder extends RecyclerView.ViewHolder {
        private TextView question_desc;
        private TextView ans_optionA;
        private TextView ans_optionB;
        private TextView ans_optionC;
        private TextView ans_optionD;
        private TextView questionNo;
        private LinearLayout aLayout;
        private LinearLayout bLayout;
        private LinearLayout cLayout;
        private LinearLayout dLayout;
        private ImageView aLayoutImg;
        private ImageView bLayoutImg;
        private ImageView cLayoutImg;
        private ImageView dLayoutImg;
        private ImageView aLayoutImgWr;

        private ImageView bLayoutImgWr;
        private ImageView cLayoutImgWr;
        private ImageView dLayoutImgWr;

        /**
         * tableRow1 to tableRow5 are the five pair rows. tableRow11 to tableRow99 are the
         * correction rows shown beneath rows 1 to 5 when a pairing is missing or wrong.
         */
        private TableRow tableRow1;
        private TableRow tableRow2;
        private TableRow tableRow3;
        private TableRow tableRow4;
        private TableRow tableRow5;
        private TableRow tableRow11;
        private TableRow tableRow33;
        private TableRow tableRow55;
        private TableRow tableRow77;
        private TableRow tableRow99;

        /**
         * Cells in pairs per row: a11, a33, a55, a77 and a99 show first-statement components 0 to
         * 4, and a22 through a100 show the matching second-statement components and take the right
         * or wrong colour.
         */
        private OdiaTextView a11;
        private OdiaTextView a22;
        private OdiaTextView a33;
        private OdiaTextView a44;
        private OdiaTextView a55;
        private OdiaTextView a66;
        private OdiaTextView a77;
        private OdiaTextView a88;
        private OdiaTextView a99;
        private OdiaTextView a100;


        /**
         * Correction text for rows 1 to 5, set to the second-statement component named by the
         * correct item number.
         */
        private OdiaTextView a222;
        private OdiaTextView a444;
        private OdiaTextView a666;
        private OdiaTextView a888;
        private OdiaTextView a1000;
        private RelativeLayout RelativeLayout1;

        public MatchingSolutionHolder(View itemView) {
            super(itemView);
            a11 = itemView.findViewById(R.id.a11);
            a22 = itemView.findViewById(R.id.a22);
            a33 = itemView.findViewById(R.id.a33);

            a44 = itemView.findViewById(R.id.a44);
            a55 = itemView.findViewById(R.id.a55);
            a66 = itemView.findViewById(R.id.a66);
            a77 = itemView.findViewById(R.id.a77);
            a88 = itemView.findViewById(R.id.a88);
            a99 = itemView.findViewById(R.id.a99);
            a100 = itemView.findViewById(R.id.a100);

            a222 = itemView.findViewById(R.id.a222);
            a444 = itemView.findViewById(R.id.a444);
            a666 = itemView.findViewById(R.id.a666);
            a888 = itemView.findViewById(R.id.a888);
            a1000 = itemView.findViewById(R.id.a1000);

            tableRow1 = itemView.findViewById(R.id.tableRow1);
            tableRow2 = itemView.findViewById(R.id.tableRow2);
            tableRow3 = itemView.findViewById(R.id.tableRow3);
            tableRow4 = itemView.findViewById(R.id.tableRow4);
            tableRow5 = itemView.findViewById(R.id.tableRow5);

            tableRow11 = itemView.findViewById(R.id.tableRow11);
            tableRow33 = itemView.findViewById(R.id.tableRow33);
            tableRow55 = itemView.findViewById(R.id.tableRow55);
            tableRow77 = itemView.findViewById(R.id.tableRow77);
            tableRow99 = itemView.findViewById(R.id.tableRow99);
            questionNo = itemView.findViewById(R.id.questionNo);
            RelativeLayout1 = itemView.findViewById(R.id.RelativeLayout1);
        }
    }


}
