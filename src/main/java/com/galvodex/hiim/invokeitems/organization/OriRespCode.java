package com.galvodex.hiim.invokeitems.organization;

/**
 * 企业相关接口返回码
 */
public class OriRespCode {
    /**
     * 母将类型枚举
     */
    public static final int ORI_TYPE = 1;
    /**
     * 企业行业枚举
     */
    public static final int ORI_INDUSTRY = 2;
    /**
     * 企业规模枚举
     */
    public static final int ORI_SCALE = 3;
    /**
     * 企业信息
     */
    public static final int ORI_CREATER = 2;
    /**
     * 员工信息
     */
    public static final int ORI_STAFF = 3;
    /**
     * 管理人信息
     */
    public static final int ORI_ADMIN = 1;
    /**
     * 组织架构
     */
    public static final int ORI_DEPARTMENT = 2;
    /**
     * 企业
     */
    public static final int ORI_ENT = 1;
    /**
     * 参数错误
     */
    public static final int PARAMS_ERROR = 1003;
    /**
     * 参数为空
     */
    public static final int PARAMS_EMPTY = 1004;
}
