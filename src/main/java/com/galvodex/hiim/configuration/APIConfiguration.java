/*
 * Builds server address strings and request parameter maps from fixed base addresses and the
 * values QYXApplication supplies at call time: access token, customer id and organization id. The
 * two query prefixes differ only in parameter names: getApiRootUrl uses underscore-prefixed names
 * and getRedApiRootUrl uses plain ones. File and avatar addresses append a path and a query to
 * getBaseUrl.
 */
package com.galvodex.hiim.configuration;

import com.galvodex.hiim.QYXApplication;

import java.text.MessageFormat;
import java.util.HashMap;

public class APIConfiguration {
    public static String getApiRootUrl() {
        // Ends with & so the caller can append further query parameters directly.
        return getBaseUrl() + "_token=" + QYXApplication.getAccessToken() + "&_custid=" + QYXApplication.getCustId() + "&";
    }

    public static String getRedApiRootUrl() {
        return getBaseUrl() + "token=" + QYXApplication.getAccessToken() + "&custid=" + QYXApplication.getCustId() + "&";
    }

    public static String getCustIdAndToken() {
        return "_token=" + QYXApplication.getAccessToken() + "&_custid=" + QYXApplication.getCustId();
    }

    public static String getBaseUrl() {
        return "https://chat.example:8835/";
    }

    public static String getBaseUrlOne() {
        return "https://chat.example:8836/";
    }

    public static String getBaseUrlTwo() {
        return "https://chat.example:9090/";
    }

    /*
     * 文件下载路径
 	 */
    public static String getFileDownloadPath(String file_id, String file_hash) {
        // Fills {0} with file_id and {1} with file_hash in the template returned by the
        // no-argument overload below.
        return MessageFormat.format(getFileDownloadPath(), file_id, file_hash);
    }
    public static String getFileDownloadPath() {
        return getBaseUrl() + "Communal/Communal/getFile?fileid={0}&filehash={1}";
    }

    /**
     * getFileDownloadBySize(根据size获取文件的路径)
     */
    public static String getFileDownloadBySize(String fileId, String hash, int width, int height) {
        // Width and height are concatenated into the pattern before formatting, so MessageFormat
        // never applies number grouping to them; 1200 stays "w=1200" rather than "1,200".
        return MessageFormat.format(getBaseUrl() + "Communal/Communal/getFile?fileid={0}&filehash={1}&w=" + width + "&h=" + height, fileId, hash);
    }
    /**
     * getFileSmallDownloadPath(获取文件的小路径) 200*0
     */
    public static String getFileSmallDownloadPath (String fileId, String hash) {
        return MessageFormat.format(getBaseUrl() + "Communal/Communal/getFile?fileid={0}&filehash={1}&w=200&h=0", fileId, hash);
    }


    /*
 	 * 头像路径
 	 */
    public static String getAvatarUrlNormal(String cust_id,int type) {
        // Normal size fixes width and height at 128; the big variant omits both, and
        // getAvatarUrlBySize takes them as arguments.
        return getBaseUrl() + "Communal/Communal/avatar?id=" + cust_id + "&w=128&h=128&type="+type;
    }
    public static String getAvatarUrlBig(String cust_id,int type) {
        return getBaseUrl() + "Communal/Communal/avatar?id=" + cust_id + "&type="+type;
    }
    public static String getAvatarUrlBySize(String cust_id,int type,int width,int height) {
        return getBaseUrl() + "Communal/Communal/avatar?id=" + cust_id + "&w="+width+"&h="+height+"&type="+type;
    }
    public static String GetPrivacyPolicyUrl() {
        return "http://docs.example/contract.php";
    }
    public static String getGaodeMapDowloadPath(){
        return "http://mobile.amap.com/";
    }
    public static String getGoogleMapDowloadPath(){
        return "http://app.cnmo.com/android/18352/";
    }

    public static  String  getRedCustIdAndToken(){
        // Same three values as getRequestBaseMap, but custId is camel case here, unlike the
        // lowercase custid in getRedApiRootUrl.
        return "token="+ QYXApplication.getAccessToken()+"&custId="+QYXApplication.getCustId()+"&topOrgId="+ QYXApplication.config.getEntId();
    }
    public static HashMap<String, String> getRequestBaseMap(){
        // A new map is built on each call, so callers may add their own entries.
        HashMap<String, String> mRequestParams=new HashMap<>();
        mRequestParams.put("token",QYXApplication.getAccessToken());
        mRequestParams.put("custId",QYXApplication.getCustId());
        mRequestParams.put("topOrgId", QYXApplication.config.getEntId());
        return mRequestParams;
    }
}
