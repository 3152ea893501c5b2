package com.pelvalor.android.protocol;

import java.io.Serializable;

/**
 * 报文头：起始标志(1) + 包体长度(4) + 消息序号(4) + 消息类型(1) + 消息id(4) + 校验码(1) + 包体 + 结束标志(1)
 */
public class MsgBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public byte start = Constants.MSG_START_SIGN;
	/** 包体长度（不含16字节的头尾） */
	public int len;
	/** 发送端的消息序号，回执时原样带回 */
	public int msg_no;
	public byte msg_type;
	/** 服务器给的消息id */
	public int msg_id;
	/** 包体各字节的异或 */
	public byte check_code;
	public byte end = Constants.MSG_END_SIGN;
}
