/*
 * Describes one member of an organization. getData builds a member from a JSON object. Its fields
 * have no initializers, so any field not set stays null.
 */
package com.pelvalor.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no serialVersionUID, so the serialization runtime computes one from the class shape.
 */
public class OrgEmpolleyEntity implements Serializable {
    public String topOrgId;//组织所属类别
    public String ocId; // 组织所属类别id
    public String custId; // 组织成员的cust_id
    public String name; // 组织成员名字
    public String isChiefor; // 是否是主管
    public String postName; // 职位名称
    public String level; // 职级

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTopOrgId() {
        return topOrgId;
    }

    public void setTopOrgId(String topOrgId) {
        this.topOrgId = topOrgId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOcId() {
        return ocId;
    }

    public void setOcId(String ocId) {
        this.ocId = ocId;
    }

    public String getIsChiefor() {
        return isChiefor;
    }

    public void setIsChiefor(String isChiefor) {
        this.isChiefor = isChiefor;
    }

    /**
     * Copies each of the seven keys only when the JSON object has it, so absent keys leave the
     * matching field null. If getString throws, the stack trace is printed and the partly filled
     * entity is still returned. For example, if topOrgId and custId were read before the failure,
     * those two are set and the rest stay null.
     */
    public static OrgEmpolleyEntity getData(JSONObject jsonObject){
        OrgEmpolleyEntity orgEmpolleyEntity = new OrgEmpolleyEntity();
        try {
            if (jsonObject.has("topOrgId")){
                orgEmpolleyEntity.setTopOrgId(jsonObject.getString("topOrgId"));
            }
            if (jsonObject.has("custId")){
                orgEmpolleyEntity.setCustId(jsonObject.getString("custId"));
            }
            if (jsonObject.has("ocId")){
                orgEmpolleyEntity.setOcId(jsonObject.getString("ocId"));
            }
            if (jsonObject.has("name")){
                orgEmpolleyEntity.setName(jsonObject.getString("name"));
            }
            if (jsonObject.has("isChiefor")){
                orgEmpolleyEntity.setIsChiefor(jsonObject.getString("isChiefor"));
            }
            if (jsonObject.has("postName")){
                orgEmpolleyEntity.setPostName(jsonObject.getString("postName"));
            }
            if (jsonObject.has("level")){
                orgEmpolleyEntity.setLevel(jsonObject.getString("level"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method never returns null, even when the JSON had none of the keys.
        return orgEmpolleyEntity;
    }
}
