/*
 * Carries a user's profile between Android components as a Parcelable, and parseXmlElement builds
 * it from an XmlElement. bindOauthType holds digit codes of third-party logins. The isBind getters
 * check whether a digit occurs anywhere in it, and the setBind methods add or remove that digit.
 */
package com.norneno.tiny.wonhot.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norneno.tiny.utils.Utils;
import com.norneno.tiny.utils.XmlElement;

import java.util.List;

public class UserInfo implements Parcelable {
	
	public String userID;
	
	public String userName;

	public String nickName; //	昵称

	public int gender; // 性别

	public String mobile; // 手机号码

	public int vipLevel; // VIP级别 0 非VIP用户

	public String vipEndTime; // VIP用户结束时间

	/**
	 * Because the checks use indexOf, a value such as "1,2," counts as both QQ and WeiXin bound.
	 */
	public String bindOauthType; // 第三方用户类型 1 QQ用户 2 微信用户 3 微博用户
	
	public static final int MALE = 1;
	
	public static final int FEMALE = 0;
	
	public UserInfo(){    
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes, strings and ints alike; changing one
	 * without the other shifts every later field.
	 */
	public UserInfo(Parcel source){
		userID = source.readString();
		userName = source.readString(); 
		nickName = source.readString(); 
		gender = source.readInt();
		mobile = source.readString();
		vipLevel = source.readInt();
		vipEndTime = source.readString();
		bindOauthType = source.readString();
	}

	public boolean isBindQQ() {
		if(TextUtils.isEmpty(bindOauthType)){
			return false;
		}
		if(bindOauthType.indexOf("1") != -1){
			return true;
		}
		return false;
	}
	
	public boolean isBindWeiXin() {
		if(TextUtils.isEmpty(bindOauthType)){
			return false;
		}
		if(bindOauthType.indexOf("2") != -1){
			return true;
		}
		return false;
	}
	
	public boolean isBindWeiBo() {
		if(TextUtils.isEmpty(bindOauthType)){
			return false;
		}
		if(bindOauthType.indexOf("3") != -1){
			return true;
		}
		return false;
	}
	
	/**
	 * Binding on an empty value stores "1" with no comma; otherwise it appends "1,", so "2"
	 * becomes "21,". Unbinding removes every "1," and then every remaining "1", so "21," goes back
	 * to "2".
	 */
	public void setBindQQ(boolean bind){
		if(bind){
			if(TextUtils.isEmpty(bindOauthType)){
				bindOauthType = "1";
			}else{
				if(bindOauthType.indexOf("1") == -1){
					bindOauthType = bindOauthType + "1,";
				}
			}
		}else{
			if(!TextUtils.isEmpty(bindOauthType)){
				bindOauthType = bindOauthType.replaceAll("1,", "");
				bindOauthType = bindOauthType.replaceAll("1", "");
			}
		}
		
	}
	
	/**
	 * Same scheme as setBindQQ, with the digit "2".
	 */
	public void setBindWeiXin(boolean bind){
		if(bind){
			if(TextUtils.isEmpty(bindOauthType)){
				bindOauthType = "2";
			}else{
				if(bindOauthType.indexOf("2") == -1){
					bindOauthType = bindOauthType + "2,";
				}
			}
		}else{
			if(!TextUtils.isEmpty(bindOauthType)){
				bindOauthType = bindOauthType.replaceAll("2,", "");
				bindOauthType = bindOauthType.replaceAll("2", "");
			}
		}
	}
	
	/**
	 * Same scheme as setBindQQ, with the digit "3".
	 */
	public void setBindWeiBo(boolean bind){
		if(bind){
			if(TextUtils.isEmpty(bindOauthType)){
				bindOauthType = "3";
			}else{
				if(bindOauthType.indexOf("3") == -1){
					bindOauthType = bindOauthType + "3,";
				}
			}
		}else{
			if(!TextUtils.isEmpty(bindOauthType)){
				bindOauthType = bindOauthType.replaceAll("3,", "");
				bindOauthType = bindOauthType.replaceAll("3", "");
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userID);
		dest.writeString(userName);
		dest.writeString(nickName);
		dest.writeInt(gender);
		dest.writeString(mobile);
		dest.writeInt(vipLevel);
		dest.writeString(vipEndTime);
		dest.writeString(bindOauthType);
	}

	/**
	 * Android uses this creator to rebuild UserInfo objects and arrays from a Parcel, through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}
	};
	
	/**
	 * Returns null for a null element. Otherwise every child is matched by exact, case-sensitive
	 * name, unknown names are ignored, and a repeated name overwrites the earlier value.
	 */
	public static UserInfo parseXmlElement( XmlElement root ){
		if (root == null){
			return null;
		}
		UserInfo user = new UserInfo();
		List<XmlElement> infoList = root.getAllChildren();
		if(infoList != null){
			for(XmlElement info : infoList){
				if("userID".equals(info.getName())){
					user.userID = info.getText();
				}
				if("userName".equals(info.getName())){
					user.userName = info.getText();
				}
				if("nickName".equals(info.getName())){
					user.nickName = info.getText();
				}
				if("gender".equals(info.getName())){
					String genderStr = info.getText();
					// Empty gender text gives MALE (1). Other text goes through StringToInt with
					// fallback 0, so "x" yields 0, the same value as FEMALE.
					if(TextUtils.isEmpty(genderStr)){
						user.gender = MALE;
					}else{
						user.gender = Utils.StringToInt(genderStr, 0);
					}
				}
				if("mobile".equals(info.getName())){
					user.mobile = info.getText();
				}
				if("vipLevel".equals(info.getName())){
					// A non-numeric level gives 0, which the field comment marks as non-VIP.
					user.vipLevel = Utils.StringToInt(info.getText(), 0);
				}
				if("vipEndTime".equals(info.getName())){
					user.vipEndTime = info.getText();
				}
				if("bindOauthType".equals(info.getName())){
					user.bindOauthType = info.getText();
				}
			}
		}
		return user;
	}
}
