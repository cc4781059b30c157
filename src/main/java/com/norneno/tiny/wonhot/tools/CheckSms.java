/*
 * Holds one billing SMS order record as plain public fields that callers set and read directly.
 * The fields after each type marker belong to the order type value named there.
 * InitalOrderProgInfo copies the channel, sub-channel, programme and programme-set identifiers
 * from a programme object into the record.
 */
package com.norneno.tiny.wonhot.tools;

import com.norneno.tiny.wonhot.model.NewProg;

/**
 * 计费短信订购记录(本地 checksms 表的一行)
 */
public class CheckSms {
	/**
	 * Transaction id of the order, kept as a long so it can hold values beyond the int range.
	 */
	public long clientTransactionID;
	public String serviceID;
	public String channelID;
	public String subChannelID;
	public String progID;
	public String progSetID;
	public String secondFeeType;
	public int orderFrom;
	public int type;
	public int feeType;
	public int repnum;
	public int smsSendFlag;
	public int smsReceiveFlag;

	/** 资费(元) */
	public String fee;
	/** orderTime / orderX / order */
	public String item;

	// type 2
	public String smsFirstContent;
	public String smsFirstPort;
	// type 3
	public String smsSecondContentForUpload;
	public String smsSecondPortForUpload;
	public String mtAction_second;
	public String smsSendMoContent;
	public String smsSendMoPort;
	// type 4
	public String smsReceivemtMtContent;
	public String smsReceivemtMtPort;
	public String mtAction_finish;
	// type 10
	public String sms12114MoContent;
	public String sms12114MoPort;
	// type 11
	public String uniContent;
	public String uniPort;

	/** 记下订购的节目信息, 没有节目时不变 */
	public void InitalOrderProgInfo(NewProg prog) {
		// A null programme leaves all four identifier fields as they were, so values set earlier
		// survive.
		if (prog == null) {
			return;
		}
		channelID = prog.channelID;
		subChannelID = prog.subChannelID;
		progID = prog.id;
		progSetID = prog.progsetId;
	}
}
