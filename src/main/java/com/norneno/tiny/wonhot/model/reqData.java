package com.norneno.tiny.wonhot.model;

/**
 * 请求数据类
 * 
 */
public class reqData {

	/**
	 * Nothing here is set or checked; every field defaults to null or false except labelType.
	 */
	public String addInHost, addInPath;

	// 本次添加请求的URL = addInHost + addInPath + addInreq;

	public boolean addInBoolean;

	public LabelSearchStruct addInreq;

	public String chn_id;// 频道id

	public String sub_id;// 子频道id

	public String srcId;// 来源的相关频点，可能是派生频点也可能是本身

	public String srcType;

	public String parentName;// 上级节点的名称

	public String progId;

	public String sessionId;
	public String chn_commentFlag =null ; //用于评论

	public String sub_commentFlag;		//用于评论

	public int labelType = 2; // 1本地关键字索检 2 网络关键字索引
	
	public String pageNum;
}
