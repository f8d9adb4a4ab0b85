/*
 * Requests "studyGuideWrapper.getReferenceAnswersListByQidQsIds" with one Hashtable of string
 * pairs as its only param. The user context is passed to BaseSendStudyCenter.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetReferenceAnswersListByQidQsIds;

import java.util.Hashtable;

public class SendGetReferenceAnswersListByQidQsIds extends BaseSendStudyCenter{
	
	/**
	 * The caller's table itself is kept, not a copy. Hashtable rejects null keys and values, so
	 * every entry is non-null.
	 */
	Hashtable<String,String> ht;

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getReferenceAnswersListByQidQsIds";
	}

	@Override
	protected void createContainer() {
		// The whole table is sent as a single param.
		sendData.params.add(ht);
	}
	
	public SendGetReferenceAnswersListByQidQsIds(Hashtable<String,String> ht,UserExtend userExtend) {
		super(userExtend);
		this.ht = ht;
	}
	
	public void send(ApiReceiveHandler<ReceiveGetReferenceAnswersListByQidQsIds> handler) {
		doApiPost(handler);
	}
}
