/*
 * Mutable record for one video download, whose public fields are read and written directly;
 * toString dumps most of them as text.
 */
package com.norneno.tiny.utils.download;

/**
 * 视频下载信息bean
 */
public class VideoBean {
	public String picUrl;

    public int isWait=-1;//等待下载
    public String videoId;
    public String videoTitle;
    public String downUrl;
    public String processValue;
    public String path;
    public String isAlreadyDown;    
    public long fileSize;
    public String videoString;

    public String desc; 
    public String pos; 
    public String tpye; 
    public String proId;
    
    public int status;
    //是不是删除发送状态的
    public boolean isSel=false;
    
    public String chn_id;
	public String sub_id;
	public String packname;
   

    public VideoBean(){

    }

    /**
     * Sets only the listed fields. picUrl, chn_id, sub_id and packname stay null, isWait stays -1,
     * status 0 and isSel false.
     */
    public VideoBean(String videoId, String videoTitle, String downUrl,
			String processValue, String isAlreadyDown, String path,
			String videoString, String desc, String pos, String tpye, String proId,long filesize) {
		super();
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.downUrl = downUrl;
		this.processValue = processValue;
		this.path = path;
		this.isAlreadyDown = isAlreadyDown;
		this.videoString = videoString;
		this.desc = desc;
		this.pos = pos;
		this.tpye = tpye;
		this.proId = proId;
		this.fileSize=filesize;
	}

	@Override
    public String toString() {//这个里面写的不全
    	// picUrl and packname are left out, and the label "downUrl" appears twice, the second time
    	// followed by videoId.
    	return "videoId="+videoId+"   videoTitle="+videoTitle+"   downUrl="+downUrl+"   downUrl="+videoId+"   processValue="+processValue+"   path="+path+"  " +
    			" isAlreadyDown="+isAlreadyDown+"   fileSize="+fileSize+"   videoString="+videoString+"   desc="+desc+"   pos="+pos+"   tpye="+tpye+"   proId="+proId+"   isWait="+isWait+"   status="+status+"   isSel="+isSel+"" +
    				"   chn_id="+chn_id+"   sub_id="+sub_id+"   ";
    }
}
