/*
 * Loads course, category and question-bank data for the UI and holds the last parsed results in
 * one shared instance. Each load method calls an ApiService endpoint with a ResponseCallback. Its
 * onReqSuccess casts the result to String and hands it to onResponse, which first lets
 * handleResponse check the envelope. The bean loaders then parse the body into a field and post
 * success on the main thread, and the getters read whatever the last successful load stored. The
 * question-bank loaders instead pass text straight to a CallBackForQuestionBank. Transport
 * failures go to postServerFailure.
 */
package com.norvador.ksx.biz;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.ClassroomAllBean;
import com.norvador.ksx.model.ListCategoryBeans;
import com.norvador.ksx.model.QueryCategoryBeans;
import com.norvador.ksx.model.callback.ApiService;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.model.callback.ResponseCallback;
import com.norvador.ksx.modules.course.QuestionBank.CallBackForQuestionBank;
import com.norvador.ksx.utils.LogUtil;

import java.util.List;

public class CourseManager extends BaseManager {

	/**
	 * Shared by loadClassrooms and loadClassroomsByType, so whichever response arrives last
	 * overwrites it. It stays null until one of them succeeds.
	 */
	private ClassroomAllBean classrooms;
	private ListCategoryBeans categories;
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	public static volatile CourseManager instance;

	public CourseManager(Context context) {
		super(context);
	}

	public static CourseManager getInstance(Context context) {
		if (instance == null) {
			synchronized (CourseManager.class) {
				if (instance == null)
					instance = new CourseManager(context.getApplicationContext());
			}
		}
		return instance;
	}

	public ListCategoryBeans getCategoryBeans() {
		return categories;
	}

	public void loadClassrooms(int category, String key, String orderKey,
			String sort, final BaseCallback callback) {
		api.getCourseListByFilter(category, key, orderKey, sort,
				new ResponseCallback() {
					@Override
					public void onReqSuccess(Object result) {
						// A failed envelope check has already posted the failure inside
						// handleResponse, so onResponse does nothing more in that case.
						onResponse((String) result);
					}

					public void onResponse(final String response) {
						if (handleResponse(response, callback)) {
							JSONObject jo = (JSONObject) JSONObject
									.parse(response);
							classrooms = jo
									.toJavaObject(ClassroomAllBean.class);

							// The bean is stored before postSuccess, so the callback, which runs
							// later on the main thread, can read it through getClassrooms.
							postSuccess(callback);
						}

					}

					@Override
					public void onReqFailed(final String errorMsg) {
						postServerFailure(errorMsg, callback);
					}
				});
	}

	public void loadQuestionBank(String voListId,final CallBackForQuestionBank callback) {
		ApiService.getInstance().getCategoryCourses(voListId, new ResponseCallback() {

			@Override
			public void onReqSuccess(Object result) {
				onResponse((String) result);

			}

			@Override
			public void onReqFailed(String errorMsg) {

				postServerFailure(errorMsg, callback);
			}

			public void onResponse(String response) {

				if (handleResponse(response, callback)) {
					// Unlike the bean loaders, the whole raw response is handed over. getResult is
					// called directly rather than through the handler, so it runs on the thread
					// that delivered the response.
					callback.getResult(response);
				}
			}
		});

	}

	public List<ClassroomAllBean.ListClassrooms> getClassrooms() {
		// Call only after a classroom load has succeeded, since classrooms is null before that.
		return classrooms.listClassrooms;
	}

	public void loadClassroomsByType(int type, String studyStatus, String key,
			String orderKey, final BaseCallback callback) {
		api.getClassroomListByFilter(type, studyStatus, key, orderKey,
				new ResponseCallback() {
					public void onResponse(final String response) {
						if (handleResponse(response, callback)) {
							JSONObject jo = (JSONObject) JSONObject
									.parse(response);
							classrooms = jo
									.toJavaObject(ClassroomAllBean.class);

							postSuccess(callback);
						}

					}

					@Override
					public void onReqFailed(final String errorMsg) {
						postServerFailure(errorMsg, callback);
					}

					@Override
					public void onReqSuccess(Object result) {
						onResponse((String) result);
					}
				});
	}

	public void loadCategories(final BaseCallback callback) {
		api.getNewsList(new ResponseCallback() {
			public void onResponse(final String response) {
				if (handleResponse(response, callback)) {
					JSONObject jo = (JSONObject) JSONObject
							.parse(response);
					categories = jo
							.toJavaObject(ListCategoryBeans.class);

					postSuccess(callback);
				}

			}

			@Override
			public void onReqFailed(final String errorMsg) {

				postServerFailure(errorMsg, callback);
			}

			@Override
			public void onReqSuccess(Object result) {
				onResponse((String) result);
			}
		});
	}

	public void loadQuestionBankData(String voListId,
			final CallBackForQuestionBank callback) {
		// voListId is passed as the last argument, after the callback, unlike loadQuestionBank.
		ApiService.getInstance().getKnowledgePointTree(new ResponseCallback() {

			@Override
			public void onReqSuccess(Object result) {
				onResponse((String) result);

			}

			@Override
			public void onReqFailed(String errorMsg) {
				postServerFailure(errorMsg, callback);
			}

			public void onResponse(String response) {

				if (handleResponse(response, callback)) {
					try {
						JSONObject jo = (JSONObject) JSONObject
								.parse(response);
						// Only the data member is passed on, as its JSON text. If it is missing,
						// json is null and toString throws, and the catch then logs the exception
						// message and reports it as a failure.
						Object json = jo.get("data");
						String data = json.toString();
						callback.getResult(data);
					} catch (Exception e) {
						LogUtil.i(e.getMessage());
						postServerFailure(e.getMessage(), callback);
					}
				}
			}
		}, voListId);
	}

	private QueryCategoryBeans queryCategories;

	public List<QueryCategoryBeans.ListCategorys> getQueryCategories() {
		// Valid only after loadQueryCategories has succeeded, since queryCategories is null until
		// then.
		return queryCategories.listCategorys;
	}

	public void loadQueryCategories(final BaseCallback callback) {
		api.getMajorRecommend(new ResponseCallback() {
			public void onResponse(final String response) {
				if (handleResponse(response, callback)) {
					JSONObject jo = (JSONObject) JSONObject
							.parse(response);
					queryCategories = jo
							.toJavaObject(QueryCategoryBeans.class);
					postSuccess(callback);
				}

			}

			@Override
			public void onReqFailed(final String errorMsg) {
				postServerFailure(errorMsg, callback);
			}

			@Override
			public void onReqSuccess(Object result) {
				onResponse((String) result);
			}
		});
	}
}
