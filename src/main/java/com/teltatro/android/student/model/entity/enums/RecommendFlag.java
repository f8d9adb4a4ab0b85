/*
 * Pairs each recommend-flag kind with an int code, 1 to 5 for the named kinds, and converts codes
 * back through valueOf.
 */
package com.teltatro.android.student.model.entity.enums;

/**
 * @describe 关于 recommendFlag 类型
 */
public enum RecommendFlag {
    DrillFlag(1),

    TestFlag(2),

    OtherReportType(3),

    ImproveFlag(4),

    Analysis(5),

    Default(-823983289);
    RecommendFlag(int value){
        this.value = value;}
        private int value = 0;

    public int value(){
        return this.value;
    }
    /**
     * Any int without a case, including the Default constant's own value, falls into the default
     * branch and yields Default, so this never returns null; for example, valueOf(7) gives
     * Default.
     */
    public static RecommendFlag valueOf(int value){
        RecommendFlag result = null;
        switch (value){

            case 1:
                result = DrillFlag;
                break;
            case 2:
                result=TestFlag;
                break;
            case 3:
                result=OtherReportType;
                break;
            case 4:
                result=ImproveFlag;
                break;
            case 5:
                result=Analysis;
                break;
            default:
                result = Default;
                break;
        }
        return result;
    }
}
