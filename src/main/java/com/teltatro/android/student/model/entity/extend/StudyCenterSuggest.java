/*
 * Holds one study-center suggestion: index, score, count and its StudyCenterSuggestType, all set
 * by the constructor.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;
import com.teltatro.android.student.model.entity.enums.StudyCenterSuggestType;

public class StudyCenterSuggest extends BaseEntity {
    public Integer index;
    public Double score;
    public Integer number;
    public StudyCenterSuggestType type;

    public StudyCenterSuggest(Integer index, Double score, Integer number, StudyCenterSuggestType type) {
        this.index = index;
        this.score = score;
        this.number = number;
        this.type = type;
    }
}
