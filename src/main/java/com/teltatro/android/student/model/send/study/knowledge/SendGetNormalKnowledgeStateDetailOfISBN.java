/*
 * Builds the request for reportWrapper.getNormalKnowledgeStateDetailOfISBN from an ISBN, a user
 * id, a section id and a Boolean section flag, sent in that order. It extends
 * BaseSendYesUserExtend, yet the constructor takes no user info: setUserExtender fills a private
 * field that the overridden getUserExtend returns, so the getter yields null until the setter has
 * been called.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendYesUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailOfISBN;

public class SendGetNormalKnowledgeStateDetailOfISBN extends BaseSendYesUserExtend{
	
	private UserExtend userExtender;
	
	public void setUserExtender(UserExtend userExtender) {
		this.userExtender = userExtender;
	}
	
	String isbn;
	String userId;
	String sectionId;
	Boolean sectionFlag;

	public SendGetNormalKnowledgeStateDetailOfISBN(String isbn,String userId,String sectionId,Boolean sectionFlag) {
		super();
		this.isbn = isbn;
		this.userId = userId;
		this.sectionId = sectionId;
		this.sectionFlag = sectionFlag;
	}

	@Override
	public UserExtend getUserExtend() {
		return userExtender;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.getNormalKnowledgeStateDetailOfISBN";
	}
	
	@Override
	protected void createContainer() {
		sendData.params.add(isbn);
		sendData.params.add(userId);
		sendData.params.add(sectionId);
		sendData.params.add(sectionFlag);
		
	}
	
	public void send(ApiReceiveHandler<ReceiveGetNormalKnowledgeStateDetailOfISBN> handler){
		doApiPost(handler);
	}
	
}
