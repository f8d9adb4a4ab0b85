/*
 * Connects the image-picking controls of a host layout to an image grid. It looks up
 * lineImageList, imageGridview, ibPaiZhao and ibTuPian and holds the items in a
 * SelectedImgGridViewAdapter, whose mData list is the one list every method reads and changes. One
 * button starts a camera capture into a fixed file under the DCIM root with request 10002. The
 * other opens SelectingImg with request 10003. setPaiZhaoRequest and setSelectedTuPian take those
 * result intents and change the list. Each change ends with a message to imageHandler, which
 * refreshes the grid and resizes its container.
 */
package com.teltatro.android.student.widget.pcxphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.widget.photograph.SelectImageItem;
import com.teltatro.android.student.widget.photograph.SelectingImg;
import com.teltatro.android.student.widget.photograph.ShowPicActivity;

import java.io.File;
import java.util.ArrayList;

public class PcxPhone {
	private Activity currentActivity;
	private LinearLayout lineImageList;
	private GridView imageGridView;
	private SelectedImgGridViewAdapter imageAdapter;
	
	private ImageButton ibPaiZhao, ibTuPian;
	/**
	 * The constructors overwrite this, and any value below 1 is raised to 1.
	 */
	private int currentMaxPicCount = 9;

	/**
	 * Passed to SelectingImg as "isSelectHeader"; the View-based constructor always sets it to
	 * false.
	 */
	private boolean mIsSelectHeader=false;
	// Refreshes the grid and resizes the list to fit three images per row
	Handler imageHandler = new Handler() {
		 // Handler() binds to the looper of the thread that creates PcxPhone, so that thread must
		 // be the UI thread for the view calls here.
		 @Override
		 public void handleMessage(Message msg) {
		  imageAdapter.notifyDataSetChanged();
		  if(imageAdapter.mData!=null){
			  int count = imageAdapter.mData.size();
			  int colCount=3;
			  // Three cells per row, 75dp each: 7 items gives 7/3 = 2 plus 1 for the remainder, so
			  // 3 rows and 225dp.
			  int rowCount=count/colCount;
			  if(count%colCount>0)
				  rowCount++;
			  
			  int h = Util.dip2px(currentActivity,rowCount*75);
		      // Keeps the container's current measured width and changes only its height.
		      lineImageList.setLayoutParams(new LinearLayout.LayoutParams(lineImageList.getWidth(),h));
		  }
		 }
	};

	public PcxPhone(Activity activity,int maxPicCount,boolean isSelectHeader){
		currentMaxPicCount=maxPicCount;
		currentActivity = activity;	
		mIsSelectHeader=isSelectHeader;
		if(currentMaxPicCount<1)
			currentMaxPicCount=1;
		lineImageList = (LinearLayout)currentActivity.findViewById(R.id.lineImageList);	
		imageGridView = (GridView)currentActivity.findViewById(R.id.imageGridview);
		imageAdapter = new SelectedImgGridViewAdapter(currentActivity,new ArrayList<SelectImageItem>());
		// The adapter gets itself and the container so its delete icon can refresh and resize the
		// grid with the same rule as imageHandler.
		imageAdapter.selfAdaper=imageAdapter;
		imageAdapter.lineImageList=lineImageList;
		ibPaiZhao = (ImageButton)currentActivity.findViewById(R.id.ibPaiZhao);
      	ibTuPian = (ImageButton)currentActivity.findViewById(R.id.ibTuPian);
		imageGridView.setAdapter(imageAdapter);
		settingEvent();
	}

	public PcxPhone(Activity activity,View activityView,int maxPicCount){
		mIsSelectHeader=false;
		currentMaxPicCount=maxPicCount;
		currentActivity = activity;		
		if(currentMaxPicCount<1)
			currentMaxPicCount=1;
		// Views are looked up inside activityView rather than the activity's content.
		lineImageList = (LinearLayout)activityView.findViewById(R.id.lineImageList);
		imageGridView = (GridView)activityView.findViewById(R.id.imageGridview);
		imageAdapter = new SelectedImgGridViewAdapter(currentActivity,new ArrayList<SelectImageItem>());
		imageAdapter.selfAdaper=imageAdapter;
		imageAdapter.lineImageList=lineImageList;
		ibPaiZhao = (ImageButton)activityView.findViewById(R.id.ibPaiZhao);
		ibTuPian = (ImageButton)activityView.findViewById(R.id.ibTuPian);
		imageGridView.setAdapter(imageAdapter);
		settingEvent();
	}
	
	public PcxPhone(Activity activity,int maxPicCount){
		this(activity,maxPicCount,false);
	}
	
	/**
	 * performClick goes through the same SD card and count checks as a real tap.
	 */
	public void toPaiZhao(){
		ibPaiZhao.performClick();
	}

	public void toTuPian(){
		ibTuPian.performClick();
	}
	
	private void settingEvent(){
		ibPaiZhao.setOnClickListener(new OnSingleClickListener() {
			public void onSingleClick(View v) {
				if (!Util.sdCardExist())
					toastMakeText("sd卡不可用！");
				else{
					// With a maximum of 1 the camera is always allowed, even when an image is
					// already listed. Otherwise it is allowed only while the list is below the
					// maximum: with 9 allowed and 9 listed, a message is shown instead.
					if(currentMaxPicCount<=1){
						paiZhaoImgClick(currentActivity);
					}else{
						if(imageAdapter.mData!=null && imageAdapter.mData.size()<currentMaxPicCount){
							paiZhaoImgClick(currentActivity);	
						}else{
							Util.showMessage(currentActivity, "", "最多可以选择"+currentMaxPicCount+"张图片,请删除部份图片后再使用拍照添加图片", true, null, "",null);	
						}
					}
				}
			}
		});

		ibTuPian.setOnClickListener(new OnSingleClickListener() {
			public void onSingleClick(View v) {
				if (!Util.sdCardExist()) {
					toastMakeText("sd卡不可用！");
				} else {
					Intent intent=new Intent(currentActivity, SelectingImg.class);
					intent.putExtra("maxPicCount", currentMaxPicCount);
					// The current list goes to the picker so it opens with those items; its result
					// returns under 10003.
					intent.putExtra("keySelectedImageDatalist",imageAdapter.mData);
					intent.putExtra("isSelectHeader", mIsSelectHeader);
					currentActivity.startActivityForResult(intent, 10003);					
				}
			}
		});
		
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read before the mData null check below, and an item with an empty
				// Path only shows a toast.
				SelectImageItem currentPreviewImgPath=imageAdapter.mData.get(position);
				if(TextUtils.isEmpty(currentPreviewImgPath.Path))
					toastMakeText("请点击要预览的缩略图！");
				else{
					Util.hideSoftInput(currentActivity);
					if(imageAdapter.mData!=null && imageAdapter.mData.size()>0){
						if(currentPreviewImgPath.Type==2){		
							Uri uri = Uri.parse("file://"+currentPreviewImgPath.Path);
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.setDataAndType(uri, "video/mp4");
							currentActivity.startActivity(mIntent);
						}
						else{
							Intent intent = new Intent(currentActivity,ShowPicActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("currentPreviewImgPath", currentPreviewImgPath);					
							
							intent.putExtras(bundle);
							currentActivity.startActivity(intent);
						}
					}
				}
				
			}
		});
	}

	public void setSelectedTuPian(Intent data) {
		ArrayList<SelectImageItem> selectedList = (ArrayList<SelectImageItem>)data.getSerializableExtra("keySelectedImageDatalist");
		// Replaces the whole list with the picker's returned list.
		imageAdapter.mData.clear();
		imageAdapter.mData.addAll(selectedList);
		imageLoading();
	}
	
	public void setSelectedTuPian(ArrayList<SelectImageItem> selectedList,boolean isClear) {
		if(isClear)
			imageAdapter.mData.clear();
		imageAdapter.mData.addAll(selectedList);
		imageLoading();
	}
	
	public void setPaiZhaoRequest(Intent data,boolean isClear){
		// An empty name from saving the capture adds nothing.
		String lastName=setPaiZhaoRequest(data,currentActivity);
		if(!Util.stringIsEmpty(lastName)){
			SelectImageItem tempLastName = new SelectImageItem();
			tempLastName.Path=lastName;
			paiZhaoLoading(tempLastName,isClear);
		}
	}
	
	/**
	 * The list is changed on the main thread, through imageHandler, which then refreshes and resizes the
	 * grid.
	 */
	public void paiZhaoLoading(final SelectImageItem path,final boolean isClear){
		imageHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isClear)
					imageAdapter.mData.clear();
				// The refresh message is queued behind this runnable on the same handler, so
				// handleMessage sees the added item.
				imageAdapter.mData.add(path);
				Message message = new Message();		
				imageHandler.sendMessage(message);
			}
		});
	}
	private void imageLoading(){
		// Only the message is sent from the new thread; handleMessage still runs on imageHandler's
		// looper, after the caller has changed the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();		
				imageHandler.sendMessage(message);
			}
		}).start();
	}

	private void toastMakeText(String msg) {
		Util.toastMakeText(currentActivity, msg, Toast.LENGTH_LONG);
	}
	
	public ArrayList<SelectImageItem> getImageList()
	{
		// Returns the adapter's own list, so changes made through it skip the grid refresh and
		// resize.
		return imageAdapter.mData;
	}

	private static String setPaiZhaoRequest(Intent data,Context mContext) {
		// The same fixed file that paiZhaoImgClick gives the camera, so each capture overwrites
		// the previous one. The file is deleted once it has been saved again.
		String path = Util.appSaveMediaDirectoryDcimRoot()
				+ "PcxStudentCamera.jpg";
		String lastName =  Util.saveImg(mContext, Util.localImgToBitmap(path),"");
		Util.deleteFile(mContext, new File(path));
		return lastName;
	}

	private static void paiZhaoImgClick(Activity mActivity) {
			if (!Util.sdCardExist())
				Util.toastMakeText(mActivity, "sd卡不可用！", Toast.LENGTH_LONG);
			else {
				// "output" is the camera's target-file extra; the DCIM directory is created first
				// so the camera can write there.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				String path = Util.appSaveMediaDirectoryDcimRoot();
				Util.createDir(path);
				intent.putExtra("output",Uri.fromFile(new File(path + "PcxStudentCamera.jpg")));
				intent.putExtra("android.intent.extra.videoQuality", 0);	
				intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());  
				mActivity.startActivityForResult(intent,10002);
			}			
	}
	

}
