/*
 * Holds the settings and membership data for one group chat as Serializable public fields with
 * fixed defaults. The object carries no behaviour, so every value comes from whoever fills it in.
 */
package com.pelvalor.android.entity;

import java.io.Serializable;

/**
 * GroupTalkEntity 群组实体
 */
public class GroupTalkEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A long, unlike the int org ids below; 0 means the field was never filled.
     */
    public long group_id = 0;
    public String group_name = "";
    public int group_type = 0;
    public String created_date = "";
    public int is_top = 0;
    public int is_admin = -1; // 是否管理员 (-1:标识未知状态)
    public int is_save_to_book = 0;     //是否加入通讯录
    public int max_count = 0;           //最大成员数
    public int has_count = 0;           //当前成员数
    public String group_info_json = ""; //特有信息
    public String introduce = "";  //群介绍
    public String creator_cust_name = "";
    public String creator_cust_id = "";
    public String my_name_in_group = "";
    public int org_type_id = 0;
    public int org_id = 0;
    public int request_count = 0;   //验证消息数
    /**
     * The defaults start vibration, member names and sound switched on (1), while the announcement
     * reminder starts off (0).
     */
    public int is_shock = 1; //是否震动提醒
    public int is_remind = 0; //是否开启公告提醒
    public int is_show_member_name = 1; //显示成员名称
    public int is_sound = 1;  //是否开启声音
    /**
     * -1 here follows the same unknown-state convention as is_admin.
     */
    public int join_status = -1; //加入状态
    public String spare_field = "";
    public String spare_field1 = "";
    public String spare_field2 = "";
    public String spare_field3 = "";
    public String spare_field4 = "";
	public String cust_id = "";
    public String createtime = "";
    public String updatetime = "";

    public String nickname = "";
    public String status = "";

    public String _isadmin = "";
    public String _exist = "";
    public String _nickname = "";
    public String _msgsetting = "";

	public int topOrgId=0;
	public int orgId=0;
}
