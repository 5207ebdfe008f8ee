/*
 * Wires the views that ProblemExplainDetailActivity declares with @Bind. bind looks up each of the
 * six ids in the source through the ButterKnife Finder, casts the view to the field's type and
 * assigns it; unbind clears the same fields. The activity reaches bind through
 * ButterKnife.bind(this) in onCreate, so these fields can be used only after that call.
 */
package com.talrorel.student.home.bag.faq;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrorel.student.R;

public class ProblemExplainDetailActivity$$ViewBinder<T extends ProblemExplainDetailActivity> implements
    ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // If the id is missing from the layout, findRequiredView fails instead of returning null, and
    // ButterKnife's error message names the field through this description string.
    target.mDidAnswer = (RelativeLayout) finder
        .castView(
            (View) finder.findRequiredView(source, R.id.rl_did_answer, "field 'mDidAnswer'"),
            R.id.rl_did_answer, "field 'mDidAnswer'");
    target.mArrow = (ImageView) finder
        .castView(
            (View) finder.findRequiredView(source, R.id.iv_arrow, "field 'mArrow'"),
            R.id.iv_arrow,
            "field 'mArrow'");
    target.mUnsolved = (TextView) finder
        .castView(
            (View) finder.findRequiredView(source, R.id.tv_unsolved, "field 'mUnsolved'"),
            R.id.tv_unsolved, "field 'mUnsolved'");
    target.mAnswerInfo = (TextView) finder
        .castView(
            (View) finder.findRequiredView(source, R.id.tv_answer_info, "field 'mAnswerInfo'"),
            R.id.tv_answer_info, "field 'mAnswerInfo'");
    target.mTVIgnore = (TextView) finder
        .castView(
            (View) finder.findRequiredView(source, R.id.tv_ignore, "field 'mTVIgnore'"),
            R.id.tv_ignore, "field 'mTVIgnore'");
    target.mQuestionView = (RelativeLayout) finder
        .castView(
            (View) finder.findRequiredView(source, R.id.questionView, "field 'mQuestionView'"),
            R.id.questionView, "field 'mQuestionView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the target's references to every view that bind assigned.
    target.mDidAnswer = null;
    target.mArrow = null;
    target.mUnsolved = null;
    target.mAnswerInfo = null;
    target.mTVIgnore = null;
    target.mQuestionView = null;
  }
}
