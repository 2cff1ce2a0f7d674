/*
 * Shows cached subjects and their downloads as one flat RecyclerView list, in which each group
 * header row is followed by one row per item of that group. setData supplies the header subjects
 * and the per-group item lists, and both are looked up with the same group index. getItemCount
 * rebuilds a table that maps each adapter position to a (group, child) pair, and view types,
 * binding and progress updates all read that table. updateItemProgress copies download progress
 * into the matching item object and redraws only that row. Header taps, row taps and confirmed
 * deletes are passed to handlers that the owning screen sets.
 */
package com.norvador.ksx.modules.cache;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvador.ksx.R;
import com.norvador.ksx.model.db.CCInfo;
import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.GenseeInfo;
import com.norvador.ksx.model.db.SubjectInfo;
import com.norvador.ksx.utils.LogUtil;
import com.norvador.ksx.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

class MyCacheAdapter extends RecyclerView.Adapter {
	private final String TAG = "MyCacheAdapter";
	/**
	 * Used to inflate rows, as Glide's load context and to build delete dialogs. When it is a
	 * CacheListActivity, setEditMode also uses it to request a refresh.
	 */
	private final Context context;
	private CacheListActivity.ExpandClickHandler groupClickListener;
	private CacheListActivity.ExpandClickHandler itemActionListener;
	/**
	 * subjects.get(g) titles the group whose items are itemsByModule.get(g). Groups are counted
	 * from itemsByModule, so a group index past the end of subjects gets a blank header, and its
	 * child rows are left in their reset state.
	 */
	private List<SubjectInfo> subjects;
	private List<List<Object>> itemsByModule;
	/**
	 * Read while binding to choose between the select flag and the delete button, and read again
	 * when a row is tapped.
	 */
	private boolean editMode;

	/**
	 * View type codes stored in itemTypes; onCreateViewHolder returns null for any other value.
	 */
	private final int TYPE_GROUP = 1;
	private final int TYPE_CHILD = 2;

	/**
	 * Two parallel tables indexed by adapter position, cleared and refilled on every getItemCount
	 * call. In positions, a header row has childIndex -1.
	 */
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	private final List<ItemPosition> positions = new ArrayList<ItemPosition>();

	public MyCacheAdapter(Context context) {
		this.subjects = new ArrayList<SubjectInfo>();
		this.itemsByModule = new ArrayList<List<Object>>();
		this.context = context;
	}

	/**
	 * Finds the item whose class hour ID matches the one in data: a CCInfo when data's subject has
	 * vodType 1, a GenseeInfo otherwise. It copies progress, state, both lengths and the video
	 * path into that item, then redraws only its row. Nothing happens when data is null or no item
	 * matches.
	 */
	public void updateItemProgress(DownLoadInfo data, String state,
			int progress) {
		int groupIndex = -1;
		int childIndex = -1;
		if (data != null) {
			int index;
			// The type comes from data's own subject, not from the group being scanned, so items
			// of the other class are skipped by the instanceof checks.
			int type = data.getSubjectInfo().getVodType();
			if (null != itemsByModule && itemsByModule.size() > 0) {
				for (index = 0; index < itemsByModule.size(); index++) {
					List<Object> currentModuleItems = itemsByModule.get(index);
					if (currentModuleItems != null
							&& currentModuleItems.size() > 0) {
						for (int j = 0; j < currentModuleItems.size(); j++) {
							if (type == 1) {
								if (currentModuleItems.get(j) instanceof CCInfo) {
									if (((CCInfo) currentModuleItems.get(j))
											.getClassHourID().equals(
											data.getCcInfo().getClassHourID())) {
										((CCInfo) currentModuleItems.get(j))
												.setProgress(progress);
										((CCInfo) currentModuleItems.get(j))
												.setState(data.getCcInfo()
														.getState());
										((CCInfo) currentModuleItems.get(j))
												.setVideoLength(data.getCcInfo()
														.getVideoLength());
										((CCInfo) currentModuleItems.get(j))
												.setDownLength(data.getCcInfo()
														.getDownLength());
										((CCInfo) currentModuleItems.get(j))
												.setVideoPath(data.getCcInfo()
														.getVideoPath());
										groupIndex = index;
										childIndex = j;
										// This break leaves only the inner loop, and the outer
										// loop keeps scanning. If the same class hour ID appears
										// in more than one group, the match in the last such group
										// sets the indices.
										break;
									}
								}
							} else {
								if (currentModuleItems.get(j) instanceof GenseeInfo) {
									if (((GenseeInfo) currentModuleItems.get(j))
											.getClassHourID().equals(
											data.getGenseeInfo()
													.getClassHourID())) {
										((GenseeInfo) currentModuleItems.get(j))
												.setProgress(progress);
										((GenseeInfo) currentModuleItems.get(j))
												.setState(data.getGenseeInfo()
														.getState());
										((GenseeInfo) currentModuleItems.get(j))
												.setVideoLength(data.getGenseeInfo()
														.getVideoLength());
										((GenseeInfo) currentModuleItems.get(j))
												.setDownLength(data.getGenseeInfo()
														.getDownLength());
										((GenseeInfo) currentModuleItems.get(j))
												.setVideoPath(data.getGenseeInfo()
														.getVideoPath());
										groupIndex = index;
										childIndex = j;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (-1 != groupIndex && -1 != childIndex) {
				ItemPosition position = new ItemPosition(groupIndex, childIndex);
				// ItemPosition.equals only matches GroupItemPosition objects, so the fields are
				// compared directly here. The loop index ends as the adapter position. For
				// example, child lists of sizes 2 and 1 give (0,-1),(0,0),(0,1),(1,-1),(1,0), so
				// group 1 child 0 stops at index 4.
				for (index = 0; index < positions.size(); index++) {
					if (positions.get(index).groupIndex == position.groupIndex
							&& positions.get(index).childIndex == position.childIndex) {
						break;
					}
				}
				// index equals the table size when the pair was not found, for example before
				// getItemCount has run for this data, and then no row is notified.
				if (index != positions.size()) {
					notifyItemChanged(index);
				}
			}
		}
	}

	public void setGroupClickListener(CacheListActivity.ExpandClickHandler groupClickListener) {
		this.groupClickListener = groupClickListener;
	}

	/**
	 * Both lists are kept by reference and must line up by group index. The full refresh makes
	 * RecyclerView call getItemCount again, which rebuilds the position table.
	 */
	public void setData(List<SubjectInfo> subjects,
			List<List<Object>> itemsByModule) {
		this.subjects = subjects;
		this.itemsByModule = itemsByModule;
		notifyDataSetChanged();
	}

	/**
	 * The flag redraws no row by itself; the refresh goes through the activity. With any other
	 * context, nothing changes on screen until a later update.
	 */
	public void setEditMode(boolean flag) {
		editMode = flag;
		if (context != null && context instanceof CacheListActivity) {
			((CacheListActivity) context).notifyAdapterChanged();
		}
	}

	public void setItemActionListener(CacheListActivity.ExpandClickHandler clickListener) {
		this.itemActionListener = clickListener;
	}

	/**
	 * Rebuilds itemTypes and positions from itemsByModule on every call, so getItemViewType and
	 * onBindViewHolder rely on it having run for the current data. Each group adds one header plus
	 * one row per item; child lists of sizes 3 and 0 give 1+3+1 = 5.
	 */
	@Override
	public int getItemCount() {
		itemTypes.clear();
		positions.clear();

		int count = 0;
		int i = 0;
		for (i = 0; i < itemsByModule.size(); i++) {
			count++;
			positions.add(new ItemPosition(i, -1));
			itemTypes.add(TYPE_GROUP);
			for (int j = 0; j < itemsByModule.get(i).size(); j++) {
				count++;
				positions.add(new ItemPosition(i, j));
				itemTypes.add(TYPE_CHILD);
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// A position outside the current table reports -1, and onCreateViewHolder creates no
		// holder for -1.
		if (position < itemTypes.size()) {
			return itemTypes.get(position);
		}
		return -1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		// Read before the type check, and final so that the click listeners below capture this
		// row's indices as of this bind.
		final int groupIndex = positions.get(i).groupIndex;
		final int childIndex = positions.get(i).childIndex;

		if (TYPE_GROUP == getItemViewType(i)) {
			if (holder instanceof GroupViewHolder) {
				resetGroupView((GroupViewHolder) holder);
				if (subjects.size() > groupIndex && groupIndex >= 0) {
					((GroupViewHolder) holder).groupTitle.setText(subjects.get(
							groupIndex).getModuleName());
					// Adapter position 0 is always the first group header, so its divider line is
					// hidden.
					if (i == 0) {
						((GroupViewHolder) holder).groupLine
								.setVisibility(View.GONE);
					} else {
						((GroupViewHolder) holder).groupLine
								.setVisibility(View.VISIBLE);
					}
					((GroupViewHolder) holder).itemView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Any exception from the group handler is printed and
									// swallowed, so the tap does not propagate it.
									try {
										if (MyCacheAdapter.this.groupClickListener != null) {
											// The handler gets a null parent view and -1 as the
											// id; only groupIndex identifies the group.
											MyCacheAdapter.this.groupClickListener
													.onGroupClick(null, v, groupIndex, -1L);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		} else if (TYPE_CHILD == getItemViewType(i)) {
			if (holder instanceof ChildViewHolder) {
				// Clears anything a recycled holder may carry, such as views hidden for a
				// completed item, before this item is drawn.
				resetChildView((ChildViewHolder) holder);
				((ChildViewHolder) holder).selectFlag
						.setVisibility(editMode ? View.VISIBLE : View.GONE);
				((ChildViewHolder) holder).deleteSlideView
						.setVisibility(editMode ? View.GONE : View.VISIBLE);
				if (groupIndex >= 0 && groupIndex < subjects.size()) {
					SubjectInfo subjectInfo = subjects.get(groupIndex);
					((ChildViewHolder) holder).progressBar.setMax(100);
					if (childIndex >= 0
							&& childIndex < itemsByModule.get(groupIndex)
									.size()) {
						Object obj = itemsByModule.get(groupIndex).get(
								childIndex);
						// The subject's vodType picks the item class: 1 means CCInfo, any other
						// value GenseeInfo. An item of the other class leaves the row in its reset
						// state, with only the click listeners attached below.
						if (subjectInfo.getVodType() == 1) {
							if (obj instanceof CCInfo) {
								((ChildViewHolder) holder).progressBar
										.setProgress((int) ((CCInfo) obj)
												.getProgress());
								if(!TextUtils.isEmpty(((CCInfo) obj).getVideoTitle())){
									((ChildViewHolder) holder).titleText.setText(((CCInfo) obj).getVideoTitle());
								}else{
									((ChildViewHolder) holder).titleText.setText("");
								}
								// With an image URL, Glide shows a placeholder until the load
								// finishes. Without one, Glide.clear cancels any load still aimed
								// at this recycled view, so it cannot overwrite the fallback image
								// set next.
								if(!TextUtils.isEmpty(((CCInfo) obj).getVideoImg())){
									Glide.with(this.context).load(
											((CCInfo) obj).getVideoImg()).placeholder(R.drawable.acquiescent_img).into(((ChildViewHolder) holder).introImage);
								}else{
									Glide.clear(((ChildViewHolder) holder).introImage);
									((ChildViewHolder) holder).introImage.setImageResource(R.drawable.teacher_img);
								}

								// States 0 and 5 leave the disk text empty from the reset. Only
								// states 1, 2 and 3 set a status icon. State 4 hides the progress
								// and status views and shows the total size with a completed
								// label.
								switch (((CCInfo) obj).getState()) {
								case 0:// not start
									((ChildViewHolder) holder).statusText
											.setText("未开始");
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((CCInfo) obj)
													.getProgress());
									break;
								case 1:// wait
									((ChildViewHolder) holder).statusText
											.setText("等待中");
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((CCInfo) obj)
													.getProgress());
									// The disk text reads downloaded / total, with '- -' in place
									// of any length that is 0. For example, downLength 0 with a
									// nonzero videoLength gives '- - / ' followed by the formatted
									// total.
									if (((CCInfo) obj).getDownLength() != 0
											&& ((CCInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getDownLength())
														+ " / "
														+ StorageUtils.formatSize(((CCInfo) obj)
																.getVideoLength()));
									} else if (((CCInfo) obj).getDownLength() == 0
											&& ((CCInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / "
														+ StorageUtils.formatSize(((CCInfo) obj)
																.getVideoLength()));
									} else if (((CCInfo) obj).getDownLength() != 0
											&& ((CCInfo) obj).getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getDownLength())
														+ " / - -");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / - -");
									}
									((ChildViewHolder) holder).statusIcon
											.setImageResource(R.drawable.cache_waiting);
									break;
								case 2:// downloading
									((ChildViewHolder) holder).statusText
											.setText("下载中");
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((CCInfo) obj)
													.getProgress());
									if (((CCInfo) obj).getDownLength() != 0
											&& ((CCInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getDownLength())
														+ " / "
														+ StorageUtils.formatSize(((CCInfo) obj)
																.getVideoLength()));
									} else if (((CCInfo) obj).getDownLength() == 0
											&& ((CCInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / "
														+ StorageUtils.formatSize(((CCInfo) obj)
																.getVideoLength()));
									} else if (((CCInfo) obj).getDownLength() != 0
											&& ((CCInfo) obj).getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getDownLength())
														+ " / - -");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / - -");
									}
									((ChildViewHolder) holder).statusIcon
											.setImageResource(R.drawable.cache_ing);
									break;
								case 3:// paused
									((ChildViewHolder) holder).statusText
											.setText("已暂停");
									((ChildViewHolder) holder).statusIcon
											.setImageResource(R.drawable.cache_pause);
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((CCInfo) obj)
													.getProgress());
									if (((CCInfo) obj).getDownLength() != 0
											&& ((CCInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getDownLength())
														+ " / "
														+ StorageUtils.formatSize(((CCInfo) obj)
																.getVideoLength()));
									} else if (((CCInfo) obj).getDownLength() == 0
											&& ((CCInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / "
														+ StorageUtils.formatSize(((CCInfo) obj)
																.getVideoLength()));
									} else if (((CCInfo) obj).getDownLength() != 0
											&& ((CCInfo) obj).getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getDownLength())
														+ " / - -");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / - -");
									}
									break;
								case 4:// complete
									((ChildViewHolder) holder).progressBar
											.setVisibility(View.GONE);
									((ChildViewHolder) holder).statusText
											.setVisibility(View.GONE);
									((ChildViewHolder) holder).statusContainer
											.setVisibility(View.GONE);
									((ChildViewHolder) holder).mengMask
											.setVisibility(View.GONE);
									// A completed item shows its formatted total size, or '- -'
									// when videoLength is 0, followed by the completed label.
									if (((CCInfo) obj).getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - | 已完成");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((CCInfo) obj)
														.getVideoLength())
														+ " | 已完成");
									}
									break;
								case 5:// failure
									((ChildViewHolder) holder).statusText
											.setText("下载失败");
									break;
								default:
									break;
								}
								// The selection image is set in every state, but selectFlag is
								// only visible in edit mode.
								if (((CCInfo) obj).getDeleteStatus()) {
									((ChildViewHolder) holder).selectFlag
											.setImageResource(R.drawable.cache_selected);
								} else {
									((ChildViewHolder) holder).selectFlag
											.setImageResource(R.drawable.cache_unselect);
								}
							}
						} else {
							// Same steps as the CCInfo branch, using GenseeInfo fields; where the
							// two differ, it is noted in place.
							if (obj instanceof GenseeInfo) {
								((ChildViewHolder) holder).progressBar
										.setProgress((int) ((GenseeInfo) obj)
												.getProgress());
								if(!TextUtils.isEmpty(((GenseeInfo) obj).getVideoTitle())){
									((ChildViewHolder) holder).titleText.setText(((GenseeInfo) obj).getVideoTitle());
								}else{
									((ChildViewHolder) holder).titleText.setText("");
								}
								if(!TextUtils.isEmpty(((GenseeInfo) obj).getVideoImg())){
									Glide.with(this.context).load(
											((GenseeInfo) obj).getVideoImg()).placeholder(R.drawable.acquiescent_img).into(((ChildViewHolder) holder).introImage);
								}else{
									Glide.clear(((ChildViewHolder) holder).introImage);
									((ChildViewHolder) holder).introImage.setImageResource(R.drawable.teacher_img);
								}
								switch (((GenseeInfo) obj).getState()) {
								case 0:// not start
									((ChildViewHolder) holder).statusText
											.setText("未开始");
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((GenseeInfo) obj)
													.getProgress());
									break;
								case 1:// wait
									((ChildViewHolder) holder).statusText
											.setText("等待中");
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((GenseeInfo) obj)
													.getProgress());
									((ChildViewHolder) holder).statusIcon
											.setImageResource(R.drawable.cache_waiting);
									if (((GenseeInfo) obj).getDownLength() != 0
											&& ((GenseeInfo) obj).getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getDownLength())
														+ " / "
														+ StorageUtils.formatSize(((GenseeInfo) obj)
																.getVideoLength()));
									} else if (((GenseeInfo) obj)
											.getDownLength() == 0
											&& ((GenseeInfo) obj)
													.getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / "
														+ StorageUtils.formatSize(((GenseeInfo) obj)
																.getVideoLength()));
									} else if (((GenseeInfo) obj)
											.getDownLength() != 0
											&& ((GenseeInfo) obj)
													.getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getDownLength())
														+ " / - -");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / - -");
									}
									break;
								case 2:// downloading
									((ChildViewHolder) holder).statusText
											.setText("下载中");
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((GenseeInfo) obj)
													.getProgress());
									if (((GenseeInfo) obj).getDownLength() != 0
											&& ((GenseeInfo) obj)
													.getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getDownLength())
														+ " / "
														+ StorageUtils.formatSize(((GenseeInfo) obj)
																.getVideoLength()));
									} else if (((GenseeInfo) obj)
											.getDownLength() == 0
											&& ((GenseeInfo) obj)
													.getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / "
														+ StorageUtils.formatSize(((GenseeInfo) obj)
																.getVideoLength()));
									} else if (((GenseeInfo) obj)
											.getDownLength() != 0
											&& ((GenseeInfo) obj)
													.getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getDownLength())
														+ " / - -");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / - -");
									}
									((ChildViewHolder) holder).statusIcon
											.setImageResource(R.drawable.cache_ing);
									break;
								case 3:// paused
									((ChildViewHolder) holder).statusText
											.setText("已暂停");
									((ChildViewHolder) holder).statusIcon
											.setImageResource(R.drawable.cache_pause);
									((ChildViewHolder) holder).progressBar
											.setProgress((int) ((GenseeInfo) obj)
													.getProgress());
									if (((GenseeInfo) obj).getDownLength() != 0
											&& ((GenseeInfo) obj)
													.getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getDownLength())
														+ " / "
														+ StorageUtils.formatSize(((GenseeInfo) obj)
																.getVideoLength()));
									} else if (((GenseeInfo) obj)
											.getDownLength() == 0
											&& ((GenseeInfo) obj)
													.getVideoLength() != 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / "
														+ StorageUtils.formatSize(((GenseeInfo) obj)
																.getVideoLength()));
									} else if (((GenseeInfo) obj)
											.getDownLength() != 0
											&& ((GenseeInfo) obj)
													.getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getDownLength())
														+ " / - -");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText("- - / - -");
									}
									break;
								// Unlike the CCInfo branch, a completed Gensee item keeps
								// statusText visible and sets it to an empty string.
								case 4:// complete
									((ChildViewHolder) holder).progressBar
											.setVisibility(View.GONE);
									((ChildViewHolder) holder).statusText
											.setText("");
									((ChildViewHolder) holder).statusContainer
											.setVisibility(View.GONE);
									((ChildViewHolder) holder).mengMask
											.setVisibility(View.GONE);
									if (((GenseeInfo) obj).getVideoLength() == 0) {
										((ChildViewHolder) holder).diskUseText
												.setText("- - | 已完成");
									} else {
										((ChildViewHolder) holder).diskUseText
												.setText(StorageUtils.formatSize(((GenseeInfo) obj)
														.getVideoLength())
														+ " | 已完成");
									}
									break;
								// A Gensee failure is logged and shown in the status text, like
								// the CCInfo branch.
								case 5:
									LogUtil.d(TAG, "download error ");
									((ChildViewHolder) holder).statusText
											.setText("下载失败");
									break;
								default:
									break;
								}

								if (((GenseeInfo) obj).getDeleteStatus()) {
									((ChildViewHolder) holder).selectFlag
											.setImageResource(R.drawable.cache_selected);
								} else {
									((ChildViewHolder) holder).selectFlag
											.setImageResource(R.drawable.cache_unselect);
								}
							}
						}

						((ChildViewHolder) holder).deleteSlideView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(final View view) {
										// The confirmation dialog appears only when an action
										// handler is set. On confirm, onItemClick receives the
										// group and child indices captured at bind time, so rows
										// must be rebound after any data change that shifts them.
										if (MyCacheAdapter.this.itemActionListener != null) {
											// 提示删除
											AlertDialog.Builder builder = new AlertDialog.Builder(
													MyCacheAdapter.this.context);
											builder.setMessage(MyCacheAdapter.this.context
													.getString(R.string.delete_cache_dialog));
											builder.setPositiveButton(
													MyCacheAdapter.this.context
															.getString(R.string.ok),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															MyCacheAdapter.this.itemActionListener
																	.onItemClick(
																			groupIndex,
																			childIndex,
																			false,
																			view,
																			null);
														}
													});
											builder.setNegativeButton(
													MyCacheAdapter.this.context
															.getString(R.string.canncel),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											builder.show();
										}
									}
								});

						((ChildViewHolder) holder).mainContainer
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (MyCacheAdapter.this.itemActionListener != null) {
											// editMode is read from the field when the row is
											// tapped, not when it was bound, so the handler always
											// receives the current mode.
											MyCacheAdapter.this.itemActionListener
													.onItemAction(
															editMode,
															groupIndex,
															childIndex,
															false, v, null);
										}
									}
								});
					}
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Headers and items use separate layouts. An unknown type, such as the -1 from
		// getItemViewType, yields a null holder.
		if (TYPE_GROUP == viewType) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_cache_group, viewGroup, false);
			holder = new GroupViewHolder(view);
		} else if (TYPE_CHILD == viewType) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_cache_child2, viewGroup, false);
			holder = new ChildViewHolder(view);
		}
		return holder;
	}

	/**
	 * A (group, child) pair for one adapter position; childIndex is -1 for a header row. equals
	 * returns true only for a CacheListActivity.GroupItemPosition with the same group and
	 * position, and is false against another ItemPosition.
	 */
	public class ItemPosition {
		public int groupIndex;
		public int childIndex;

		public ItemPosition(int groupIndex, int childIndex) {
			this.groupIndex = groupIndex;
			this.childIndex = childIndex;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof CacheListActivity.GroupItemPosition) {
				CacheListActivity.GroupItemPosition itemObj = (CacheListActivity.GroupItemPosition) obj;
				if (this.groupIndex == itemObj.group
						&& this.childIndex == itemObj.position) {
					return true;
				}
			}
			return false;
		}
	}

	class GroupViewHolder extends RecyclerView.ViewHolder {
		public TextView groupTitle;
		public ImageView groupStateIcon;

		/**
		 * Divider line above the header, hidden for the row at position 0.
		 */
		private final View groupLine;

		public GroupViewHolder(View view) {
			super(view);
			groupTitle = (TextView) view.findViewById(R.id.tv_group_title);
			groupStateIcon = (ImageView) view.findViewById(R.id.iv_group_state);
			groupLine = view.findViewById(R.id.item_line);
		}
	}

	class ChildViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView selectFlag;
		public ImageView introImage;
		public TextView titleText;
		public TextView statusText;
		public LinearLayout statusContainer;
		public ImageView statusIcon;
		public ImageView mengMask;
		public TextView diskUseText;
		public TextView netSpeedText;
		public ProgressBar progressBar;
		public TextView deleteSlideView;
		public LinearLayout mainContainer;

		public ChildViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			selectFlag = (ImageView) itemView.findViewById(R.id.iv_select_flag);
			introImage = (ImageView) itemView.findViewById(R.id.iv_intro_img);
			titleText = (TextView) itemView.findViewById(R.id.item_title);
			statusText = (TextView) itemView
					.findViewById(R.id.tv_download_status);
			statusIcon = (ImageView) itemView
					.findViewById(R.id.iv_flag_download_status);
			statusContainer = (LinearLayout) itemView
					.findViewById(R.id.ll_download_status_container);
			mengMask = (ImageView) itemView.findViewById(R.id.iv_meng);
			diskUseText = (TextView) itemView.findViewById(R.id.tv_disk_use);
			netSpeedText = (TextView) itemView.findViewById(R.id.tv_net_speed);
			// This adapter never shows the network speed; the view is hidden once when the holder
			// is created, and resetChildView only clears its text.
			netSpeedText.setVisibility(View.GONE);
			progressBar = (ProgressBar) itemView
					.findViewById(R.id.pb_downloading);
			deleteSlideView = (TextView) itemView
					.findViewById(R.id.tv_slide_delete);
			mainContainer = (LinearLayout) itemView
					.findViewById(R.id.ll_main_container);
		}
	}

	/**
	 * Restores default visibility, a progress bar at 0 of 100, blank texts and white placeholder
	 * images, so nothing from the item bound earlier shows in the new one.
	 */
	private void resetChildView(ChildViewHolder holder) {
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.mengMask.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.VISIBLE);
		holder.statusIcon.setImageDrawable(new ColorDrawable(
				Color.WHITE));
		holder.statusContainer.setVisibility(View.VISIBLE);
		holder.progressBar.setMax(100);
		holder.progressBar.setProgress(0);
		holder.introImage.setImageDrawable(new ColorDrawable(
				Color.WHITE));
		holder.titleText.setText("");
		holder.diskUseText.setText("");
		holder.netSpeedText.setText("");
		holder.selectFlag.setImageDrawable(new ColorDrawable(
				Color.WHITE));
	}

	/**
	 * Header rows only need the title cleared and the state icon made visible again.
	 */
	private void resetGroupView(GroupViewHolder groupHolder) {
		groupHolder.groupTitle.setText("");
		groupHolder.groupStateIcon.setVisibility(View.VISIBLE);
	}
}
