package com.galrilix.model;

/**
 * 推送消息: SourceType names the event, SourceId its object (an order code)
 */
public class PushMsgModel {

	private String Title;
	private String Msg;
	private String SourceType;
	private String SourceId;

	public String getTitle() {
		return Title;
	}

	public String getMsg() {
		return Msg;
	}

	public String getSourceType() {
		return SourceType;
	}

	public String getSourceId() {
		return SourceId;
	}
}
