/*
 * Ties each study-center suggestion kind to an int code, 1 to 3, with valueOf for the reverse
 * lookup.
 */
package com.teltatro.android.student.model.entity.enums;

public enum StudyCenterSuggestType {
    CompRate(1),
    CompScore(2),
    KnowledgeLevel(3);
    StudyCenterSuggestType(int value){
        this.value = value;}
        private int value = 0;

    public int value(){
        return this.value;
    }
    /**
     * Has no default branch, so codes outside 1 to 3 return null, unlike RecommendFlag.valueOf.
     */
    public static StudyCenterSuggestType valueOf(int value){
        StudyCenterSuggestType result = null;
        switch (value){

            case 1:
                result = CompRate;
                break;
            case 2:
                result=CompScore;
                break;
            case 3:
                result=KnowledgeLevel;
                break;
        }
        return result;
    }
}
