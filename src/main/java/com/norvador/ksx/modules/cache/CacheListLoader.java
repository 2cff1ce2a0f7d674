/*
 * Builds the flat list for the cache screen from the database. It uses the user ID stored in
 * shared preferences under userid, or an empty string if none is stored. Each subject is added as
 * an entry and is followed at once by its cached items, so grouping comes only from list order.
 * Items still in state 2 are set to state 1 on the returned objects, and the subject's vodType
 * decides which item class is checked.
 */
package com.norvador.ksx.modules.cache;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.biz.DbManager;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.cache.item.CacheItem;
import com.norvador.ksx.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheListLoader {
	public static List<MultiItemEntity> loadCacheItems(){
		List<MultiItemEntity> result = new ArrayList<MultiItemEntity>();
		String userId = SpUtils.getString(KsxApplication.getAppContext(),"userid","");
		List<SubjectInfo> subjectInfos = DbManager.getInstance(KsxApplication.getAppContext()).querySubjects(userId);
		for (int i = 0; i < subjectInfos.size(); i++) {
			SubjectInfo subjectInfo = subjectInfos.get(i);
			result.add(subjectInfo);
			List<? extends CacheItem> items = DbManager.getInstance(KsxApplication.getAppContext()).queryItems(
					subjectInfo.getModuleID(), subjectInfo.getVodType(),
					subjectInfo.getUserID());
			// Items left in the downloading state are reset to waiting
			if(subjectInfo.getVodType() == 1){
				for(int j=0;j<items.size();j++){
					MultiItemEntity info = items.get(j);
					// An item of the other class, or in any other state, is added unchanged.
					if(info instanceof CCInfo && ((CCInfo) info).getState() == 2){
						((CCInfo) info).setState(1);
					}
					result.add(info);
				}
			}else{
				for(int j=0;j<items.size();j++){
					MultiItemEntity info = items.get(j);
					if(info instanceof GenseeInfo && ((GenseeInfo) info).getState() == 2){
						((GenseeInfo) info).setState(1);
					}
					result.add(info);
				}
			}
		}
		return result;
	}
}
