/*
 * Renders parent binding requests. Each row shows the parent's avatar and name, the attached
 * message, a fixed type label and colours for read or unread. Depending on the request state and
 * the binding state, the row shows either agree/refuse buttons or a result tip. Button clicks go
 * to the two handlers given in the constructor. Before each handler call, the row position is
 * stored as the clicked button's tag, so the handler can find the item in the list.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.ParentAddStudentHistory;
import com.teltatro.android.student.widget.circleimage.CircleImageView;

import java.util.ArrayList;

/**
 * 家长辅导 - 好友 - 好友请求信息列表的适配器
 * 
 * @param <T>
 *            家长辅导 - 好友 - 好友请求信息 一项数据的包装
 */
public class MyFriendRequestAdapter<T extends ParentAddStudentHistory> extends PcxBaseAdapter {

    /**
     * Either handler may be null, and clicks on its button are then ignored.
     */
    private CommonClickHandler agreeHandler = null;
    private CommonClickHandler refuseHandler = null;

    public MyFriendRequestAdapter(Context context, ArrayList<T> list, CommonClickHandler agreeHandler,
            CommonClickHandler refuseHandler) {
        super(context, list);
        this.agreeHandler = agreeHandler;
        this.refuseHandler = refuseHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_my_friend_request_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            holder.ivParentsHeader = (CircleImageView) convertView.findViewById(R.id.ivParentsHeader);
            holder.tvMessageTypeName = (TextView) convertView.findViewById(R.id.tvMessageTypeName);
            holder.btnRefuse = (TextView) convertView.findViewById(R.id.btnRefuse);
            holder.btnAgree = (TextView) convertView.findViewById(R.id.btnAgree);
            holder.linearOpResultTips = convertView.findViewById(R.id.linearOpResultTips);
            holder.linearBtns = convertView.findViewById(R.id.linearBtns);
            holder.tvOpResultTips = (TextView) convertView.findViewById(R.id.tvOpResultTips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = (T) mList.get(position);
        // Listeners are created again on every bind so that a recycled row reports its current
        // position. Only the button's own tag is overwritten, and the holder stays in the row's
        // tag.
        holder.btnRefuse.setOnClickListener(new OnSingleClickListener(1000) {

            @Override
            public void onSingleClick(View v) {
                if (refuseHandler != null) {
                    v.setTag(position);
                    refuseHandler.onClick(v);
                }
            }
        });
        holder.btnAgree.setOnClickListener(new OnSingleClickListener(1000) {

            @Override
            public void onSingleClick(View v) {
                if (agreeHandler != null) {
                    v.setTag(position);
                    agreeHandler.onClick(v);
                }
            }
        });
        // Without a parent, the row falls back to a default header image and an empty name. This
        // keeps a recycled row from showing the previous parent.
        if (item.parent != null) {
            Util.netImageLoaderHeadPic(mContext, item.parent.faceImg, holder.ivParentsHeader, true);
            StringUtil.setText(holder.tvName, item.parent.userName);
        } else {
            holder.ivParentsHeader.setImageResource(R.drawable.icon_efficiency_header);
            StringUtil.setText(holder.tvName, "");
        }
        StringUtil.setText(holder.tvMessage, "附加消息:" + item.message);
        StringUtil.setText(holder.tvMessageTypeName, "家长绑定申请");
        // Read requests show both texts in third_color. Unread requests use first_color for the
        // name and second_color for the message.
        if (BaseBll.checkFlagIsTrue(item.readState)) {
            holder.tvName.setTextColor(Util.getColor(mContext, R.color.third_color));
            holder.tvMessage.setTextColor(Util.getColor(mContext, R.color.third_color));
        } else {
            holder.tvName.setTextColor(Util.getColor(mContext, R.color.first_color));
            holder.tvMessage.setTextColor(Util.getColor(mContext, R.color.second_color));
        }
        // 状态:1代表(未处理),2代表同意,3代表拒绝
        if (item.state != null) {
            // A pending request whose parentStudent has state 1 shows the "已绑定" tip in place of
            // the buttons. A pending request with no parentStudent, or with any other
            // parentStudent state, shows the buttons. Every branch sets both visibilities because
            // the rows are recycled.
            if (item.state.intValue() == 1) {
                if (item.parentStudent != null) {
                    if (item.parentStudent.state == 1) {
                        // 家长学生关系已经绑定成功
                        holder.linearBtns.setVisibility(View.GONE);
                        holder.linearOpResultTips.setVisibility(View.VISIBLE);
                        StringUtil.setText(holder.tvOpResultTips, "已绑定");
                    } else {
                        holder.linearBtns.setVisibility(View.VISIBLE);
                        holder.linearOpResultTips.setVisibility(View.GONE);
                    }
                } else {
                    holder.linearBtns.setVisibility(View.VISIBLE);
                    holder.linearOpResultTips.setVisibility(View.GONE);
                }
            } else {
                // Any state other than 1 hides the buttons. State 2 and state 3 map to their
                // result texts, and any other value leaves the tip blank.
                holder.linearBtns.setVisibility(View.GONE);
                holder.linearOpResultTips.setVisibility(View.VISIBLE);
                if (item.state.intValue() == 2) {
                    StringUtil.setText(holder.tvOpResultTips, "已同意");
                } else if (item.state.intValue() == 3) {
                    StringUtil.setText(holder.tvOpResultTips, "已拒绝");
                } else {
                    StringUtil.setText(holder.tvOpResultTips, "");
                }
            }
        } else {
            // A request with a null state shows neither buttons nor result text.
            holder.linearBtns.setVisibility(View.GONE);
            holder.linearOpResultTips.setVisibility(View.VISIBLE);
            StringUtil.setText(holder.tvOpResultTips, "");
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvMessage;
        public CircleImageView ivParentsHeader;
        public TextView tvMessageTypeName;
        public TextView btnRefuse;
        public TextView btnAgree;
        public View linearBtns;
        public View linearOpResultTips;
        public TextView tvOpResultTips;
    }
}
