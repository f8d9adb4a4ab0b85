/*
 * Requests "client.assignmentRecommendByAssignmentId". The constructor stores four ids, two
 * Boolean flags and an Integer marking model, and passes the user context to BaseSendStudyCenter.
 * createContainer appends seven params in a fixed order, turning the flags into strings and
 * leaving the marking model as an Integer.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;

public class SendAssignmentRecommendByAssignmentId extends BaseSendStudyCenter{

	private String assignmentId;
	private String courseId;
	private String sectionId;
	private String userId;
	/**
	 * The boxed types allow null here, but createContainer calls toString on both flags, so both
	 * must be set.
	 */
	private Boolean startFlag;
	private Boolean endFlag;
	private Integer markingModel;
	
	public SendAssignmentRecommendByAssignmentId(String assignmentId,
			String courseId,
			String sectionId,
			String userId,
			Boolean startFlag,
			Boolean endFlag,
			Integer markingModel,
			UserExtend attachUserExtend) {
		super(attachUserExtend);
		this.assignmentId = assignmentId;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.userId = userId;
		this.startFlag = startFlag;
		this.endFlag = endFlag;
		this.markingModel = markingModel;
	}

	@Override
	public String apiMethod() {
		return "client.assignmentRecommendByAssignmentId";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(assignmentId);
		sendData.params.add(courseId);
		sendData.params.add(sectionId);
		sendData.params.add(userId);
		// Boolean.toString gives "true" or "false", so the flags are sent as text; a null flag
		// throws NullPointerException at this point.
		sendData.params.add(startFlag.toString());
		sendData.params.add(endFlag.toString());
		// Unlike the flags, the Integer is added without conversion.
		sendData.params.add(markingModel);
	}
	
	public void send(ApiReceiveHandler<ReceiveAssignmentRecommendByAssignmentId> handler){
		doApiPost(handler);
	}
}
