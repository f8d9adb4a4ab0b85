/*
 * Lists and pages the courses a student can browse, found either by a search keyword or by a
 * subject and book edition pair. After the pager is built, loading runs downloadIds, then
 * downloadSubject, then downloadCanJoinCourseIDList, then refreshList. The published subjects are
 * fetched only while isReReadSubjects is set. The matching course ids are stored in mListIds, and
 * refreshList turns the current page of those ids into full course records that it appends to the
 * pager. The search setters only change this shared state and do not start a load.
 */
package com.teltatro.android.student.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.CourseIndexAdapter;
import com.teltatro.android.student.base.fragment.MainActivityFragment;
import com.teltatro.android.student.common.AppUpgrade;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.receive.course.ReceiveCourseIdsGetAllByConditionV2;
import com.teltatro.android.student.model.receive.course.ReceiveCourseInfoGetByIds;
import com.teltatro.android.student.model.receive.course.ReceiveGetAllPublishSubject;
import com.teltatro.android.student.model.receive.course.ReceiveQueryCanJoinCourseIDList;
import com.teltatro.android.student.model.send.course.SendCourseIdsGetAllByConditionV2;
import com.teltatro.android.student.model.send.course.SendCourseInfoGetByIds;
import com.teltatro.android.student.model.send.course.SendGetAllPublishSubject;
import com.teltatro.android.student.model.send.course.SendQueryCanJoinCourseIDList;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;

public class CourseIndex extends
		MainActivityFragment
		 {
	// 分页部分
	private PcxPager<CourseIndexAdapter, Course> mPcxPager;

	/**
	 * Returns the pager, which stays null until initView has run.
	 */
	public PcxPager<CourseIndexAdapter, Course> getmPcxPager() {
		return mPcxPager;
	}

	private View linearSearch;

	private TextView tvHintKey;
	
	/**
	 * When true the id list comes from the keyword query; when false it comes from the subject and
	 * book edition condition query.
	 */
	private boolean isKeySearchType = true;
	
	/**
	 * While true, the next downloadSubject call fetches the published subjects first; a successful
	 * fetch clears it.
	 */
	private boolean isReReadSubjects = true;
	
	public void setIsKeySearchType(boolean isKeySearchType) {
		this.isKeySearchType = isKeySearchType;
	}

	/**
	 * Order matters here: setCurrentSearchKey clears isReReadSubjects, so the flag is set back to
	 * true afterwards, making the next load fetch subjects again with an empty keyword.
	 */
	public void reReadSubjects() {
		mActivity.createProgressBar();
		setCurrentSearchKey("");
		this.isReReadSubjects=true;
	}

	/**
	 * Switches to condition search and skips the subject fetch; both ids start as null and are
	 * passed as-is to SendCourseIdsGetAllByConditionV2.
	 */
	public void setCurrentSearchIds(String subjectId, String bookEditionId) {
		this.isKeySearchType = false;
		this.currentSubjectId = subjectId;
		this.currentBookEditionId = bookEditionId;
		isReReadSubjects = false;
	}

	/**
	 * Writes to tvHintKey, so it must only be called after initView has found that view. A
	 * non-empty key is shown in the input text colour, and an empty key restores the placeholder
	 * hint in the hint colour.
	 */
	public void setCurrentSearchKey(String key) {
		this.isKeySearchType = true;
		this.isReReadSubjects = false;
		this.currentSearchKey = key;
		if (!Util.stringIsEmpty(this.currentSearchKey)) {
			tvHintKey.setText(currentSearchKey);
			tvHintKey.setTextColor(Util.getColor(mContext,
					R.color.noBgColorEditTextColor));
		} else {
			tvHintKey.setText("想学什么课，搜搜呗！");
			tvHintKey.setTextColor(Util.getColor(mContext,
					R.color.textColorHint));
		}

	}

	/**
	 * These defaults give a keyword search with an empty key until a setter changes them.
	 */
	private String currentSearchKey = "";
	private String currentSubjectId = null;
	private String currentBookEditionId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_course_index, container,
				false);
		initContentView();
		initView();
		refreshAll();
		return mView;
	}

	@Override
	protected void initView() {

		mActivity.setBtnAddVisibility(View.GONE);
		mActivity.setBtnSearchVisibility(View.VISIBLE);
		linearSearch = mView.findViewById(R.id.linearSearch);
		linearSearch.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				showSearch();
			}
		});

		tvHintKey = (TextView) mView.findViewById(R.id.tvHintKey);

		// The adapter starts with an empty list; rows arrive later through mPcxPager.append in
		// refreshList.
		mPcxPager = new PcxPager<CourseIndexAdapter, Course>(mFragment,
				new CourseIndexAdapter(mContext, new ArrayList<Course>()));
		mPcxPager.setEmptyMessage("暂无课程,点击重新加载");
		mPcxPager.setIsPullDownRefreshAll(true);
		mPcxPager
				.setOnItemClickListener(new
											OnSingleItemClickListener() {

									 @Override
									 public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {

										 Course item = (Course) parent
												 .getItemAtPosition(position);
										 // The course id goes under the same extra key that
										 // CourseInfo reads in onCreate.
										 Intent intent = new Intent(mContext,
												 CourseInfo.class);
										 intent.putExtra(
												 "intentPutExtraNameCourseId",
												 item.id);
										 startActivity(intent);
									 }
				});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the host activity's add and search buttons are
		// reset to the same state initView sets.
		if (!hidden) {
			mActivity.setBtnAddVisibility(View.GONE);
			mActivity.setBtnSearchVisibility(View.VISIBLE);
		}
	}

	@Override
	public void downloadIds() {
		// The base download step runs first; the course-specific chain then starts from the
		// subject check.
		super.downloadIds();
		downloadSubject();
	}

	@Override
	public void refreshList(final int pullType) {

		// 获取列表信息的IDS
		SendCourseInfoGetByIds sender = new SendCourseInfoGetByIds(
				mPcxPager.currentListIds(mListIds, pullType));
		sender.send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(
				mFragment, mPcxPager) {

			@Override
			public void onSuccess(ReceiveCourseInfoGetByIds response) {
				mPcxPager.append(response, pullType);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Each time a page request finishes, an app upgrade check is started.
				new AppUpgrade(mActivity).check();
			}
		});

	}

	private void showSearch() {
	}

	private void downloadCanJoinCourseIDList() {
		// The branch depends on which setter ran last: setCurrentSearchKey selects the keyword
		// query and setCurrentSearchIds selects the condition query.
		if (isKeySearchType) {
			SendQueryCanJoinCourseIDList sender = new SendQueryCanJoinCourseIDList(
					currentSearchKey);
			sender.send(new ApiReceiveHandler<ReceiveQueryCanJoinCourseIDList>(
					mFragment, mPcxPager) {

				@Override
				public void onSuccess(ReceiveQueryCanJoinCourseIDList receive) {
					// On an error or an empty result the id list is emptied instead of being left
					// as it was, reusing the existing list when there is one, so refreshList(1)
					// does not page through ids from an earlier search.
					if (receiveNoError(receive)
							&& Util.listNoEmpty(receive.result)) {
						mListIds = receive.result;
					} else if (mListIds != null) {
						mListIds.clear();
					} else {
						mListIds = new ArrayList<String>();
					}
					refreshList(1);
				}

				@Override
				public void onFinish() {
					// 加载状态由 refreshList 结束
				}
			});
		} else {
			SendCourseIdsGetAllByConditionV2 sender = new SendCourseIdsGetAllByConditionV2(
					currentSubjectId, currentBookEditionId);
			sender.send(new ApiReceiveHandler<ReceiveCourseIdsGetAllByConditionV2>(
					mFragment, mPcxPager) {

				@Override
				public void onSuccess(
						ReceiveCourseIdsGetAllByConditionV2 receive) {
					// Same handling as the keyword branch: an error or empty result leaves
					// mListIds empty before the first page is requested.
					if (receiveNoError(receive)
							&& Util.listNoEmpty(receive.result)) {
						mListIds = receive.result;
					} else if (mListIds != null) {
						mListIds.clear();
					} else {
						mListIds = new ArrayList<String>();
					}
					refreshList(1);
				}


				@Override
				public void onFinish() {
					// 加载状态由 refreshList 结束
				}
			});
		}
	}

	private void downloadSubject() {
		if (isReReadSubjects) {
			SendGetAllPublishSubject sender = new SendGetAllPublishSubject();
			sender.send(new ApiReceiveHandler<ReceiveGetAllPublishSubject>(
					mFragment) {

				@Override
				public void onSuccess(ReceiveGetAllPublishSubject receive) {
					// On success the subjects are handed to the activity and the flag is cleared,
					// so later loads skip this request and go straight to the id query.
					if (receiveNoError(receive) && receive.result != null) {
						mContentView.hideEmptyView();
						mActivity.setSubjects(receive.result);
						isReReadSubjects = false;
						downloadCanJoinCourseIDList();
					} else {
						// The base finish step is called directly here because the overridden
						// onFinish below only cancels the progress dialogs and never calls it.
						super.onFinish();
						mContentView.showEmptyView();
					}
				}

				@Override
				public void onFailure(String data, Throwable error) {
					super.onFailure(data, error);
					mContentView.showEmptyView();
				}

				@Override
				public void onFinish() {
					mActivity.cancelProgress();
					mActivity.cancelFixedProgress();
				}

			});
		} else {
			// The subjects are already loaded, so the chain goes straight to the id query.
			mContentView.hideEmptyView();
			downloadCanJoinCourseIDList();
		}
	}

}
