/*
 * Marking page for the variant score-improvement case, which sets usePlace to 1.
 */
package com.teltatro.android.student.activity.study.studycenter.markingpage;

/**
 * 变式提分阅卷页面
 */
public class UpAchievementMarkingPage extends AssignmentMarkingPage {
    @Override
    protected int usePlace() {
        return 1;
    }
}
