package com.pelvalor.android.entity;

import java.io.Serializable;

/**
 * GroupMemberEntity 群成员实体 (one row of GROUP_TALK_CUST)
 */
public class GroupMemberEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public long group_id = 0;
    /** 0 marks the add/delete placeholders of ParticipantAdapter. */
    public long cust_id = 0;
    public String nick_name = "";
    /** "1" 群主, "0" 成员 */
    public String role = "0";
    public String group_member_json = "";
}
