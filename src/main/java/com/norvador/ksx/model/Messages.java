/*
 * Message record that extends JPushMessage. It passes the message type and arrival time to the
 * parent constructor and keeps its own copy of the time. It adds content, image, course, order and
 * link fields with plain accessors. It is Serializable, so an instance can be passed whole,
 * provided the parent's state serializes as well.
 */
package com.norvador.ksx.model;

import java.io.Serializable;

/**
 * 消息数据模型
 */
public class Messages extends JPushMessage implements Serializable
{
	private String content;
	private String imageUrl;
	private long courseId;
	private long courseMainId;
	/**
	 * A long that starts at 0 until setMsgId is called, as do courseId and courseMainId.
	 */
	private long msgId;
	private String orderNo;
	private String title;
	private String url;

	/**
	 * Holds this class's own copy of the time given to the constructor. setInTime updates only
	 * this field, not whatever the parent stored from the same argument.
	 */
	private String inTime;

	/**
	 * The only constructor, so every message needs a type and a time up front; all other fields
	 * start at 0 or null.
	 */
	public Messages(String messageType, String inTime){
		super(messageType, inTime);
		this.inTime = inTime;
	}

	public String getContent()
	{
		return content;
	}

	public long getCourseId()
	{
		return courseId;
	}

	public long getCourseMainId()
	{
		return courseMainId;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getInTime()
	{
		return inTime;
	}

	public long getMsgId()
	{
		return msgId;
	}

	public String getOrderNo()
	{
		return orderNo;
	}

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCourseId(long courseId)
	{
		this.courseId = courseId;
	}

	public void setCourseMainId(long courseMainId)
	{
		this.courseMainId = courseMainId;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setInTime(String inTime)
	{
		this.inTime = inTime;
	}

	public void setMsgId(long msgId)
	{
		this.msgId = msgId;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
