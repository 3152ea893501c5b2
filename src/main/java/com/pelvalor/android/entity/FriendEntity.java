/*
 * Holds one friend's profile as public fields that default to empty strings or zero, and is
 * Serializable so it can be passed around whole. Name-based ordering and searching both go through
 * one shared ChinesePinyinUtility, which turns nick_name into a sort key. Because the class is its
 * own Comparator, any instance can serve as the comparator to sort a list of friends by that key.
 */
package com.pelvalor.android.entity;

import android.common.ChinesePinyinUtility;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * FriendEntity
 * 好友实体
 */
public class FriendEntity implements Comparator<FriendEntity>,Serializable {
    private static final long serialVersionUID = 1L;
    public String cust_id = "";
    public String nick_name = "";
    public String remarks_name = "";
    public String real_name = "";
    public String pinyin_name = "";
    public String birthday = "";
    public String mobile = "";
    public String email = "";
    public String label = "";
    public String idenum = "";
    /**
     * Unlike the String fields, these int fields have no initializer and so start at 0.
     */
    public int age;
    public int is_top;
    public int is_remind;
    public int sex;
    public String friend_json = "";
    public String spare_field = "";
    public String spare_field1 = "";
    public String spare_field2 = "";
    public String spare_field3 = "";
    public String spare_field4 = "";
    public String is_friend = ""; // 是否为好友
    public String area = "";
    public String token = "";

    public String signature = ""; // 个人签名
    public String remarkMemo = ""; // 备注信息
    public String remarkPhonenumber = ""; // 电话号码
    public String company = "";// 公司
    public String department = ""; // 部门
    public String position = "";
    public int awards; // 奖励数
    public int _isworkmate; // 是否是同事

    public String glorious = "";

    public int status;

    //圈子部门
    public String isChiefor = "";// 是否主管
    public String postName = "";
    public String name = "";
    public String level = ""; // 职级

    /**
     * Shared by every instance; as a static field it is not part of the serialized state, so it
     * survives deserialization unchanged.
     */
    private static ChinesePinyinUtility chinesePinyinUtility = new ChinesePinyinUtility();

    /**
     * Returns the sort key of nick_name, or a single space when nick_name is null or empty, so
     * getSortKey is never given an empty name here.
     */
    public String generateQueryString() {
        if (!TextUtils.isEmpty(nick_name)) {
            return chinesePinyinUtility.getSortKey(nick_name);
        }
        return " ";
    }

    /**
     * Uses only the two arguments, never the instance it is called on. The sort keys are compared
     * with String.compareTo, which is lexicographic by UTF-16 code unit. Unlike
     * generateQueryString, there is no empty check, so an empty nick_name goes straight to
     * getSortKey.
     */
    @Override
    public int compare(FriendEntity lhs, FriendEntity rhs) {
        String _lhs = chinesePinyinUtility.getSortKey(lhs.nick_name);
        String _rhs = chinesePinyinUtility.getSortKey(rhs.nick_name);
        return _lhs.compareTo(_rhs);
    }

    /**
     * Prints only identity, contact and spare fields; signature, company, token, status and the
     * org fields are left out.
     */
    @Override
    public String toString() {
        return "FriendEntity [cust_id=" + cust_id +
                ", nick_name=" + nick_name +
                ", real_name=" + real_name +
                ", remarks_name = " + remarks_name +
                ",pinyin_name=" + pinyin_name +
                ",birthday=" + birthday +
                ", mobile=" + mobile +
                ",email=" + email +
                ",idenum=" + idenum +
                ",age=" + age +
                ",label=" + label +
                ",is_top=" + is_top +
                ",is_remind=" + is_remind +
                ",sex=" + sex +
                ",spare_field=" + spare_field +
                ",spare_field1=" + spare_field1 +
                ",spare_field2=" + spare_field2 +
                ",spare_field3=" + spare_field3 +
                ",spare_field4=" + spare_field4 +
                "]";
    }
}
