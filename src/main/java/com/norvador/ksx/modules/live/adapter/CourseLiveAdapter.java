/*
 * Binds course lesson and live room entries into list rows. convert casts each item to
 * CourseLessonAndLiveRoom and hands it to bindRoom. bindRoom first blanks the row, then sets the
 * study icon from the flag, then the title and paid marker, and last the live icon and time text,
 * both chosen by openCourseStatus. Rows are recycled, so every view that one status changes has to
 * be put back by the reset or by another status branch.
 */
package com.norvador.ksx.modules.live.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.ksx.R;
import com.norvador.ksx.model.ContentRecCourseBeans;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CourseLiveAdapter extends BaseQuickAdapter {

    /**
     * The layout must contain every view id that bindRoom uses: child_title, iv_learnig_state,
     * iv_flag, tv_time and iv_live.
     */
    public CourseLiveAdapter(int layoutResId) {
        super(layoutResId);

    }

    /**
     * 清除数据
     */
    public void clear() {
        // Does nothing when the data list is null; otherwise it empties the list and refreshes so
        // the view shows no rows.
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * These resets run before the null check, so a null item keeps its title, flag and time empty.
     * The study state icon is reset to unlearned here; the live icon is not reset here.
     */
    protected void bindRoom(BaseViewHolder helper, ContentRecCourseBeans.CourseLessonAndLiveRoom item) {
        /*初始化*/
        helper.setText(R.id.child_title, "");
        helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_unlearn);
        helper.setGone(R.id.iv_flag, false);
        helper.setText(R.id.tv_time, "");

        if (item != null) {
            // The study state icon is set only for flag "0", or for flag "1" with test paper info
            // present. Any other flag leaves it as unlearned.
            if (!TextUtils.isEmpty(item.flag)) {
                if (item.flag.equals("0")) {
                    switch (item.studyStatus) {
                        case 1://未学习
                            helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_unlearn);
                            break;
                        case 2://  学习中
                            helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_learned);
                            break;
                        case 3://学习完成
                            helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_learned_finish);
                            break;
                        default:// 未学习
                            helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_unlearn);
                            break;
                    }
                } else if (item.flag.equals("1")) {
                    if (item.testPaperInfo != null) {
                        // A missing isFirst counts as unlearned. For example, isFirst 0 gives the
                        // unlearned icon, and 1 or 2 both reach the default branch and show the
                        // finished icon.
                        if (item.testPaperInfo.isFirst == null) {//未学习
                            helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_unlearn);
                        } else {
                            switch (item.testPaperInfo.isFirst) {
                                case 0://   未学习
                                    helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_unlearn);
                                    break;
                                default:// 1已完成
                                    helper.setImageResource(R.id.iv_learnig_state, R.drawable.state_learned_finish);
                                    break;
                            }
                        }
                    }
                }
            }

            /*是否免费*/
            helper.setText(R.id.child_title, item.title);
            // In BaseViewHolder the boolean of setGone is the visible flag. So free 0 hides
            // iv_flag, and any other value, such as 1, shows it.
            if (item.free == 0) {// 免费
                helper.setGone(R.id.iv_flag, false);
            } else {//收费
                helper.setGone(R.id.iv_flag, true);
            }
            /*直播状态*/
            switch (item.openCourseStatus) {
                case 0:
                    helper.getView(R.id.iv_live).setBackgroundColor(0xffffffff);
                    break;//未开播
                case 1:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_ing_flag);
                    break;//正在直播
                case 2:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_ing_flag);
                    break;//正在直播
                case 3:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_un_flag);
                    break;//直播已结束
                case 4:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_un_flag);
                    break;//回放
                default:

                    break;
            }
            /*直播时间*/
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(new Date(item.starttime * 1000L));
            String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE).format(new Date(item.starttime * 1000L));
            TextView tvTime = (TextView) helper.getView(R.id.tv_time);
            // Visibility is restored before the switch because a recycled row may still have
            // iv_live hidden by an earlier status-0 item.
            helper.getView(R.id.iv_live).setVisibility(View.VISIBLE);
            switch (item.openCourseStatus) {
                case 0:
                    // When the course has not started, the icon is hidden and the time text stays
                    // empty from the reset, drawn in white.
                    tvTime.setTextColor(0xffffffff);
                    helper.getView(R.id.iv_live).setVisibility(View.GONE);
                    break;//未开播
                case 1:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_ing_flag);
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.sub_time_color));
                    // Status 1 shows the date and time as "yyyy/MM/dd HH:mm:ss", and status 2 adds
                    // the live marker text after it.
                    helper.setText(R.id.tv_time, date.concat(" ").concat(time));
                    break;//正在直播
                case 2:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_ing_flag);
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.sub_time_color));
                    helper.setText(R.id.tv_time, date.concat(" ").concat(time).concat(" ").concat("正在直播"));
                    break;//正在直播
                case 3:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_un_flag);
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.ligth_gray));
                    // Status 3 and status 4 show a string resource in place of the start time, one
                    // for no playback and one for playback available.
                    helper.setText(R.id.tv_time, mContext.getString(R.string.text_no_play_back));
                    break;//直播已结束
                case 4:
                    helper.setImageResource(R.id.iv_live, R.drawable.live_un_flag);
                    tvTime.setTextColor(mContext.getResources().getColor(R.color.ligth_gray));
                    helper.setText(R.id.tv_time, mContext.getString(R.string.text_can_play_back));
                    break;//回放
                default:
                    break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRoom(helper, (ContentRecCourseBeans.CourseLessonAndLiveRoom) item);
    }

}
