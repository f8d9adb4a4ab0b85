/*
 * Binds each Section of a course into a selectable list row showing class name, class number,
 * teacher, price and a check image. getView inflates the row once, caches its views in a
 * ViewHolder stored as the view's tag, and refills them from the Section at that position on every
 * call. The CourseBll and Course passed to the constructor decide whether a section is shown as
 * self-study and how its price text is built. The check image follows the base adapter's
 * currentPosition.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.Section;
import com.teltatro.android.student.widget.checkimage.CheckImage;

import java.util.ArrayList;

public class SectionAdapter extends PcxBaseAdapter {

    /**
     * Set by the constructor and used on every bind; getView calls it without a null check, so it
     * must be non-null before the list is shown.
     */
    CourseBll mCourseBll = null;
    private Course mCourse;

    public SectionAdapter(Context context, ArrayList<Section> data,
                          Course course, CourseBll courseBll) {
        super(context, data);
        this.mCourse = course;
        this.mCourseBll = courseBll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_will_join_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.section_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.section_number);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.section_teacher);
            viewHolder.price = (TextView) convertView.findViewById(R.id.section_price);
            viewHolder.ivChecked = (CheckImage) convertView.findViewById(R.id.ivCheckImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // mList holds the Sections given to the constructor, so this cast matches what was passed
        // in.
        Section item = (Section) mList.get(position);
        // Self-study sections replace the name, class number and teacher with fixed text and "--"
        // placeholders, while the price is still produced by formatPrice below.
        if (mCourseBll.isSelfStudyFlag(item)) {
            viewHolder.name.setText("自学班");
            viewHolder.number.setText("班级号:--");
            viewHolder.teacher.setText("老师:--");
        } else {
            viewHolder.name.setText(item.sectionName);
            // Passes "--" as the second argument, the same placeholder the self-study branch
            // writes.
            viewHolder.number.setText("班级号:" + NumberUtil.intToString(item.sectionNumber, "--"));
            viewHolder.teacher.setText("老师:" + item.fullName);
        }
        viewHolder.price.setText(mCourseBll.formatPrice(mCourse, item));
        // Every bind sets the check state, so a recycled row drops a stale check; only the row
        // whose position equals currentPosition is drawn checked.
        viewHolder.ivChecked.setCheckImage(currentPosition == position, position);
        return convertView;
    }

    static class ViewHolder {
        public TextView name;
        public TextView number;
        public TextView teacher;
        public TextView price;
        public CheckImage ivChecked;
    }
}
