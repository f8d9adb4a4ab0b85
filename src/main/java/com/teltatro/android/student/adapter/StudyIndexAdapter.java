/*
 * Lists Course items with a cover image, course name and institute name, and highlights a
 * previously chosen course when the list is used for switching courses. The cover is loaded
 * through CourseBll.displayConver. setEnterText changes the enter-course label for all rows, but
 * the label is only written inside getView. So it must be called before the rows are bound, or be
 * followed by notifyDataSetChanged.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.Course;

import java.util.ArrayList;

public class StudyIndexAdapter extends PcxBaseAdapter {

    /**
     * Empty means getView leaves the layout's own label text as it is.
     */
    private String enterText = "";
    // 有值表示要换课程
    private String beforeSelectedCourseId = "";

    /**
     * beforeSelectedCourseId may be empty; only a non-empty value turns on the background
     * highlighting in getView.
     */
    public StudyIndexAdapter(Context context, ArrayList<Course> data,
                             String beforeSelectedCourseId) {
        super(context, data);
        this.beforeSelectedCourseId = beforeSelectedCourseId;
    }

    public void setEnterText(String td) {
        enterText = td;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_study_index_item, null);
            viewHolder.conver = (ImageView) convertView.findViewById(R.id.course_conver);
            viewHolder.name = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.school = (TextView) convertView.findViewById(R.id.course_school);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.course_detail);
            viewHolder.enterCourse = convertView.findViewById(R.id.layoutEnterCourse);
            viewHolder.enterCourseText = (TextView) convertView.findViewById(R.id.tvEnterCourseText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Course item = (Course) mList.get(position);

        // Passes the context because loading the cover into the ImageView is left entirely to
        // CourseBll.
        CourseBll.displayConver(mContext, item, viewHolder.conver);

        viewHolder.name.setText(item.courseName);
        viewHolder.school.setText(item.instituteName);
        // An empty enterText leaves the label untouched, so a recycled row keeps whatever text it
        // last had.
        if (!Util.stringIsEmpty(enterText)) {
            viewHolder.enterCourseText.setText(enterText);
        }
        // Backgrounds are only set while switching courses. The row whose id equals the stored id
        // gets the selected colour, and every other row is set to transparent so recycled rows
        // drop the highlight. With an empty id no background is touched.
        if (!Util.stringIsEmpty(beforeSelectedCourseId)) {
            // 有值表示要换课程
            if (beforeSelectedCourseId.equals(item.id)) {
                // 是已选课程
                convertView.setBackgroundColor(Util.getColor(mContext,
                        R.color.change_course_selected));
            } else {
                // 非已选课程
                convertView.setBackgroundColor(Util.getColor(mContext,
                        R.color.transparent));
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView conver;
        public TextView name;
        public TextView school;
        public TextView detail;
        public View enterCourse;
        private TextView enterCourseText;
    }
}
