/*
 * Boolean outcome of reviewing a parent's request to join; result stays null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 审核家长的申请，同意加入或拒绝加入
 */
public class ReceiveLinkRelationApprove extends BaseReceive {

    public Boolean result;
}
