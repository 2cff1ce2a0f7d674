/*
 * A fragment that lists classroom courses and filters them by a second-level category, a course
 * form (target type) and a sort order, loading results one page at a time. Loading starts in
 * onCreateView. initData asks CourseManager for the categories, and a successful reply builds one
 * radio button per category. checkRb(0) then issues the first course request. Tabs, filter popups,
 * the side selection popup and pull-to-refresh all write the shared fields pager, isLoadmore,
 * childCategoryid, targetType and sortType and then call onRequest. onRequest shows the page
 * CourseManager returns, or an error or empty panel in place of the list.
 */
package com.norvador.ksx.modules.course.classroom;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvador.ksx.R;
import com.norvador.ksx.biz.CourseManager;
import com.norvador.ksx.model.ClassroomAllBean;
import com.norvador.ksx.model.MajorSelectionBean;
import com.norvador.ksx.model.QueryCategoryBeans;
import com.norvador.ksx.model.callback.BaseCallback;
import com.norvador.ksx.modules.BaseActivity;
import com.norvador.ksx.modules.KsxApplication;
import com.norvador.ksx.modules.comp.WrapContentLinearLayoutManager;
import com.norvador.ksx.modules.comp.CategoryPopup;
import com.norvador.ksx.modules.comp.ItemDivider;
import com.norvador.ksx.modules.course.BaseFragment;
import com.norvador.ksx.modules.homePage.HomeCourseDetailsActivity;
import com.norvador.ksx.utils.EventTracker;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.NetworkUtils;
import com.norvador.ksx.utils.SpUtils;
import com.norvador.ksx.utils.StatusBarUtils;
import com.norvador.ksx.utils.ToastUtils2;
import com.norvador.ksx.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IRecommend, so the shared CategoryPopup can call back into this fragment through
 * onItemRefresh and dimss after a choice or a close.
 */
public class RecommendCourseFragment extends BaseFragment implements View.OnClickListener, IRecommend {
	private ViewGroup root;
	private TwinklingRefreshLayout public_trl;
	private RecyclerView rec_rv;
	private RecMoreFragmentAdapter recMoreAdapter;
	private RelativeLayout public_evaluate_net;
	private ImageView rec_net_iv;
	private TextView tv_empty_alert;
	private LinearLayout rec_course_pop;
	private LinearLayout rec_course_classify;
	private LinearLayout rec_course_form;
	private LinearLayout rec_course_sort;
	private TextView course_classify_tv;
	private TextView rec_course_form_tv;
	private TextView course_sort_tv;
	private ImageView course_classify_img;
	private ImageView rec_course_form_img;
	private ImageView course_sort_img;
	private View pop_line;
	private Toolbar on_toolbar;
	private TextView course_major;
	private final String TAG = "RecommendCourseActivity";
	/**
	 * Fallback toolbar title used when no "majorTitle" preference has been stored.
	 */
	private final String DEFAULT_MAJOR = "一级建造师";
	private MajorSelectionBean bean;
	/**
	 * Pixel offset computed by computePopMarginTop from the toolbar and filter bar layout params
	 * plus the status bar height.
	 */
	private int popMainTop;
	private CategoryPopup popupView;
	/**
	 * Which filter bar (1 category, 2 form, 3 sort) the last shown popup belongs to; onItemRefresh
	 * reads it to decide which filter value a chosen item replaces.
	 */
	private int popClickType;

	/**
	 * One-based page number sent to loadClassroomsByType; every filter change resets it to 1.
	 */
	private int pager = 1;
	/**
	 * When false, the next load-more asks for the same page again instead of advancing, because
	 * the last load-more failed or came back empty.
	 */
	private boolean isLoadmore = true;
	private List<QueryCategoryBeans.ListCategorys> listForm = new ArrayList<>();
	private List<QueryCategoryBeans.ListCategorys> listSort = new ArrayList<>();
	/**
	 * -1 means no filter popup has been opened yet; isShouldShowPop compares it with the tapped
	 * bar to toggle the popup.
	 */
	private int currentPopClickType = -1;

	private String childCategoryid; //二级分类id
	/**
	 * The defaults "classroom" and "1" equal the ids of the first listForm and listSort entries,
	 * which doRightShowSelect treats as the unfiltered state.
	 */
	private String targetType = "classroom"; //课件类型
	private String sortType = "1"; //课件排序级别
	HorizontalScrollView hs_top;
	private RadioGroup rg_top;
	private ImageView iv_select;
	private List<QueryCategoryBeans.ListCategorys> listClassify;
	SelectCategoryPopupView categoryPopupView;
	QueryCategoryBeans.ListCategorys currentBean;
	/**
	 * Index of the checked category tab; it equals the radio button's view id because
	 * doShowHorizontal sets each id to its index.
	 */
	private int currentPosition = 0;
	/**
	 * Selections handed to SelectCategoryPopupView and replaced by whatever bean that popup
	 * confirms.
	 */
	private CourseRequestBean currentSelectBean = new CourseRequestBean();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("QuestionBankFragment2oncreateView");
		// The inflated root is kept for the fragment's lifetime. When it is reused, it is first
		// detached from its old parent, because a view with a parent cannot be added to a new
		// container.
		if (root == null) {
			root = (ViewGroup) inflater.inflate(R.layout.fragment_rec_more, null, false);
			initView();
			initData();
			initListener();
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// Clears the "isUserChanged" preference each time the view is handed out.
		SpUtils.putBoolean(KsxApplication.getAppContext(), "isUserChanged", false);
		StatusBarUtils.setStatusBarColor(getActivity(), R.color.color_white);
		StatusBarUtils.setLightStatusBar(getActivity());
		return root;
	}

	private void initListener() {
		rec_course_classify.setOnClickListener(this);
		rec_course_form.setOnClickListener(this);
		rec_course_sort.setOnClickListener(this);
		iv_select.setOnClickListener(this);
		public_trl.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				// The page number advances only while the previous load succeeded with items;
				// otherwise the same page is requested again.
				if (isLoadmore) {
					pager = pager + 1;
				}
				onRequest(false);
			}

			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				// Pull-to-refresh restarts at page 1 and re-enables paging.
				pager = 1;
				isLoadmore = true;
				onRequest(true);
			}
		});
		recMoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				MobclickAgent.onEvent(KsxApplication.getAppContext(), "kmzyckxq");
				EventTracker.track("kmzyckxq");
				ClassroomAllBean.ListClassrooms item = (ClassroomAllBean.ListClassrooms) adapter.getItem(
						position);
				Intent intent = new Intent(getActivity(), HomeCourseDetailsActivity.class);
				// The detail screen receives the item's id and title, and its targetType under the
				// key "class".
				intent.putExtra("id", item.id);
				intent.putExtra("title", item.title);
				intent.putExtra("class", item.targetType);
				startActivity(intent);
			}
		});
	}

	private void initView() {

		hs_top = (HorizontalScrollView) root.findViewById(R.id.hs_top);
		iv_select = (ImageView) root.findViewById(R.id.iv_select);
		rg_top = (RadioGroup) root.findViewById(R.id.rg_top);
		// The stored major title, or DEFAULT_MAJOR when none is saved, becomes the visible
		// heading.
		String majorTitle = SpUtils.getString(KsxApplication.getAppContext(), "majorTitle", DEFAULT_MAJOR);
		on_toolbar = (Toolbar) root.findViewById(R.id.on_toolbar);

		// The toolbar is hidden, but computePopMarginTop still reads its layout params.
		on_toolbar.setVisibility(View.GONE);
		course_major = (TextView) root.findViewById(R.id.course_major);
		course_major.setText(majorTitle);
		pop_line = root.findViewById(R.id.pop_line);
		rec_course_pop = (LinearLayout) root.findViewById(R.id.rec_course_pop);
		rec_course_classify = (LinearLayout) root.findViewById(R.id.rec_course_classify);
		rec_course_form = (LinearLayout) root.findViewById(R.id.rec_course_form);
		rec_course_sort = (LinearLayout) root.findViewById(R.id.rec_course_sort);
		course_classify_tv = (TextView) root.findViewById(R.id.course_classify_tv);
		rec_course_form_tv = (TextView) root.findViewById(R.id.rec_course_form_tv);
		course_sort_tv = (TextView) root.findViewById(R.id.course_sort_tv);
		course_classify_img = (ImageView) root.findViewById(R.id.course_classify_img);
		rec_course_form_img = (ImageView) root.findViewById(R.id.rec_course_form_img);
		course_sort_img = (ImageView) root.findViewById(R.id.course_sort_img);
		public_trl = (TwinklingRefreshLayout) root.findViewById(R.id.public_trl);
		rec_rv = (RecyclerView) root.findViewById(R.id.rec_rv);
		public_trl.setFloatRefresh(true);

		public_evaluate_net = (RelativeLayout) root.findViewById(R.id.public_evaluate_net);
		rec_net_iv = (ImageView) root.findViewById(R.id.rec_net_iv);
		tv_empty_alert = (TextView) root.findViewById(R.id.tv_empty_alert);

		rec_rv.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recMoreAdapter = new RecMoreFragmentAdapter(R.layout.recommend_course_item);
		// Inflated without a parent and added as the adapter's header, so it sits above every
		// course row.
		View inflate = LinearLayout.inflate(getActivity(), R.layout.item_head_layout, null);
		recMoreAdapter.addHeaderView(inflate);
		rec_rv.addItemDecoration(new ItemDivider(getActivity(), R.color.color_list_bg, R.dimen.cut_line));
		rec_rv.setHasFixedSize(true);
		rec_rv.setAdapter(recMoreAdapter);
		// Must run after the views are looked up, since it reads the toolbar and filter bar layout
		// params.
		computePopMarginTop();

	}

	private void computePopMarginTop() {
		LinearLayout.LayoutParams titleParam = (LinearLayout.LayoutParams) on_toolbar.getLayoutParams();
		LinearLayout.LayoutParams popParam = (LinearLayout.LayoutParams) rec_course_pop.getLayoutParams();
		int toolbar_margin_top = titleParam.topMargin;
		int top_height = titleParam.height;
		int rec_margin_top = popParam.topMargin;
		int rac_height = popParam.height;
		// Each top margin is counted twice. With toolbar margin 0 and height 48, and filter margin
		// 8 and height 40, the sum is 0+48+0+8+40+8+2 = 106 px. A wrap_content or match_parent
		// height enters as its negative constant.
		popMainTop = toolbar_margin_top + top_height + toolbar_margin_top + rec_margin_top + rac_height + rec_margin_top + 2;
		LogUtil.d(TAG, "popwindow marginTop = " + popMainTop);
		// The status bar height is added after the first log, so the second log shows the final
		// offset.
		popMainTop += ScreenUtil.getStatusBarHeight(KsxApplication.getAppContext());
		LogUtil.d(TAG, "popwindow marginTop = " + popMainTop);

	}

	private void initData() {
		// Form options: the display name, then the id that becomes targetType when the option is
		// chosen.
		listForm.add(new QueryCategoryBeans.ListCategorys("单科", "classroom"));
		listForm.add(new QueryCategoryBeans.ListCategorys("全科", "classroomBag"));
		// Sort options; each id becomes sortType when chosen.
		listSort.add(new QueryCategoryBeans.ListCategorys("推荐", "1"));
		listSort.add(new QueryCategoryBeans.ListCategorys("最热", "2"));
		listSort.add(new QueryCategoryBeans.ListCategorys("最新", "3"));

		// No course request is made here; the first one comes from checkRb(0) after the categories
		// arrive.
		onReqCategory();
		((BaseActivity) getActivity()).showLoadingDialog();
	}

	private void onReqCategory() {
		((BaseActivity) getActivity()).showLoadingDialog();
		// On failure only the dialog is closed and listClassify stays null, so a later tap on the
		// category bar calls this again instead of opening a popup.
		CourseManager.getInstance(KsxApplication.getAppContext()).loadQueryCategories(new BaseCallback() {
			@Override
			public void onReqSuccess() {
				listClassify = CourseManager.getInstance(KsxApplication.getAppContext()).getQueryCategories();
				// The first category becomes the default selection, and the side filter icon is
				// reset to its unselected state.
				currentSelectBean.currentBean = listClassify.get(0);
				currentPosition = 0;
				iv_select.setSelected(false);
				doShowHorizontal();
			}

			@Override
			public void onReqFailed(String msg) {
				closeLoadingDialog();
			}
		});
	}

	private void doShowHorizontal() {
		// Scrolls back to the start and discards the old buttons, so a call after a major change
		// rebuilds the row from scratch.
		hs_top.scrollTo(0, 0);
		rg_top.removeAllViews();
		LayoutInflater inflater = null;
		// Once the fragment is detached getActivity() is null: no row is built and no course
		// request follows.
		if (getActivity() != null) {
			inflater = getActivity().getLayoutInflater();
		}
		if (inflater != null) {
			for (int i = 0; i < listClassify.size(); i++) {
				QueryCategoryBeans.ListCategorys bean = listClassify.get(i);
				RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_classroom_rb_top, rg_top, false);
				rb.setText(bean.name);
				// The view id equals the list index, so checkedId in the listener and
				// findViewById(position) in doRightShowSelect both map straight to listClassify.
				rb.setId(i);
				if (i == 0) {
					rb.setChecked(true);
				}
				rg_top.addView(rb);
			}

			rg_top.setOnCheckedChangeListener(
					new android.widget.RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Switching tabs resets paging and ends any load-more animation;
							// checkRb then reloads page 1 for the new category.
							pager = 1;
							public_trl.finishLoadmore();
							currentPosition = checkedId;
							checkRb(checkedId);

						}
					});
			checkRb(0);

		}
	}

	/**
	 * check指定的View
	 *
	 * @param index 要check的view
	 */
	private void checkRb(int index) {
		// Clears every flag first so exactly one category is marked isSelected.
		for (int i = 0; i < listClassify.size(); i++) {
			listClassify.get(i).isSelected = false;
		}
		currentBean = listClassify.get(index);
		currentBean.isSelected = true;
		// The selected category's id is the category filter sent with each course request.
		childCategoryid = currentBean.id;
		pager = 1;
		isLoadmore = true;
		onRequest(true);
	}

	/**
	 * 关闭已打开的弹框，同一弹框再次点击时返回 false，否则返回 true
	 */
	public boolean isShouldShowPop(int clickType) {
		// Returns true (show the popup) when none exists yet, when a different bar was tapped (an
		// open popup is dismissed first), or when the same bar's popup is closed. A second tap on
		// the same bar while its popup is open dismisses it and returns false.
		boolean isInvalidClick = true;
		if (popupView != null) {
			if (currentPopClickType == clickType) {
				if (popupView != null && popupView.isShowing()) {
					isInvalidClick = false;
					popupView.dismiss();
				} else {
					isInvalidClick = true;
				}
			} else {
				if (popupView != null && popupView.isShowing()) {
					popupView.dismiss();
				}
				isInvalidClick = true;
			}
		}
		return isInvalidClick;
	}

	private void onRequest(final boolean isRefresh) {

		// Without a network no request is made: loading indicators stop, the empty-panel image and
		// text are set and a toast is shown, but the panel's visibility is left unchanged.
		if (NetworkUtils.isNetworkAvailable(KsxApplication.getAppContext())) {
			public_evaluate_net.setVisibility(View.GONE);
			public_trl.setVisibility(View.VISIBLE);
			rec_rv.setVisibility(View.VISIBLE);
			CourseManager.getInstance(KsxApplication.getAppContext()).loadClassroomsByType(pager, childCategoryid, targetType, sortType, new BaseCallback() {
				@Override
				public void onReqFailed(String msg) {
					closeLoadingDialog();
					// A server-connection failure message selects the server-error image; any
					// other failure shows the no-network image and text.
					if (msg != null && "连接服务器失败".equals(msg)) {
						rec_net_iv.setImageResource(R.drawable.server_error);
						tv_empty_alert.setText(getResources().getString(R.string.no_server));
					} else {
						rec_net_iv.setImageResource(R.drawable.no_network);
						tv_empty_alert.setText("哎呀！网络链接不到了！");
					}
					// The error panel replaces the list only for a refresh or the first page, so a
					// failed later page keeps the loaded rows visible.
					if (isRefresh || pager == 1) {
						public_evaluate_net.setVisibility(View.VISIBLE);
						rec_rv.setVisibility(View.GONE);
					}
					if (isRefresh) {
						public_trl.finishRefreshing();
					} else {
						// Blocks the page number from advancing, so the next load-more retries the
						// page that failed.
						isLoadmore = false;
						public_trl.finishLoadmore();
					}
				}

				@Override
				public void onReqSuccess() {
					closeLoadingDialog();
					public_evaluate_net.setVisibility(View.GONE);
					rec_rv.setVisibility(View.VISIBLE);
					List<ClassroomAllBean.ListClassrooms> classrooms = CourseManager.getInstance(
							KsxApplication.getAppContext()).getClassrooms();
					if (classrooms != null && classrooms.size() > 0) {
						public_trl.setVisibility(View.VISIBLE);
						public_evaluate_net.setVisibility(View.GONE);
					} else if (pager == 1 && (classrooms == null || classrooms.size() == 0)) {
						public_evaluate_net.setVisibility(View.VISIBLE);
						rec_net_iv.setImageResource(R.drawable.no_course);
						tv_empty_alert.setText("没有找到相关课程");
						rec_rv.setVisibility(View.GONE);
						isLoadmore = false;
						public_trl.finishLoadmore();
					}
					// Page 1 replaces the adapter data, even with a null or empty list; later
					// pages append. With pages 1 and 2 loaded and page 3 empty, pager stays 3 and
					// the next load-more requests page 3 again.
					if (pager == 1) {
						public_trl.finishRefreshing();
						recMoreAdapter.setNewData(classrooms);
					} else {
						if (classrooms != null && classrooms.size() != 0) {
							isLoadmore = true;
							public_trl.finishLoadmore();
							recMoreAdapter.addData(classrooms);
						} else {
							ToastUtils2.showShortToast("没有更多内容了！");
							isLoadmore = false;
							public_trl.finishLoadmore();
						}
					}
				}
			});
		} else {
			closeLoadingDialog();
			public_trl.finishRefreshing();
			public_trl.finishLoadmore();
			rec_net_iv.setImageResource(R.drawable.no_network);
			tv_empty_alert.setText(getResources().getString(R.string.no_server));
			ToastUtils2.showShortToast(getResources().getString(R.string.no_network));
		}
	}

	@Override
	public void onClick(View v) {
		// All three filter bars share one lazily created CategoryPopup. Each passes its own option
		// list and the bar's current text to it.
		switch (v.getId()) {
			case R.id.rec_course_classify:
				MobclickAgent.onEvent(KsxApplication.getAppContext(), "ejfl");
				EventTracker.track("ejfl");
				// Categories have not loaded yet, so they are requested again and no popup opens.
				if (listClassify == null) {
					onReqCategory();
					return;
				}
				boolean showPop = isShouldShowPop(1);
				if (showPop) {
					// The arrow flips up while the popup is open; dimss flips all three back down.
					course_classify_img.setImageDrawable(getResources().getDrawable(R.drawable.rec_more_shangla));
					if (popupView == null) {
						popupView = new CategoryPopup(getActivity());
						popupView.fragment = this;
					}
					popupView.show(course_classify_tv.getText().toString().trim(), listClassify, pop_line);
					// Both click-type fields change only when a popup is actually shown.
					popClickType = 1;
					currentPopClickType = 1;
				}
				break;
			case R.id.rec_course_form:
				MobclickAgent.onEvent(KsxApplication.getAppContext(), "xzlx");
				EventTracker.track("xzlx");
				showPop = isShouldShowPop(2);
				if (showPop) {
					rec_course_form_img.setImageDrawable(getResources().getDrawable(R.drawable.rec_more_shangla));
					if (popupView == null) {
						popupView = new CategoryPopup(getActivity());
						popupView.fragment = this;
					}
					popupView.show(rec_course_form_tv.getText().toString().trim(), listForm, pop_line);
					popClickType = 2;
					currentPopClickType = 2;
				}
				break;
			case R.id.rec_course_sort:
				MobclickAgent.onEvent(KsxApplication.getAppContext(), "xzpx");
				EventTracker.track("xzpx");
				showPop = isShouldShowPop(3);
				if (showPop) {
					course_sort_img.setImageDrawable(getResources().getDrawable(R.drawable.rec_more_shangla));
					if (popupView == null) {
						popupView = new CategoryPopup(getActivity());
						popupView.fragment = this;
					}
					popupView.show(course_sort_tv.getText().toString().trim(), listSort, pop_line);
					popClickType = 3;
					currentPopClickType = 3;
				}
				break;
			case R.id.iv_select:
				doRightShowSelect();
				break;
		}
	}

	private void doRightShowSelect() {
		// A new side popup is built on every tap, seeded with the current category list and
		// selections.
		categoryPopupView = new SelectCategoryPopupView(getActivity(), listClassify, currentSelectBean);
		categoryPopupView.datas = listClassify;
		categoryPopupView.currentBean = currentBean;
		categoryPopupView.doConfrim = new IConfirm() {

			@Override
			public void confirm(CourseRequestBean bean) {
				// Confirming copies the form, sort and category choices into the fields onRequest
				// sends.
				currentSelectBean = bean;
				targetType = bean.targetType;
				sortType = bean.sortType;
				childCategoryid = bean.currentBean.id;
				currentBean = bean.currentBean;
				RadioButton rb = (RadioButton) rg_top.findViewById(bean.position);

				if (categoryPopupView != null){
					categoryPopupView.dismss();
				}
				// Re-selecting the current tab fires no check-change event, so checkRb is called
				// directly. For a different tab, setChecked triggers the group listener, which
				// updates currentPosition and calls checkRb.
				if (bean.position == currentPosition) {
					pager = 1;
					public_trl.finishLoadmore();
					checkRb(bean.position);
				} else {
					if (rb != null) {
						rb.setChecked(true);
					}
				}
				// Scrolls the tab row so the chosen button starts 15 dp from the left edge. For
				// example, left = 300 px at density 2 gives 300 - 30 = 270.
				if (rb != null) {
					int left = rb.getLeft();
					left = left - ScreenUtil.dp2px(KsxApplication.getInstance(), 15);
					hs_top.scrollTo(left, 0);
				}
				// The side filter icon shows as selected unless every choice is at its default:
				// form "classroom", sort "1" and the first tab.
				if (TextUtils.equals(targetType, "classroom") && TextUtils.equals(sortType, "1") && currentPosition == 0) {
					iv_select.setSelected(false);
				} else {
					iv_select.setSelected(true);
				}
			}
		};
		categoryPopupView.initPopupWindow();
		categoryPopupView.setDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// The popup is positioned using the visible frame's top from getStatusBarHeight.
		categoryPopupView.show(root, getStatusBarHeight());
	}

	/**
	 * 专业的变更
	 */
	public void changeType(MajorSelectionBean majorSelectionBean) {
		// Stores the new major's title and id in preferences for later screens.
		SpUtils.putString(KsxApplication.getInstance(), "majorTitle", majorSelectionBean.name);
		SpUtils.putString(KsxApplication.getInstance(), "majorId", majorSelectionBean.kaisenxue_id + "");
		// The second-level title and id come from the first child; a major without children clears
		// them, as MajorSelectionActivity does.
		if (majorSelectionBean.children != null && majorSelectionBean.children.size() > 0) {
			SpUtils.putString(KsxApplication.getInstance(), "secondTitle", majorSelectionBean.children.get(0).name);
			SpUtils.putString(KsxApplication.getInstance(), "secondId", majorSelectionBean.children.get(0).kaisenxue_id + "");
		} else {
			SpUtils.putString(KsxApplication.getInstance(), "secondTitle", "");
			SpUtils.putString(KsxApplication.getInstance(), "secondId", "");
		}
		// Reloading categories rebuilds the tab row, which selects the first category and requests
		// its page 1.
		pager = 1;
		onReqCategory();
	}

	@Override
	public void dimss() {
		// Called when a filter popup closes; resets all three arrows whichever popup was open.
		course_classify_img.setImageDrawable(getResources().getDrawable(R.drawable.rec_more_xiala));
		rec_course_form_img.setImageDrawable(getResources().getDrawable(R.drawable.rec_more_xiala));
		course_sort_img.setImageDrawable(getResources().getDrawable(R.drawable.rec_more_xiala));
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		// The top of the window's visible display frame is the space taken by the status bar, or 0
		// when it is hidden.
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	@Override
	public void onItemRefresh(QueryCategoryBeans.ListCategorys bean) {
		// popClickType decides which filter a popup choice updates; the chosen item's id becomes
		// that filter's value.
		switch (popClickType) {
			case 1:
				course_classify_tv.setText(bean.name);
				childCategoryid = bean.id;
				break;
			case 2: //形式
				rec_course_form_tv.setText(bean.name);
				targetType = bean.id;
				break;
			case 3: //排序
				course_sort_tv.setText(bean.name);
				sortType = bean.id;
				break;
			default:
				break;
		}
		// Any popup choice restarts the list at page 1 with paging re-enabled.
		pager = 1;
		isLoadmore = true;
		onRequest(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The "kmzy" page-end event pairs with the page-start event sent in onResume.
		MobclickAgent.onPageEnd("kmzy");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("kmzy");
		MobclickAgent.onResume(KsxApplication.getAppContext());
	}

}
