/*
 * Lets the user crop an already selected image and make the crop the current user's profile image.
 * getIntentExtra takes the image item from the intent. initView shows that image in a
 * ClipImageLayout. Tapping OK runs clipAndSave, which crops, saves and uploads the image. When the
 * upload succeeds, editInfo1 fetches the user's record and editInfo2 saves it with the returned
 * URL. The progress bar is created when the upload starts. Every failure branch after that cancels
 * it through toastTextFailAndCancelFixedProgress; the success branch ends by broadcasting and
 * calling finish().
 */
package com.teltatro.android.student.widget.pcxphone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.SubmitErrorReportBll;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.HttpUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByIds;
import com.teltatro.android.student.model.receive.account.ReceiveUsersInfoEdit;
import com.teltatro.android.student.model.send.account.SendUsersByIds;
import com.teltatro.android.student.model.send.account.SendUsersInfoEdit;
import com.teltatro.android.student.widget.pcxheader.ClipImageLayout;
import com.teltatro.android.student.widget.photograph.SelectImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 编辑头像
 */
public class EditHeader extends BaseActivity   {
	
	private View tvCancel, tvOk;
	
	private ClipImageLayout clipImageLayout = null;
	/**
	 * Set only in getIntentExtra, which rejects a null item or an empty Path, so later code reads
	 * imageItem.Path without checking it.
	 */
	private SelectImageItem imageItem=null;
    /**
     * Read from the intent and false by default; when true, the source image file is deleted once
     * the upload finishes.
     */
    private boolean isFaceImgPaiZhao=false;
	
	/**
	 * Used only to pull the image URL out of the upload response text.
	 */
	private SubmitErrorReportBll submitErrorReportBll = new SubmitErrorReportBll();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_header,
				R.string.title_activity_edit_header);
	}
	

	@Override
	public boolean getIntentExtra(Intent intent) {
		isFaceImgPaiZhao=intent.getBooleanExtra("intentPutExtraNameIsFaceImgPaiZhao", false);
		imageItem=(SelectImageItem)intent.getSerializableExtra("keyCurrentSelectedmgPath");
		// A missing item or empty path shows an error and returns false, so nothing here goes on
		// with a null imageItem.
		if(imageItem==null || Util.stringIsEmpty(imageItem.Path)){
			showErrorAndFinish(pcxGetString(R.string.error_param));
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		// When goLogin(10004) returns true the method returns before any listener is set;
		// onActivityResult runs initView again when it receives 10004.
		if(goLogin(10004))
			return;
		tvCancel = findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new OnSingleClickListener(1) {
			public void onSingleClick(View v) {
				subBackClick(v);
			}
		});
		tvOk = findViewById(R.id.tvOk);
		tvOk.setOnClickListener(new OnSingleClickListener() {
			public void onSingleClick(View v) {
				
				clipAndSave();
			}
		});
		
		clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		
		Bitmap bitmap =null;
		try {
			// Util.reCutImageSize is given 1280. A null bitmap leaves the layout empty, and an
			// IOException only goes to Util.doException, so the screen still opens without an
			// image.
			bitmap = Util.reCutImageSize(imageItem.Path, 1280);
			if(bitmap!=null)
				clipImageLayout.setZoomImage(bitmap);
		} catch (IOException e) {
			Util.doException(e);
		}
	}
	
	private void clipAndSave(){
		if(goLogin(10005))
			return;
		if(Util.sdCardExist()){
			Bitmap bitmap = clipImageLayout.clip();
			// Stays empty when clip() returns null or saveImg gives no name, which leads to the
			// failure toast at the outer else.
			String lastName = "";
			if(bitmap!=null){
				lastName = Util.saveImg(mContext, bitmap, "ht");
				if(!Util.stringIsEmpty(lastName)){
					File bitmapImg = new File(lastName);
					if (bitmapImg.exists()) {
						// The saved crop is copied through Util.copyImage with 1280. Only when the
						// copy returns a name does lastName switch to it and the first file get
						// deleted; otherwise the first saved file is uploaded as it is.
						String faceImgFileName = Util.copyImage(mContext, lastName, 1280, "copyht");
						if(!Util.stringIsEmpty(faceImgFileName)){
							lastName=faceImgFileName;
							Util.deleteFile(mContext, bitmapImg);
						}
					}
				}
			}
			if(!Util.stringIsEmpty(lastName)){
				final File submitImgFile = new File(lastName);				
				if(submitImgFile.exists()){			
					String urlString = Config.uploadImageUrl;
					RequestParams params = new RequestParams();
					try {
						// A FileNotFoundException here returns before any request or progress bar,
						// so only the plain failure toast is needed.
						params.put("FileData", submitImgFile);
						params.put("folder", "header/upload/" + currentUser.userId);
						params.put("isfullpath", "1");
					} catch (FileNotFoundException e) {
						Util.doException(e);
						toastTextFail();
						return;
					}			
					TextHttpResponseHandler res = new TextHttpResponseHandler() {
						// Starts the progress bar that the failure paths below, and in editInfo1
						// and editInfo2, must cancel.
						public void onStart() {
							createFixedProgressBar();
						};
						@Override
						public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseBody, Throwable throwable) {
							toastTextFailAndCancelFixedProgress();						
						}

						@Override
						public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseBody) {
							// An empty parsed URL counts as a failed upload even with a success
							// status.
							String faceImgUrl = submitErrorReportBll.analysisUploadAfterImageUrl(responseBody);
							if(!Util.stringIsEmpty(faceImgUrl)){
								editInfo1(faceImgUrl);
							}
							else {
								toastTextFailAndCancelFixedProgress();	
							}
						}	
						@Override
						public void onFinish() {
							// Runs after success or failure. It deletes the uploaded copy, plus
							// the source file when isFaceImgPaiZhao is set. A deletion exception
							// is only logged, so super.onFinish() still runs.
							try{	
								Util.deleteFile(mContext, submitImgFile);
								if(isFaceImgPaiZhao)
									Util.deleteFile(mContext, new File(imageItem.Path));
							}catch (Exception e) {
								Util.doException(e);
							}		
							super.onFinish();
						}
					};
					HttpUtil.post(urlString, params, res);
				}
				else {
					toastTextFail();
				}
			}else{
				toastTextFail();
			}
		}else{
			toastTextSdExist();
		}						
	}
	
	private void editInfo1(final String faceImgUrl){			
		ArrayList<String> uintIds = new ArrayList<String>();
		// Asks for exactly one id, and onSuccess edits result.get(0), the first record returned.
		uintIds.add(currentUser.userId);
		SendUsersByIds sendUsersByIds = new SendUsersByIds(uintIds);
		// onStart and onFinish are empty, so the progress bar from the upload stays up through
		// this call and editInfo2.
		sendUsersByIds.send(new ApiReceiveHandler<ReceiveUsersByIds>(mActivity,true) {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(ReceiveUsersByIds receive) {
				if(listReceiveNoError(receive)){
					Users submitUsers = receive.result.get(0);
					// Only faceImg is changed; the rest of the fetched record is sent back
					// unchanged in editInfo2.
					submitUsers.faceImg = faceImgUrl;
					editInfo2(submitUsers);				
				}else{
					toastTextFailAndCancelFixedProgress();
				}
						
			}
			
			@Override
			public void onFailure(String error, Throwable throwable) {
				toastTextFailAndCancelFixedProgress();
			}

			@Override
			public void onFinish() {
							
			}
		});	
	}
	
	private void editInfo2(Users submitUsers){			
		SendUsersInfoEdit sendUsersInfoEdit = new SendUsersInfoEdit(submitUsers);
		sendUsersInfoEdit.send(new ApiReceiveHandler<ReceiveUsersInfoEdit>(mActivity,true) {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(ReceiveUsersInfoEdit receive) {
				// Both receiveNoError and a true result are required; otherwise the failure toast
				// shows and the progress bar is cancelled.
				if(receiveNoError(receive) && receive.result ){			
					Util.sendBroadcast(mActivity, "broadcastUserInfoEditedAction");								
					finish();		
				}
				else{
					toastTextFailAndCancelFixedProgress();
				}
						
			}
		});	
	}

	
	private void toastTextSdExist(){
		toastMakeText("sd卡不可用！");				
	}
	
	private void toastTextFail(){
		toastMakeText("设置头像失败");				
	}

	private void toastTextFailAndCancelFixedProgress(){
		toastTextFail();
		cancelFixedProgress();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. 10004 reruns initView and 10005 reruns
		// clipAndSave, the same codes given to goLogin.
		switch (resultCode) {
		case 10004:
			initView();
			break;
		case 10005:
			clipAndSave();
			break;
		default:
			break;
		}
	}
	
}
