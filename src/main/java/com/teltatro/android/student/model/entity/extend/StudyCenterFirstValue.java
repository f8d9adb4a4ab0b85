package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.Section;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;

import java.io.Serializable;

/**
 * 学情中心首次加载默认值
 */
public class StudyCenterFirstValue implements Serializable{

    /** 当前选择的 课程ID   */
    public String courseId="";
    /** 当前选择的 course 对象   */
    public Course course=null;
    /** 当前选择的章节节目     */
    public Section section=null;
    /** 当前选择的 userExtend 对象   */
    public UserExtend userExtend=null;
    /** 进入的章节节目类型     */
    public ChangeChapterType chapterType = ChangeChapterType.Book;
    /** type 对应结构 ID     */
    public String structureId = "";
    /** 完成自我诊断获取知识点第三个页面显示进入的碎片 对应（0，1，2，3）     */
    public int fragmentIndex = 0;
}
