/*
 * Turns fastjson objects from red-envelope responses into simple holder objects with public
 * fields. Each nested type has a static factory that reads named keys. The open-detail and record
 * parsers copy values straight through, so a missing key leaves a String or BigDecimal field null
 * and an int field 0. The account, total and year parsers keep a preset 0.00 or "0" when a key is
 * absent. The year parser also fills its own list of YearRed items, and no state is kept between
 * calls.
 */
package com.galvodex.hiim.activity.redenvelopes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包相关数据：红包详情、领取记录、红包账户（xm-prp 接口返回的 data 中的字段）
 */
public class RedData {

    /**
     * 红包详情（data.send）
     */
    public static class OpenRedDetail implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized details readable across builds as long as the
         * fields stay compatible.
         */
        private static final long serialVersionUID = 1L;
        // 发红包的人
        public String custId;
        public int totalNum;
        public int takeNum;
        public BigDecimal totalAmount;
        public BigDecimal takeAmount;
        public BigDecimal singleAmount;
        public String blessing;
        // 发送时间（毫秒）
        public String addTime;
        // 从发出到领完所用的秒数
        public String takeTimes;

        /**
         * Reads every field by key: getIntValue falls back to 0 for a missing or null key, while
         * getString and getBigDecimal give null, so callers must null-check the amounts and text
         * before formatting them. json itself must be non-null, because the first read
         * dereferences it.
         */
        public static OpenRedDetail getOpenRedDetail(JSONObject json) {
            OpenRedDetail detail = new OpenRedDetail();
            detail.custId = json.getString("custId");
            detail.totalNum = json.getIntValue("totalNum");
            detail.takeNum = json.getIntValue("takeNum");
            detail.totalAmount = json.getBigDecimal("totalAmount");
            detail.takeAmount = json.getBigDecimal("takeAmount");
            detail.singleAmount = json.getBigDecimal("singleAmount");
            detail.blessing = json.getString("blessing");
            detail.addTime = json.getString("addTime");
            detail.takeTimes = json.getString("takeTimes");
            return detail;
        }
    }

    /**
     * 领取记录（data.allRecv 中的一项）
     */
    public static class AllRecv implements Serializable {
        private static final long serialVersionUID = 1L;
        public String custId;
        public String custName;
        public BigDecimal amount;
        // 领取时间（毫秒）
        public String takeTime;
        // 领取人的答谢语
        public String greeting;

        /**
         * A null array yields an empty, modifiable list rather than null, so callers can iterate
         * without a check. Records keep the array's order, and every element must be a JSON object
         * because its fields are read without a test.
         */
        public static List<AllRecv> getAllRecv(JSONArray array) {
            List<AllRecv> list = new ArrayList<AllRecv>();
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = array.getJSONObject(i);
                AllRecv recv = new AllRecv();
                recv.custId = json.getString("custId");
                recv.custName = json.getString("custName");
                recv.amount = json.getBigDecimal("amount");
                recv.takeTime = json.getString("takeTime");
                recv.greeting = json.getString("greeting");
                list.add(recv);
            }
            return list;
        }
    }

    /**
     * 红包账户：余额，是否设置了支付密码（"0" 未设置，"1" 已设置）
     */
    public static class RedDetail {
        /**
         * These defaults stand whenever the response omits a key, so an account with nothing
         * returned reads as balance 0.00 and settingTradePwd "0".
         */
        public BigDecimal balance = new BigDecimal("0.00");
        public String settingTradePwd = "0";

        /**
         * Each key is read twice, once for the null test and once to assign, so only present
         * values replace the defaults; for example, a response with just balance 12.50 gives
         * balance 12.50 and settingTradePwd "0".
         */
        public static RedDetail getRedDetail(JSONObject json) {
            RedDetail detail = new RedDetail();
            if (json.getBigDecimal("balance") != null) {
                detail.balance = json.getBigDecimal("balance");
            }
            if (json.getString("settingTradePwd") != null) {
                detail.settingTradePwd = json.getString("settingTradePwd");
            }
            return detail;
        }
    }

    /**
     * 红包统计（全部）：收到和发出的红包个数、金额
     */
    public static class TotalRedDetail {
        public int recvNum;
        public BigDecimal recvAmount = new BigDecimal("0.00");
        public int sendNum;
        public BigDecimal sendAmount = new BigDecimal("0.00");

        /**
         * Counts come from getIntValue and so fall back to 0, while the amounts replace their 0.00
         * defaults only when present; {"recvNum":3} gives recvNum 3, sendNum 0 and both amounts
         * 0.00.
         */
        public static TotalRedDetail getTotalRedDetail(JSONObject json) {
            TotalRedDetail detail = new TotalRedDetail();
            detail.recvNum = json.getIntValue("recvNum");
            detail.sendNum = json.getIntValue("sendNum");
            if (json.getBigDecimal("recvAmount") != null) {
                detail.recvAmount = json.getBigDecimal("recvAmount");
            }
            if (json.getBigDecimal("sendAmount") != null) {
                detail.sendAmount = json.getBigDecimal("sendAmount");
            }
            return detail;
        }
    }

    /**
     * 红包统计（按年）：这一年收到或发出的红包个数、金额，和其中一页红包（list）
     */
    public static class YearRedDetail {
        public int totalNum;
        public BigDecimal totalAmount = new BigDecimal("0.00");
        public int pageSize;
        /**
         * Starts as an empty list so callers can iterate it even when the response has no list.
         */
        public List<YearRed> list = new ArrayList<YearRed>();

        public static YearRedDetail getYearRedDetail(JSONObject json) {
            YearRedDetail detail = new YearRedDetail();
            detail.totalNum = json.getIntValue("totalNum");
            detail.pageSize = json.getIntValue("pageSize");
            if (json.getBigDecimal("totalAmount") != null) {
                detail.totalAmount = json.getBigDecimal("totalAmount");
            }
            JSONArray array = json.getJSONArray("list");
            // The null test sits in the loop condition, so a missing list leaves detail.list
            // empty. Item fields get no defaults, so an absent amount or time stays null in that
            // YearRed.
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                YearRed red = new YearRed();
                red.custName = item.getString("custName");
                red.amount = item.getBigDecimal("amount");
                red.time = item.getString("time");
                detail.list.add(red);
            }
            return detail;
        }
    }

    /**
     * 按年统计中的一个红包：发红包的人，金额（收到的是领到的金额，发出的是总金额），时间（毫秒）
     */
    public static class YearRed {
        public String custName;
        public BigDecimal amount;
        public String time;
    }
}
