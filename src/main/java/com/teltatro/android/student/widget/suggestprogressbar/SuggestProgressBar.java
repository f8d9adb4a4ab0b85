/*
 * A ProgressBar whose progressWeight call sets its value and styling from a StudyCenterSuggest and
 * also sizes marker views beside it. The constructors, setProgress and onDraw add nothing to
 * ProgressBar. The work is in progressWeight, which looks up three views by id in the bar's
 * parent, splits 100 layout-weight units between the left and right spacers by score, and picks
 * drawables by suggestion type.
 */
package com.teltatro.android.student.widget.suggestprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.StudyCenterSuggest;

public class SuggestProgressBar extends ProgressBar {

	private View viewProgressBarMark;
	private View viewProgressBarMarkLeft;
	private View viewProgressBarMarkRight;

	public SuggestProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public SuggestProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SuggestProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {

	}

	@Override
	public synchronized void setProgress(int progress) {

		super.setProgress(progress);
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

	}

	private float pProgress;

	/**
	 * Needs a parent holding views with the viewProgressBarMark, viewProgressBarMarkLeft and
	 * viewProgressBarMarkRight ids, with the two spacers inside a LinearLayout, because their
	 * params are cast to LinearLayout.LayoutParams.
	 */
	public void progressWeight(Context context,
			StudyCenterSuggest studyCenterSuggest) {

		View parentView = (View) this.getParent();
		viewProgressBarMark = (View) parentView
				.findViewById(R.id.viewProgressBarMark);
		viewProgressBarMarkLeft = (View) parentView
				.findViewById(R.id.viewProgressBarMarkLeft);
		viewProgressBarMarkRight = (View) parentView
				.findViewById(R.id.viewProgressBarMarkRight);
		float pointLeftWeight = 0f;
		float pointRightWeight = 0f;
		LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) viewProgressBarMarkLeft
				.getLayoutParams();
		LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) viewProgressBarMarkRight
				.getLayoutParams();
		// A null score counts as 0 and other scores are clamped to 0..100, so -5 gives 0 and 130
		// gives 100.
		float score = 0f;
		if (studyCenterSuggest.score != null) {
			if (studyCenterSuggest.score <= (double) 0) {
				score = 0f;

			} else if (studyCenterSuggest.score >= (double) 100) {
				score = 100f;
			} else {
				score = studyCenterSuggest.score.floatValue();
			}
		}
		float tempScore = score;
		if (tempScore > 100f) {
			tempScore = 100f;
		}

		// The two weights always total 100: a score of 37.5 gives the left spacer 62.5 and the
		// right 37.5, so the spacers split the row in proportion to the score.
		pointLeftWeight = 100f - tempScore;

		pointRightWeight = tempScore;
		paramsLeft.weight = pointLeftWeight;
		paramsRight.weight = pointRightWeight;
		switch (studyCenterSuggest.type) {
		case CompRate:
			viewProgressBarMark.setBackgroundResource(R.drawable.com_rate_bg_circle);
			setProgressDrawable(Util.getDrawable(context,
					R.drawable.comp_rate_progressbar));
			break;
		case CompScore:
			viewProgressBarMark.setBackgroundResource(R.drawable.comp_score_bg_circle);
			setProgressDrawable(Util.getDrawable(context,
					R.drawable.comp_score_progressbar));
			break;
		case KnowledgeLevel:
			viewProgressBarMark.setBackgroundResource(R.drawable.knowledge_level_bg_circle);
			setProgressDrawable(Util.getDrawable(context,
					R.drawable.knowledge_level_progressbar));
			break;
		// Any other type uses the CompScore circle with the CompRate progress drawable.
		default:
			viewProgressBarMark.setBackgroundResource(R.drawable.comp_score_bg_circle);
			setProgressDrawable(Util.getDrawable(context,
					R.drawable.comp_rate_progressbar));
			break;
		}
		// Setting the params back is what asks the spacers to lay out again with their new
		// weights.
		viewProgressBarMarkRight.setLayoutParams(paramsRight);
		viewProgressBarMarkLeft.setLayoutParams(paramsLeft);
		// The cast drops the fraction, so a score of 37.5 shows as progress 37.
		super.setProgress((int)score);
		
	}

	private void setTextProgress(int progress) {
	}

}
