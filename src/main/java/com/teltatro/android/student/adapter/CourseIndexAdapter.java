/*
 * Lists courses as cards. Each card shows a cover image, the course name, the institute, the start
 * date, the sale price, and the original price struck through. The cover loading and both price
 * strings come from CourseBll static helpers. The start date is parsed and reformatted through
 * DateUtil.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.model.entity.Course;

import java.util.ArrayList;

public class CourseIndexAdapter extends PcxBaseAdapter {
    public CourseIndexAdapter(Context context, ArrayList<Course> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.activity_course_index_item, null);

            viewHolder.conver = (ImageView) convertView.findViewById(R.id.course_conver);
            viewHolder.name = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.school = (TextView) convertView.findViewById(R.id.course_school);
            viewHolder.beginTime = (TextView) convertView.findViewById(R.id.course_begin_time);
            viewHolder.price = (TextView) convertView.findViewById(R.id.course_price);
            viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.course_original_price);
            // The strike-through flag is set only when the view is inflated. The paint flags stay
            // on the recycled view, so later binds do not set them again.
            viewHolder.originalPrice.setPaintFlags(
                    viewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The list holds the Course objects given to the constructor.
        final Course item = (Course) mList.get(position);

        // CourseBll loads the cover into the ImageView using the adapter's context.
        CourseBll.displayConver(mContext, item, viewHolder.conver);
        viewHolder.name.setText(item.courseName);
        viewHolder.school.setText(item.instituteName);
        // startDate is parsed into a Calendar and then formatted back to text. Both calls take an
        // empty string as their second argument.
        viewHolder.beginTime.setText(DateUtil.calendarToString(DateUtil.stringToCalendar(item.startDate, ""), ""));
        viewHolder.price.setText(CourseBll.formatRealPrice(item));
        viewHolder.originalPrice.setText(CourseBll.formatPrice(item));

        return convertView;
    }

    static class ViewHolder {
        public ImageView conver;
        public TextView name;
        public TextView school;
        public TextView beginTime;
        public TextView price;
        public TextView originalPrice;
    }
}
