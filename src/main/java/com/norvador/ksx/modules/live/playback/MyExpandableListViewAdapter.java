/*
 * Supplies chapter rows and their units and lessons to an Android ExpandableListView, and finds
 * the next playable lesson after a given position. setCourseData stores course data, and
 * buildGroups flattens it into two parallel lists: groups holds one chapter per index, and
 * childrenByGroup holds, at the same index, that chapter's units each followed by its lessons and
 * live rooms. getChildView, getGroupView and findNextLesson all read those lists by group and
 * child index, so the index pairs they take only match the data last given to setCourseData.
 */
package com.norvador.ksx.modules.live.playback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.ksx.R;
import com.norvador.ksx.model.ContentRecCourseBeans;
import com.norvador.ksx.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;

    private ArrayList<Object> tempChildren;
    private ArrayList<Object> groups;
    /**
     * Parallel to groups: entry i is the mixed list of Unit and CourseLessonAndLiveRoom objects
     * shown under group i.
     */
    private ArrayList<List<Object>> childrenByGroup;

    /**
     * Child view type values; holder.type stores one of them so getChildView can tell whether a
     * recycled row fits.
     */
    private final int typeNormal = 1;
    private final int typeLive = 2;

    private ContentRecCourseBeans courseBeans;

    /**
     * Starts with empty lists, so both counts are zero until setCourseData supplies data.
     */
    public MyExpandableListViewAdapter(Context context) {
        this.context = context;
        buildGroups(true);
    }


    /**
     * With forLoadInit true it only creates empty lists; otherwise it rebuilds groups and
     * childrenByGroup from courseBeans, one group per chapter. Each chapter's children are
     * flattened as unit, its lessons, next unit, its lessons: units U1 with lessons L1, L2 and U2
     * with L3 give the child list U1, L1, L2, U2, L3. Null units are skipped, and a chapter
     * without units still gets an empty list, so child indices stay aligned with group indices.
     */
    private void buildGroups(boolean forLoadInit) {
        if (forLoadInit) {
            groups = new ArrayList<>();
            tempChildren = new ArrayList<>();
            childrenByGroup = new ArrayList<>();
        } else {

            groups = new ArrayList<>();

            groups.clear();
            childrenByGroup.clear();

            if (courseBeans != null && courseBeans.course != null && courseBeans.course.courseChapterVos != null && courseBeans.course.courseChapterVos.size() != 0) {
                for (int i = 0; i < courseBeans.course.courseChapterVos.size(); i++) {
                    groups.add(courseBeans.course.courseChapterVos.get(i));
                    // A fresh list per chapter keeps each group's children separate; reusing one
                    // list would give every group all the lessons.
                    tempChildren = new ArrayList<>();
                    if (courseBeans.course.courseChapterVos.get(i).units == null || courseBeans.course.courseChapterVos.get(i).units.size() == 0) {
                        childrenByGroup.add(tempChildren);
                    } else {
                        for (int j = 0; j < courseBeans.course.courseChapterVos.get(i).units.size(); j++) {
                            if (courseBeans.course.courseChapterVos.get(i).units.get(j) != null) {
                                tempChildren.add(courseBeans.course.courseChapterVos.get(i).units.get(j));
                                tempChildren.addAll(courseBeans.course.courseChapterVos.get(i).units.get(j).courseLessonAndLiveRooms);
                            }
                        }
                        childrenByGroup.add(tempChildren);
                    }
                }
            } else {
                // Without chapters both lists stay empty, so no rows are shown.
                LogUtil.d("MyExpandableListViewAdapter", "parse data error for empty");
            }
        }
    }

    /**
     * flag 为空，或既不是 "1" 也不是 "0" 时视为无效
     */
    private boolean hasInvalidFlag(ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom) {

        return TextUtils.isEmpty(courseLessonAndLiveRoom.flag)
                || (!("1".equals(courseLessonAndLiveRoom.flag)) && !("0".equals(courseLessonAndLiveRoom.flag)));
    }

    /**
     * Only a CourseLessonAndLiveRoom with flag "0" or "1" can be selected. Items for which
     * isTest() is true count only when isTestMode is false; other lessons count unless
     * isIllegalPlayLession() is true. Units and any other object return false, which is how
     * findNextLesson skips unit headers.
     */
    private boolean isSelectable(Object objCourseLessonAndLiveRoom, boolean isTestMode){
        if (!(objCourseLessonAndLiveRoom instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom)){
            return false;
        }
        ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom= (ContentRecCourseBeans.CourseLessonAndLiveRoom) objCourseLessonAndLiveRoom;
        if (hasInvalidFlag(courseLessonAndLiveRoom)){
            return false;
        }
        if (courseLessonAndLiveRoom.isTest()){
            return !isTestMode;
        }else {
            return !courseLessonAndLiveRoom.isIllegalPlayLession();
        }
    }

    /**
     * Returns null when no data is loaded or when the child at that position is a unit; positions
     * outside the lists throw IndexOutOfBoundsException.
     */
    public ContentRecCourseBeans.CourseLessonAndLiveRoom getLessonAt(int positionGroup, int positionChild) {
        if (childrenByGroup.size() == 0) {
            return null;
        } else {
            return childrenByGroup.get(positionGroup).get(positionChild) instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom ? (ContentRecCourseBeans.CourseLessonAndLiveRoom) childrenByGroup.get(positionGroup).get(positionChild) : null;
        }
    }

    /**
     * Steps forward from the child after (positionGroup, positionOffset), moving into later
     * groups, until isSelectable accepts an item; it then writes the item's group and child
     * positions onto it and returns it. positionGroup must be a valid group index on entry.
     * Example with group 0 = U1, L1, L2, group 1 empty, group 2 = U2, L3, starting at (0, 2):
     * offset 3 is past the end, so group 1 offset 0, whose read fails; offset 1 passes the empty
     * group, so group 2 offset 0 is U2, rejected; offset 1 returns L3 with groupPosition 2 and
     * childPostion 1.
     */
    public ContentRecCourseBeans.CourseLessonAndLiveRoom findNextLesson(Integer positionGroup, Integer positionOffset, boolean isTestMode){
        int temOffset;
        int temGroup;
        Object objNextLession;


        do {
            positionOffset = positionOffset + 1;

            // 到达当前章节末尾（含空章节）时转到下一章节
            if (positionOffset >= childrenByGroup.get(positionGroup).size()) {
                positionGroup = positionGroup + 1;
                positionOffset = 0;
            }
            // Past the last group it returns a new item with both positions set to -1000,
            // signalling that no later lesson exists.
            if (positionGroup == childrenByGroup.size()) {
                ContentRecCourseBeans.CourseLessonAndLiveRoom courseLessonAndLiveRoom = new ContentRecCourseBeans.CourseLessonAndLiveRoom();
                courseLessonAndLiveRoom.groupPosition = -1000;
                courseLessonAndLiveRoom.childPostion = -1000;
                return courseLessonAndLiveRoom;
            }

            temOffset = positionOffset;
            temGroup = positionGroup;

            // A failed read, such as offset 0 in an empty group, becomes a plain Object, which
            // isSelectable rejects, so the loop moves on.
            try{
                objNextLession=childrenByGroup.get(temGroup).get(temOffset);
            }catch (Exception e){
                objNextLession=new Object();
            }
        }while (!isSelectable(objNextLession, isTestMode));

        ((ContentRecCourseBeans.CourseLessonAndLiveRoom)objNextLession).childPostion=temOffset;
        ((ContentRecCourseBeans.CourseLessonAndLiveRoom)objNextLession).groupPosition=temGroup;
        return (ContentRecCourseBeans.CourseLessonAndLiveRoom )objNextLession;

    }

    /**
     * Empties both lists but keeps courseBeans, so a later setCourseData call can rebuild them.
     */
    public void clearData() {
        if (groups != null) {
            groups.clear();
        }
        if (childrenByGroup != null) {
            childrenByGroup.clear();
        }
    }

    /**
     * A null argument is stored but triggers no rebuild, so the lists from the previous data stay
     * in place.
     */
    public void setCourseData(ContentRecCourseBeans courseBeans) {
        this.courseBeans = courseBeans;
        if (courseBeans!=null) {
            buildGroups(false);
        }
    }

    @Override
    public Object getChild(int i, int i1) {
        return childrenByGroup.get(i).get(i1);
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are just child positions, so they repeat across groups, and hasStableIds
        // returns false.
        return i1;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Every child is reported as typeNormal, so getChildView inflates item_child for each row.
        return typeNormal;
    }

    @Override
    public int getChildTypeCount() {
        super.getChildTypeCount();
        // Three view types are declared; each value returned by getChildType must stay below this
        // count.
        return 3;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean lastChild, View view, ViewGroup viewGroup) {
        final ChildViewHolder holder;
        final int type = getChildType(groupPosition, childPosition);


        // A new row is inflated when none is recycled or when the recycled holder was built for
        // another type. Otherwise the cached holder is reused and its state icon, title color and
        // text are reset, so values from the previous child do not carry over.
        if (view == null || (view != null && ((ChildViewHolder) view.getTag()).type != type)) {
            if (type == typeNormal) {
                view = LayoutInflater.from(context).inflate(R.layout.item_child, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_child_live, viewGroup, false);
            }
            holder = new ChildViewHolder();
            holder.title = (TextView) view.findViewById(R.id.child_title);
            holder.stateIcon = (ImageView) view.findViewById(R.id.iv_learnig_state);
            holder.flagIcon = (ImageView) view.findViewById(R.id.iv_flag);
            holder.type = typeNormal;
            if (type != typeNormal) {
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.liveIcon = (ImageView) view.findViewById(R.id.iv_live);
                holder.type = typeLive;
            }
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
            holder.stateIcon.setImageResource(R.drawable.state_unlearn);
            holder.title.setTextColor(context.getResources().getColor(R.color.sub_item_color));
            holder.title.setText("");
        }


        if (type != typeNormal) {
            holder.timeText.setText("2018/08/12 08:08:08");
        }
        // Rows are rendered by the child's runtime class: a String shows its text, and a Unit
        // shows only its title with both icons hidden. A CourseLessonAndLiveRoom gets a title, a
        // state icon and a free marker.
        if (childrenByGroup.get(groupPosition).get(childPosition) instanceof String) {
            holder.title.setText(childrenByGroup.get(groupPosition).get(childPosition).toString());
        } else if (childrenByGroup.get(groupPosition).get(childPosition) instanceof ContentRecCourseBeans.Unit) {
            holder.flagIcon.setVisibility(View.GONE);
            holder.stateIcon.setVisibility(View.GONE);
            try {
                holder.title.setText(((ContentRecCourseBeans.Unit) childrenByGroup.get(groupPosition).get(childPosition)).title);
            } catch (Exception ignored) {

            }
        } else if (childrenByGroup.get(groupPosition).get(childPosition) instanceof ContentRecCourseBeans.CourseLessonAndLiveRoom) {
            ContentRecCourseBeans.CourseLessonAndLiveRoom temp = (ContentRecCourseBeans.CourseLessonAndLiveRoom) childrenByGroup.get(groupPosition).get(childPosition);
            holder.stateIcon.setVisibility(View.VISIBLE);

            try {
                holder.title.setText(temp.title);
            } catch (Exception ignored) {
            }

            // Flag "0" maps studyStatus 1, 2 and 3 to the unlearned, learned and finished icons,
            // and any other status to unlearned. Flag "1" with testPaperInfo shows unlearned when
            // isFirst is null or 0, and finished otherwise.
            if (!TextUtils.isEmpty(temp.flag)) {
                if (temp.flag.equals("0")) {
                    switch (temp.studyStatus) {
                        case 1:
                            holder.stateIcon.setImageResource(R.drawable.state_unlearn);
                            break;
                        case 2:
                            holder.stateIcon.setImageResource(R.drawable.state_learned);
                            break;
                        case 3:
                            holder.stateIcon.setImageResource(R.drawable.state_learned_finish);
                            break;
                        default:
                            holder.stateIcon.setImageResource(R.drawable.state_unlearn);
                            break;
                    }
                } else if (temp.flag.equals("1") && temp.testPaperInfo != null) {
                    if (temp.testPaperInfo.isFirst == null) {
                        holder.stateIcon.setImageResource(R.drawable.state_unlearn);
                    } else {
                        switch (temp.testPaperInfo.isFirst) {
                            case 0:
                                holder.stateIcon.setImageResource(R.drawable.state_unlearn);
                                break;
                            default:
                                holder.stateIcon.setImageResource(R.drawable.state_learned_finish);
                                break;
                        }
                    }


                }
            }

            // A lesson with isPlayIng set replaces the study icon with the learning icon and
            // highlights its title color.
            if (temp.isPlayIng) {
                holder.stateIcon.setImageResource(R.drawable.state_learning);
                holder.title.setTextColor(context.getResources().getColor(R.color.dan_huang));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.sub_item_color));
            }
            // The flag icon is shown only when free equals 1.
            if (1 == temp.free) {
                holder.flagIcon.setVisibility(View.VISIBLE);
            } else {
                holder.flagIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int i) {

        try{
            // A group index outside childrenByGroup yields zero children instead of an exception.
            return childrenByGroup.get(i).size();
        }catch (Exception e){
            return 0;
        }

    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final GroupViewHolder holder;
        // Group rows are inflated once and reused through the view tag. The title is cleared
        // before binding, so a group that is neither a String nor a chapter shows no text.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group, viewGroup, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_group_title);
            holder.stateIcon = (ImageView) view.findViewById(R.id.iv_group_state);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        holder.title.setText("");

        // The arrow background follows the expanded state: group_open when expanded, group_close
        // when collapsed.
        if (!isExpanded) {
            holder.stateIcon.setBackgroundResource(R.drawable.group_close);
        } else {
            holder.stateIcon.setBackgroundResource(R.drawable.group_open);
        }

        if (groups.get(groupPosition) instanceof String) {
            holder.title.setText(groups.get(groupPosition).toString());
        } else if (groups.get(groupPosition) instanceof ContentRecCourseBeans.CourseChapterVos) {
            holder.title.setText(((ContentRecCourseBeans.CourseChapterVos) groups.get(groupPosition)).title);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child reports selectable, units included; findNextLesson applies its own
        // isSelectable rules.
        return true;
    }
}
