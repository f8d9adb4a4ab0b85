/*
 * Lists a student's knowledge points with their grades, grouped under the items of a scroll bar.
 * On load, addParallels queues a knowledge-state request for the book; its serial stage turns the
 * result into scroll items and picks the current item, keeping a previous choice or else taking
 * the first. From that item it derives the knowledge ids and chains a grades request, whose result
 * postResult appends to the pager. Tapping a scroll item clears the pager and calls
 * refreshList(1), which rebuilds the ids from the stored book result and sends the grades request
 * directly. Tapping a list row opens KnowledgeAnalysisDetails for that row's wrapper.
 */
package com.teltatro.android.student.activity.study.knowldeganalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.KnowledgeAnalysisAdapter;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailOfISBN;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.send.study.knowledge.SendGetNormalKnowledgeStateDetailOfISBN;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点
 */
public class KnowledgeAnalysis extends StudyMainActivityFragment {
	
    /**
     * Shown with numbering and disabled until a grades request finishes; postResult and
     * refreshList's onFinish re-enable it.
     */
    private UniqueScrollView fUniqueScrollView;
	
	/**
	 * Keys that tag each queued request, so that postResult can pull the matching receive out of
	 * pResults through handler.getReceive.
	 */
	String keyOfISBN = "keyOfISBN";
	String keyOfLoList = "keyOfLoList";
	
    /**
     * Last successful book-level result, set by the serial stage; refreshList reads it to
     * recompute the ids for page 1, so it stays null until the first load succeeds.
     */
    ReceiveGetNormalKnowledgeStateDetailOfISBN fReceive = null;
	
	private KnowledgeBll fKnowledgeBll = new KnowledgeBll();
	private ArrayList<UniqueScrollViewItem> fScrollItems = null;
	private PcxPager<KnowledgeAnalysisAdapter, KnowledgeGradesWrapper> fPcxPager = null;
	private KnowledgeAnalysisAdapter fKnowledgeAnalysisAdapter = null;
	
	/**
	 * Kept across reloads: the serial stage only falls back to the first scroll item while this is
	 * null.
	 */
	private UniqueScrollViewItem currentUniqueScrollViewItem = null;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_knowldeg_analysis, container, false);
		initContentView();
        return mView;
    }
	
	@Override
	protected void initView() {
        fUniqueScrollView = (UniqueScrollView) mView.findViewById(R.id.itemScrollView);
        fUniqueScrollView.setItemsEnabled(false);
        fUniqueScrollView.setIsShowNumber(true);
        fKnowledgeAnalysisAdapter = new KnowledgeAnalysisAdapter(mContext, null);
        fKnowledgeAnalysisAdapter.setKnowledgeBll(fKnowledgeBll);
        // The pager holds the adapter and the paging state; currentListIds and append below both
        // work against it.
        fPcxPager = new PcxPager<KnowledgeAnalysisAdapter, KnowledgeGradesWrapper>(mFragment, fKnowledgeAnalysisAdapter);
        fPcxPager.setDividerHeight(4);
        fPcxPager.setEmptyMessage("还没有知识点,点击重新加载");
        fPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view,
                                          int position, long id) {
                // The row's wrapper travels as a serializable extra under the key that
                // KnowledgeAnalysisDetails.getIntentExtra reads back.
                KnowledgeGradesWrapper temp = (KnowledgeGradesWrapper) parent.getItemAtPosition(position);
                IntentParams params = new IntentParams();
                params.addSerializable("intentPutExtraNameKnowledgeGradesWrapper", temp);
                startStudySubActivity(KnowledgeAnalysisDetails.class, params);
            }
        });
	}
	
	@Override
    protected void addParallels() {
        addGetNormalKnowledgeStateDetailOfISBNParallel();
	}

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // With no grades request chained (book request failed or no scroll items),
        // listReceiveNoError decides whether the pager is filled or shows its empty view.
        ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = handler.getReceive(pResults, keyOfLoList);
        mContentView.hideEmptyView();
        if(listReceiveNoError(receiveKnowledgeGradesOfLoList)){
            ArrayList<KnowledgeGradesWrapper> knowledgeList = receiveKnowledgeGradesOfLoList.result;
            fKnowledgeAnalysisAdapter.setUserExtender(mValues.userExtend);
            // After a test, assignment or payment refresh, pull type 11 is passed instead of 1; it
            // matches the id list the serial stage built with currentListBeforeIds.
            if(isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()){
                fPcxPager.append(knowledgeList, 11);
            }
            else{
                fPcxPager.append(knowledgeList, 1);
            }
        }
        else{
            fPcxPager.setEmptyViewVisibility();
        }
        // These run on success and failure alike, so the scroll bar never stays disabled after the
        // chained load.
        fUniqueScrollView.setItemsEnabled(true);
        testOrAssignmentRefreshToStop();
        paySuccessRefreshToStop();
    }

    @Override
    public int getMustLoginCode() {
        return 10009;
    }
	
	/**
	 * The grades serial is attached before the request is added to mParallels, so it runs on the
	 * book result once that arrives.
	 */
	private void addGetNormalKnowledgeStateDetailOfISBNParallel(){
		SendGetNormalKnowledgeStateDetailOfISBN sendOfIsbn = new 
                SendGetNormalKnowledgeStateDetailOfISBN(mValues.userExtend.isbn, mValues.userExtend.userId, mValues.userExtend.sectionId, false);
		sendOfIsbn.setUserExtender(mValues.userExtend);
		Parallel pIsbn = new Parallel<>(sendOfIsbn, ReceiveGetNormalKnowledgeStateDetailOfISBN.class, keyOfISBN);
		addKnowledgeGradesOfLoList(pIsbn);
		mParallels.add(pIsbn);
	}

	private void addKnowledgeGradesOfLoList(Parallel pOfIsbn){
		pOfIsbn.addSerial(new SerialHandler<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList, ReceiveGetNormalKnowledgeStateDetailOfISBN>(){
			@Override
			public Parallel createParallel(
                    ReceiveGetNormalKnowledgeStateDetailOfISBN isbnReceive) {
				Parallel pOfLoList = null;
				// On a failed book result the method returns null and no grades request is
				// chained.
				if(receiveNoError(isbnReceive)){
					fScrollItems = fKnowledgeBll.convertScrollItem(isbnReceive);
                    fUniqueScrollView.setItems(fScrollItems, new UniqueScrollViewItemClickHandler() {
                        @Override
                        public void onClick(UniqueScrollViewItem item) {
                            fUniqueScrollView.setCurrent(item);
                            setCurrentUniqueScrollViewItem(item);
                            // The list is cleared first so that page 1 for the newly chosen item
                            // does not append to the rows of the old one.
                            fPcxPager.clrItems();
                            fPcxPager.refreshList(1);
                        }
                    });
					fReceive = isbnReceive;
					if(Util.listNoEmpty(fScrollItems)){
                        if(currentUniqueScrollViewItem == null){
                            setCurrentUniqueScrollViewItem(fScrollItems.get(0));
                        }
						fUniqueScrollView.setCurrent(currentUniqueScrollViewItem);
						// mListIds is shared with refreshList, which pages through it for pull
						// types other than 1.
						mListIds = fKnowledgeBll.getCurrentKnowledgeIds(isbnReceive, currentUniqueScrollViewItem);
                        ArrayList<String> searchIds;
                        // In refresh mode the ids come from currentListBeforeIds, presumably to
                        // reload rows already shown; otherwise only page 1 is requested.
                        if(isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()){
                            searchIds = fPcxPager.currentListBeforeIds(mListIds);
                        }
                        else{
                            searchIds = fPcxPager.currentListIds(mListIds, 1);
                        }
						SendKnowledgeGradesOfLoList sendOfLoList = new 
								SendKnowledgeGradesOfLoList(mValues.userExtend, searchIds, false, mValues.userExtend.userId);
						pOfLoList = new Parallel<>(sendOfLoList, ReceiveKnowledgeGradesOfLoList.class, keyOfLoList);
					}
				}
				return pOfLoList;
			}
		});
	}
	
	@Override
    public void refreshList(int pullType) {
        // A request is sent only while goLogin() returns false.
        if(!goLogin()){
            fUniqueScrollView.setItemsEnabled(false);
            // Only pull type 1 rebuilds mListIds from fReceive; other pull types, or a null
            // current item, page through the ids from the last build.
            if(currentUniqueScrollViewItem != null){
                if(pullType == 1){
                    mListIds = fKnowledgeBll.getCurrentKnowledgeIds(fReceive, currentUniqueScrollViewItem);
                }
            }
            SendKnowledgeGradesOfLoList sendOfLoList = new
                    SendKnowledgeGradesOfLoList(mValues.userExtend, fPcxPager.currentListIds(mListIds, pullType), false, currentUser.userId);
            sendOfLoList
                    .send(new ApiReceiveHandler<ReceiveKnowledgeGradesOfLoList>(mFragment, fPcxPager){

                        // Appends a null list with the same pull type, so the pager handles a
                        // failure through the same path as an empty page.
                        private void addZeroItems(){

                            ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
                            fKnowledgeAnalysisAdapter.setUserExtender(mValues.userExtend);
                            fPcxPager.append(knowledgeList, pullType);
                        }

                        @Override
                        public void onSuccess(
                                ReceiveKnowledgeGradesOfLoList receive) {
                            fKnowledgeAnalysisAdapter.setUserExtender(mValues.userExtend);
                            fPcxPager.append(receive, pullType);
                        }

                        @Override
                        public void onFailure(String message, Throwable throwable) {
                            // The base handling runs first; the null append follows.
                            super.onFailure(message, throwable);
                            addZeroItems();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish re-enables the scroll bar and ends the pull-to-refresh
                            // whichever way the request ended.
                            fUniqueScrollView.setItemsEnabled(true);
                            fPcxPager.onRefreshComplete();
                            super.onFinish();
                        }
                    });
        }
    }

    private void setCurrentUniqueScrollViewItem(UniqueScrollViewItem currentUniqueScrollViewItem) {
        this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        // Both refresh hooks rerun the full load; postResult then sees the refresh flags and uses
        // pull type 11.
        refreshAll();
    }

    @Override
    protected void onPaySuccessAfterDoRefresh() {
        refreshAll();
    }
}
