package com.pelvalor.android.message.type;

/**
 * 消息数据包头中的类型（type）
 * 
 */
public class PacketType {
	/**
	 * 个人消息
	 */
	public static final int PERSONAL = 1;
	/**
	 * 组通信消息
	 */
	public static final int GROUP =2;
	/**
	 * 组织消息
	 */
	public static final int ORGANIZATION=3;
	/**
	 * 系统消息
	 */
	public static final int SYSTEM=0;
	
	/**
	 * 应用消息
	 */
	public static final int APPLICATION=4;
	
	
	
}
