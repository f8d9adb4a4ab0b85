/*
 * Wraps a study activity and two fragment references in one Serializable object; the constructor
 * stores the three arguments as given, so any may be null.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.base.fragment.StudyBaseFragment;

import java.io.Serializable;

public class IntentBaseStudyActivity implements Serializable {
    public BaseStudyActivity baseStudyActivity;
    public StudyBaseFragment studyBaseFragment;
    public LearnAndDrillMainActivityFragment learnAndDrillMainActivityFragment;
    public IntentBaseStudyActivity(BaseStudyActivity baseStudyActivity, StudyBaseFragment studyBaseFragment, LearnAndDrillMainActivityFragment learnAndDrillMainActivityFragment) {
        this.baseStudyActivity = null;
        this.studyBaseFragment = null;
        this.learnAndDrillMainActivityFragment=null;
        this.baseStudyActivity = baseStudyActivity;
        this.studyBaseFragment = studyBaseFragment;
        this.learnAndDrillMainActivityFragment=learnAndDrillMainActivityFragment;
    }
}
