/*
 * Tree node for filtering by major, shown in a multi-item list as item type 0. It can be passed
 * between Android components as a Parcelable. Each node may hold child nodes of its own type and a
 * separate list of MajorSelectChildBean entries. writeToParcel and the Parcel constructor must
 * write and read the fields in the same order, and child nodes go through the same CREATOR
 * recursively, so a whole subtree travels with its root.
 */
package com.norvador.ksx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 专业筛选层级结构
 */
public class MajorSelectionBean implements Parcelable, MultiItemEntity {

    //大分类名称
    public String name;
    public int tk_id;
    public int kaisenxue_id;
    /**
     * Recursive list: its entries are written and read with this class's own CREATOR, so nested
     * levels are parcelled in full.
     */
    public List<MajorSelectionBean> children;
    public List<MajorSelectChildBean> childrens;
    //分类图片
    public int imageSrc;
    /**
     * Kept beside imageSrc for the pressed look; nothing in this class chooses between the two.
     */
    public int imageSrcPressed;
    public boolean isPressed;


    public MajorSelectionBean() {
    }

    @Override
    public int getItemType() {
        // The constant 0 is this node's view type in a shared multi-item adapter, distinct from
        // LiveInfo's 6 and OpenCourseBean's 3.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.tk_id);
        dest.writeInt(this.kaisenxue_id);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList turns
        // that back into null. A null child list therefore stays null after a round trip instead
        // of becoming empty.
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.childrens);
        dest.writeInt(this.imageSrc);
        dest.writeInt(this.imageSrcPressed);
        // The flag goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isPressed ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the writeToParcel order. A new field must be added at the same
     * position in both, or every later field reads wrong data.
     */
    protected MajorSelectionBean(Parcel in) {
        this.name = in.readString();
        this.tk_id = in.readInt();
        this.kaisenxue_id = in.readInt();
        this.children = in.createTypedArrayList(MajorSelectionBean.CREATOR);
        this.childrens = in.createTypedArrayList(MajorSelectChildBean.CREATOR);
        this.imageSrc = in.readInt();
        this.imageSrcPressed = in.readInt();
        this.isPressed = in.readByte() != 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR. The constructor above also
     * passes it to createTypedArrayList to rebuild child nodes.
     */
    public static final Parcelable.Creator<MajorSelectionBean> CREATOR = new Parcelable.Creator<MajorSelectionBean>() {
        @Override
        public MajorSelectionBean createFromParcel(Parcel source) {
            return new MajorSelectionBean(source);
        }

        @Override
        public MajorSelectionBean[] newArray(int size) {
            return new MajorSelectionBean[size];
        }
    };
}
