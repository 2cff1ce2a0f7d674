/*
 * Describes a course response as a tree for a multi-type list: a Course holds chapters, each
 * chapter holds units, and each unit holds lessons, with lessons also listed straight on the
 * Course. The three row classes report item types 1, 2 and 3, so a multi-item adapter can pick a
 * layout per row; chapters also extend the library's expandable item and report level 0.
 * CourseLessonAndLiveRoom carries each lesson's state and turns its string flag and stored watch
 * time into checks and numbers.
 */
package com.norvador.ksx.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.ksx.modules.course.livecalendar.CCLiveInfo;
import com.norvador.ksx.modules.course.livecalendar.CCReplayInfo;
import com.norvador.ksx.modules.course.newcoursedetail.CustomEntity;
import com.norvador.ksx.utils.LogUtil;

import java.io.Serializable;
import java.util.List;

public class ContentRecCourseBeans extends BaseModel {
  private static final String TAG = "ContentRecCourseBeans";
  public boolean isBuy;
  public String type;
  public Course course;
  public String freeCourseNologinView;
  public NearCourseLesson nearCourseLesson;

  public static class Course implements Serializable {
    public int id;
    public int userid;
    public String type;
    public String examNum;
    public String title;
    public String subtitle;
    public int hitnum;
    public int studentnum;
    public String status;
    public List<CourseLessonAndLiveRoom> courseLessonAndLiveRooms;
    public List<CourseChapterVos> courseChapterVos;
  }

  public static class CourseChapterVos extends AbstractExpandableItem<MultiItemEntity> implements CustomEntity, Serializable {
    public int id;
    public String title;
    public int seq;
    public int number;
    public int createdtime;
    public boolean isFirst;
    public List<Unit> units;

    /**
     * Starts as an empty string rather than null, so getTag returns null only after setTag(null).
     */
    public String mMultiTag = "";

    @Override
    public String getTag() {
      return mMultiTag;
    }

    @Override
    public void setTag(String tag) {
      mMultiTag = tag;
    }

    @Override
    public int getItemType() {
      return 1;
    }

    @Override
    public int getLevel() {
      return 0;
    }
  }

  public static class Unit implements MultiItemEntity, Serializable {
    public int id;
    public String title;
    public int seq;
    public int number;
    public int createdtime;
    public boolean isFirst;
    public List<CourseLessonAndLiveRoom> courseLessonAndLiveRooms;

    @Override
    public int getItemType() {
      return 2;
    }
  }

  public static class CourseLessonAndLiveRoom implements MultiItemEntity, Serializable {
    public boolean isPlayIng = false;
    public int number;
    public int id;
    public String title;
    public long length;
    public int free;
    public int courseid;
    public String type;
    public int studyStatus;
    public int openCourseStatus;
    public int liveStatus;
    public long starttime;
    public String lastWatchTime;
    public LiveInfo.RoomResponseVo roomResponseVo;
    public String questionUrl;
    public String testanalysisUrl;
    public TestPaperInfo testPaperInfo;
    public long createdtime;
    public String liveform;
    public String flag;
    public CCLiveInfo ccLive;
    public String mediauri;
    // 回放信息
    public CCReplayInfo ccRecord;
    public LiveCourseWare liveCourseWare;
    public int chapterSeq;
    public String partID;
    public int seq;
    public int partSeq;
    public String chapterName;
    public String partName;
    public String chapterID;
    /**
     * Both positions start at 0 and nothing in this class updates them.
     */
    public int childPostion = 0;
    public int groupPosition = 0;
    public boolean isUnDownload = true;

    /**
     * Stores the time as decimal text, for example 120 becomes "120", which getLastWatchTime
     * parses back to 120.
     */
    public void setLastWatchTime(long time) {
      lastWatchTime = "" + time;
    }

    public long getLastWatchTime() {
      // Null or empty text gives -1; text that is not a whole number makes Long.parseLong throw
      // NumberFormatException.
      return TextUtils.isEmpty(lastWatchTime) ? -1 : Long.parseLong(lastWatchTime);
    }

    @Override
    public int getItemType() {
      return 3;
    }

    public boolean isTest() {
      // True only when flag is exactly "1"; null, empty or any other flag gives false.
      return !TextUtils.isEmpty(flag) && ("1".equals(flag));
    }

    public boolean isIllegalPlayLession() {
      LogUtil.d(TAG, "mediaUrl = " + mediauri);
      LogUtil.d(TAG, "flag = " + flag);
      // True when flag is "0" and mediauri is null or empty; a flag of "1" or an unset flag gives
      // false whatever mediauri holds.
      return !TextUtils.isEmpty(flag) && "0".equals(flag) && TextUtils.isEmpty(mediauri);
    }

    public void changeStudyStaus(boolean isStudyF) {
      // Returning on a null or empty flag keeps the equals call on the next line from running on a
      // null flag.
      if (TextUtils.isEmpty(flag)) return;
      if ((flag).equals("0")) {
        // For flag "0": a true argument sets status 3 from any value; a false argument only moves
        // 1 to 2, so 1 becomes 2 while 2 or 3 stay as they are.
        if (isStudyF) {
          studyStatus = 3;
        } else if (studyStatus == 1) {
          studyStatus = 2;
        }
      } else if (flag.equals("1")) {
        if (null != testPaperInfo) {

        }
      }
    }
  }

  public static class TestPaperInfo implements Serializable {
    public String testpaperId;
    public String libraryId;
    public String title;
    public String totalNum;
    public String totalScore;
    public String lastScore;
    public String lastUserTime;
    /**
     * Boxed Integer fields, unlike the int fields elsewhere, so they can stay null when unset.
     */
    public Integer pflag;
    public Integer isFirst;
  }

  public static class LiveCourseWare implements Serializable {
    public String number;
    public String token;
    public String url;
    public long createTime;
  }

  public static class NearCourseLesson implements Serializable {
    public int id;
    public int courseid;
    public int lessonid;
    public String status;
    public int userId;
    public int startTime;
  }
}
