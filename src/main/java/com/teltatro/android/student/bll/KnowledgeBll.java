/*
 * Maps a knowledge point's personal score onto six levels, "0" to "5", and derives names, icons,
 * chart colours and pass checks from that level. scoreToKey turns a score into a key string,
 * knowledgeStateKey turns a key into an int, and the name, icon and colour methods turn a key into
 * display values. The standard checks compare a wrapper's level against a threshold. That
 * threshold is the caller's state when it differs from Config.improveStandardOrKpStandardNoValue.
 * Otherwise it is level 4 or level 5, depending on whether at least 40% of the list already reach
 * level 4. The class holds no state and only reads or writes fields of the objects passed in.
 */
package com.teltatro.android.student.bll;

import android.content.Context;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.extend.StandardOfLearnAndDrillCount;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetNormalKnowledgeStateDetailOfISBN;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 处理知识点
 */
public class KnowledgeBll extends BaseBll {
	
	/**
	 * Keys run from the highest level "5" down to "0"; they are also switch labels, so they must
	 * stay compile-time constants.
	 */
	public static final String scoreToKey5=  "5";
	public static final String scoreToKey4=  "4";
	public static final String scoreToKey3=  "3";
	public static final String scoreToKey2=  "2";
	public static final String scoreToKey1=  "1";
	public static final String scoreToKey0=  "0";
	
	//学习类型
	public static final int studyFlagStudy=1;//学习
	public static final int studyFlagTest=2;//测试
	public static final int studyFlagImportantStudy=3;//重点学习
	public static final int studyFlagImportantTest=4;//重点测试

	/**
	 * 转换把成绩分数Tag转成值
	 */
	public void changeKnowledgeScoreAndStateName(KnowledgeGradesWrapper knowledgeGrades){
		// A null wrapper is left untouched.
		if(knowledgeGrades!=null){
			// Normalises the score text through a double with -1.0 as fallback, e.g. "85" becomes
			// "85.0".
			knowledgeGrades.personalKnowledgeScore=String.valueOf(NumberUtil.stringToDouble(knowledgeGrades.personalKnowledgeScore,-1.0));
			knowledgeGrades.classKnowledgeScore=String.valueOf(NumberUtil.stringToDouble(knowledgeGrades.classKnowledgeScore,-1.0));
			// The key comes from the already normalised personal score only; the class score plays
			// no part in the level.
			knowledgeGrades.extStateKey=scoreToKey(knowledgeGrades);
			knowledgeGrades.extStateName=knowledgeStateName(knowledgeGrades.extStateKey);
		}
	}
	
	/**
	 * 清除当前知识点中问题错误次数
	 */
	public void clearCurrentKnowledgeOfQuestionErrorCount(KnowledgeGradesWrapper knowledgeGradesWrapper){
		if(knowledgeGradesWrapper!=null){
			knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount=0;
		}
	}
	/**
	 * 当前知识点中问题错误次数+1
	 */
	public void addCurrentKnowledgeOfQuestionErrorCount(KnowledgeGradesWrapper knowledgeGradesWrapper){
		if(knowledgeGradesWrapper!=null){
			// A negative count is reset first, so after this call the count is at least 1.
			if(knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount<0){
				knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount=0;
			}
			knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount++;
		}
	}
	/**
	 * 把知识点状态转换成滚动项目数据
	 */
	public ArrayList<UniqueScrollViewItem> convertScrollItem(ReceiveGetNormalKnowledgeStateDetailOfISBN receive){
		// An empty list is returned when the response fails Util.receiveNoError or its map is null
		// or empty.
		ArrayList<UniqueScrollViewItem> result=new ArrayList<UniqueScrollViewItem>();
		if(Util.receiveNoError(receive)){
			Map<String, String> receiveResults=receive.result;
			if(receiveResults!=null&&receiveResults.size()>0){
				Set<Entry<String,String>> set= receiveResults.entrySet();
				Iterator<Entry<String,String>> entries=set.iterator();
				String SplitChar=",";
				while(entries.hasNext()){
					Entry<String,String> entry=entries.next();				//每一项
					String value=entry.getValue();							//知识点ID
					// Only non-empty ids are counted, e.g. "12,,15" splits into three parts but
					// counts 2.
					int knowledgeIdCount=0;
					if(!Util.stringIsEmpty(value)){
						String[] knowledgeIdArray=value.split(SplitChar);
						if(knowledgeIdArray.length>0){
							for(String knowledgeId:knowledgeIdArray){
								if(!Util.stringIsEmpty(knowledgeId)){
									knowledgeIdCount++;
								}
							}
						}
					}
					// One item per map entry, in the map's iteration order, even when it has zero
					// ids; the item id is the level int, so an unrecognised key gets id 0 and name
					// "未学".
					UniqueScrollViewItem temp=new UniqueScrollViewItem(knowledgeStateKey(entry.getKey()),knowledgeStateName(entry.getKey()),knowledgeIdCount);
					result.add(temp);
				}
			}
		}
		return result;
	}

	/**
	 * 当前滚动的知识点id
	 */
	public ArrayList<String>  getCurrentKnowledgeIds(ReceiveGetNormalKnowledgeStateDetailOfISBN receive,UniqueScrollViewItem uniqueScrollViewItem){
		// Collects the ids listed under the map entry whose level int equals the item's id; the
		// item must be non-null.
		ArrayList<String> result=new ArrayList<String>();
		if(Util.receiveNoError(receive)){
			Map<String, String> receiveResults=receive.result;
			if(receiveResults!=null&&receiveResults.size()>0){
				Set<Entry<String,String>> set= receiveResults.entrySet();
				Iterator<Entry<String,String>> entries=set.iterator();
				String SplitChar=",";
				while(entries.hasNext()){
					Entry<String,String> entry=entries.next();				//每一项
					if(uniqueScrollViewItem.id==knowledgeStateKey(entry.getKey())){
						String value=entry.getValue();							//知识点ID
						if(!Util.stringIsEmpty(value)){
							String[] knowledgeIdArray=value.split(SplitChar);
							if(knowledgeIdArray.length>0){
								for(String knowledgeId:knowledgeIdArray){
									if(!Util.stringIsEmpty(knowledgeId)){
										result.add(knowledgeId);
									}
								}
							}
						}
						// Stops at the first match, so if an unrecognised key and "0" both map to
						// level 0, only whichever comes first in iteration order contributes ids.
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否达标，或者熟练
	 * @return if 知识点达标 40% || 熟练知识点 40%
	 */
	public boolean isStandardOfLearnAndDrill40PercentOf75(ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers,int improveStandardOrKpStandardState){
		boolean result=false;
		// Only computed when no explicit standard state is given; otherwise the result stays
		// false.
		if(!isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)){
			int standardOfLearnAndDrillCount=0;
			int notStandardOfLearnAndDrillCount=0;
			double totalCount=0;
			double percentStandardRequire=0.4;
			if(Util.listNoEmpty(knowledgeGradesWrappers)){
				for(KnowledgeGradesWrapper knowledgeGrades:knowledgeGradesWrappers){
					// Passing false fixes the threshold at level 4, i.e. a personal score of at
					// least 75.
					if(isStandardOfLearnAndDrill(knowledgeGrades,improveStandardOrKpStandardState,false)){
						standardOfLearnAndDrillCount++;
					}else{
						notStandardOfLearnAndDrillCount++;
					}
				}
			}
			totalCount=standardOfLearnAndDrillCount+notStandardOfLearnAndDrillCount;
			if(totalCount>0){
				// Example: 10 items with 4 at level 4 or above gives 0.4, which is true; 3 gives
				// 0.3, which is false. An empty or null list leaves totalCount at 0, which is
				// false.
				if(((double)standardOfLearnAndDrillCount/totalCount)>=percentStandardRequire){
					result=true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 是否达标，或者熟练
	 */
	public StandardOfLearnAndDrillCount isStandardOfLearnAndDrillCount(ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers,int improveStandardOrKpStandardState){
		int standardOfLearnAndDrillCount=0;
		int notStandardOfLearnAndDrillCount=0;
		// Must run before the loop because it picks the threshold. If at least 40% reach level 4,
		// an item then counts only at level 5 (score 88 or more); otherwise level 4 suffices.
		boolean isStandardOfLearnAndDrill40PercentOf75 = isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers,improveStandardOrKpStandardState);
		if(Util.listNoEmpty(knowledgeGradesWrappers)){
			for(KnowledgeGradesWrapper knowledgeGrades:knowledgeGradesWrappers){
				if(isStandardOfLearnAndDrill(knowledgeGrades,improveStandardOrKpStandardState,isStandardOfLearnAndDrill40PercentOf75)){
					standardOfLearnAndDrillCount++;
				}else{
					notStandardOfLearnAndDrillCount++;
				}
			}
		}
		// Both counts are 0 for a null or empty list.
		StandardOfLearnAndDrillCount result = new StandardOfLearnAndDrillCount(standardOfLearnAndDrillCount, notStandardOfLearnAndDrillCount);
		return result;
	}
	
	/**
	 * 是否达标
	 * @param isStandardOfLearnAndDrill40PercentOf75 40%的熟练单独判断
	 */
	public boolean isStandardOfLearnAndDrill(KnowledgeGradesWrapper knowledgeGradesWrapper,int improveStandardOrKpStandardState,boolean isStandardOfLearnAndDrill40PercentOf75){
		boolean result=false;
		int knowledgeStateStandard;
		// An explicit standard state is used directly as the minimum level.
		if(isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)){
			knowledgeStateStandard=improveStandardOrKpStandardState;
		}else{
			if(isStandardOfLearnAndDrill40PercentOf75){
				// The raised bar, used when the 40% check already passed.
				knowledgeStateStandard=knowledgeStateKey(scoreToKey5);
			}else{
				knowledgeStateStandard=knowledgeStateKey(scoreToKey4);
			}
		}
		// The key is parsed back to an int; a null wrapper yields "0", i.e. level 0, which passes
		// only when the threshold is 0 or lower.
		int knowledgeState=NumberUtil.stringToInt(scoreToKey(knowledgeGradesWrapper));
		if(knowledgeState>=knowledgeStateStandard){
			result=true;
		}
		return result;
	}
	/**
	 * 是否掌握
	 */
	public boolean isMasterOfLearnAndDrill(KnowledgeGradesWrapper knowledgeGradesWrapper){
		boolean result=false;
		// Mastery always needs level 5, i.e. a personal score of at least 88, whatever the
		// standard state.
		int knowledgeStateStandard=NumberUtil.stringToInt(scoreToKey5);
		int knowledgeState=NumberUtil.stringToInt(scoreToKey(knowledgeGradesWrapper));
		if(knowledgeState>=knowledgeStateStandard){
			result=true;
		}
		return result;
	}
	/**
	 * 是否教师推荐
	 */
	public boolean isRecommendSourceOfLearnAndDrill(int improveStandardOrKpStandardState){
		boolean result=false;
		// Any value other than Config.improveStandardOrKpStandardNoValue counts as an explicit
		// standard.
		if(improveStandardOrKpStandardState!=Config.improveStandardOrKpStandardNoValue){
			result=true;
		}
		return result;
	}
	/**
	 * 达标知识点>=80%
	 */
	public boolean isWillShowGoldenKey(ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers,int improveStandardOrKpStandardState){
		boolean result=false;
		boolean isStandardOfLearnAndDrill40PercentOf75=false;
		// A null or empty list returns false without computing anything, which also avoids
		// dividing by zero below.
		if(Util.listNoEmpty(knowledgeGradesWrappers)){
			// Applies the same level-4 or level-5 threshold choice as
			// isStandardOfLearnAndDrillCount.
			isStandardOfLearnAndDrill40PercentOf75 = isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers,improveStandardOrKpStandardState);
			float percentageRequire=0.8f;
			float percentage=0;
			for(KnowledgeGradesWrapper knowledgeGrades:knowledgeGradesWrappers){
				if(isStandardOfLearnAndDrill(knowledgeGrades,improveStandardOrKpStandardState,isStandardOfLearnAndDrill40PercentOf75)){
					percentage++;
				}
			}
			// Example: 5 items with 4 passing gives 4/5 = 0.8, which meets the 0.8 requirement, so
			// the result is true.
			percentage=(float)percentage/knowledgeGradesWrappers.size();
			if(percentage>=percentageRequire){
				result=true;
			}
		}
		return result;
	}
	/**
	 * 根据知识点分数转换成集合类的key
	 */
	public String scoreToKey(KnowledgeGradesWrapper knowledgeGradesWrapper){
		String result=scoreToKey0;
		if(knowledgeGradesWrapper!=null){
			result=scoreToKey(knowledgeGradesWrapper.personalKnowledgeScore);
		}
		return result;
	}
	/**
	 * 根据知识点分数转换成集合类的key
	 */
	public String scoreToKey(String scoreStr){
		String result=scoreToKey0;
		// Text that cannot be parsed falls back to -1.0 and so to key "0". The boundaries are: 88
		// gives "5", 87.9 gives "4", 75 gives "4", 54 gives "3", 40 gives "2", 0 gives "1", and
		// anything negative gives "0".
		Double score=NumberUtil.stringToDouble(scoreStr,-1.0);
		if(score>=88.0){
			result=scoreToKey5;
		}else if(score>=75.0&&score<88.0){
			result=scoreToKey4;
		}else if(score>=54.0&&score<75.0){
			result=scoreToKey3;
		}else if(score>=40.0&&score<54.0){
			result=scoreToKey2;
		}else if(score>=0.0&&score<40.0){
			result=scoreToKey1;
		}else{
			result=scoreToKey0;
		}
		return result;
	}
	/**
	 * 根据key获取分数标签
	 */
	public String knowledgeStateName(String key){
		// A null key returns an empty string, while any unrecognised non-null key returns "未学".
		String result="";
		if(key!=null){
			switch(key){
				case scoreToKey5:
					result="掌握";
					break;
				case scoreToKey4:
					result="熟练";
					break;
				case scoreToKey3:
					result="熟悉";
					break;
				case scoreToKey2:
					result="了解";
					break;
				case scoreToKey1:
					result="入门";
					break;
				case scoreToKey0:
					result="未学";
					break;
				default:
					result="未学";
					break;
			}
		}
		return result;
	}
	/**
	 * 根据知识点成绩分数KEY获取值
	 */
	public int knowledgeStateKey(String key){
		int result=0;
		// The key must be non-null, since a switch on a null String throws NullPointerException;
		// unrecognised keys give 0.
		switch(key){
			case scoreToKey5:
				result=5;
				break;
			case scoreToKey4:
				result=4;
				break;
			case scoreToKey3:
				result=3;
				break;
			case scoreToKey2:
				result=2;
				break;
			case scoreToKey1:
				result=1;
				break;
			case scoreToKey0:
				result=0;
				break;
			default:
				result=0;
				break;
		}
		return result;
	}
	/**
	 * 根据key获取图标，selectState：1 关闭，2 打开，其他为最后一项
	 */
	public int knowledgeStateIcon(String key,int selectState){
		// Returns a drawable resource id; selectState 1 gives the closed variant, 2 the open
		// variant and any other value the last variant. Unrecognised keys share the "0" icons, and
		// key must be non-null.
		int result=0;
		switch(key){
			case scoreToKey5:
				if(selectState==1){
					result=R.drawable.icon_zixishi_zhangwo_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_zhangwo_state_open;
				}else{
					result=R.drawable.icon_zixishi_zhangwo_state_last;
				}
				break;
			case scoreToKey4:
				if(selectState==1){
					result=R.drawable.icon_zixishi_shulian_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_shulian_state_open;
				}else{
					result=R.drawable.icon_zixishi_shulian_state_last;
				}
				break;
			case scoreToKey3:
				if(selectState==1){
					result=R.drawable.icon_zixishi_shuxi_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_shuxi_state_open;
				}else{
					result=R.drawable.icon_zixishi_shuxi_state_last;
				}
				break;
			case scoreToKey2:
				if(selectState==1){
					result=R.drawable.icon_zixishi_liaojie_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_liaojie_state_open;
				}else{
					result=R.drawable.icon_zixishi_liaojie_state_last;
				}
				break;
			case scoreToKey1:
				if(selectState==1){
					result=R.drawable.icon_zixishi_rumen_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_rumen_state_open;
				}else{
					result=R.drawable.icon_zixishi_rumen_state_last;
				}
				break;
			case scoreToKey0:
				if(selectState==1){
					result=R.drawable.icon_zixishi_weixue_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_weixue_state_open;
				}else{
					result=R.drawable.icon_zixishi_weixue_state_last;
				}
				break;
			default:
				if(selectState==1){
					result=R.drawable.icon_zixishi_weixue_state_close;
				}else if(selectState==2){
					result=R.drawable.icon_zixishi_weixue_state_open;
				}else{
					result=R.drawable.icon_zixishi_weixue_state_last;
				}
				break;
		}
		return result;
	}
	/**
	 * 饼状图成绩标签
	 */
	public String[] pieChartLabels(){
		// Ordered from level 5 down to 0; pieChartColors uses the same order, so the two arrays
		// must be changed together.
		String[] result={knowledgeStateName(scoreToKey5),knowledgeStateName(scoreToKey4),knowledgeStateName(scoreToKey3),knowledgeStateName(scoreToKey2),knowledgeStateName(scoreToKey1),knowledgeStateName(scoreToKey0)};
		return result;
	}
	/**
	 * 饼状图颜色
	 */
	public int[] pieChartColors(Context context){
		// Index for index matches pieChartLabels.
		int[] result={Util.getColor(context, R.color.piechart_zhangwo),Util.getColor(context, R.color.piechart_shulian),Util.getColor(context, R.color.piechart_shuxi),Util.getColor(context, R.color.piechart_liaojie),Util.getColor(context, R.color.piechart_rumen),Util.getColor(context, R.color.piechart_weixu)};
		return result;
	}
	/**
	 * 根据key获取饼状图颜色
	 */
	public Integer knowledgeColorKey(Context context,String key){
		// Colour for level 0, kept for unrecognised keys; key must be non-null for the switch.
		int result= Util.getColor(context, R.color.piechart_weixu);
		switch(key){
		case scoreToKey5:
			result= Util.getColor(context, R.color.piechart_zhangwo);
			break;
		case scoreToKey4:
			result= Util.getColor(context, R.color.piechart_shulian);
			break;
		case scoreToKey3:
			result= Util.getColor(context, R.color.piechart_shuxi);
			break;
		case scoreToKey2:
			result= Util.getColor(context, R.color.piechart_liaojie);
			break;
		case scoreToKey1:
			result= Util.getColor(context, R.color.piechart_rumen);
			break;
		case scoreToKey0:
			result= Util.getColor(context, R.color.piechart_weixu);
			break;
		default:
			result= Util.getColor(context, R.color.piechart_weixu);
			break;
	}
		return result;
	}
}
