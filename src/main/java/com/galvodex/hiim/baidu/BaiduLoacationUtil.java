/*
 * Shared single wrapper around the SDK's LocationClient that delivers one location fix per request
 * to a caller's IGetLocationListener. A public request stores the listener and the conversion
 * mode, resets the retry budget, and starts or refreshes the client. MyLocationListenner turns
 * each SDK result into handler message 0 (fix), 2 (failure) or 3 (retry). The handler then stops
 * the client and calls back, or asks again. The listener, retry count and mode are instance state,
 * so a new request replaces those of a request still pending.
 */
package com.galvodex.hiim.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，获取当前GPS位置信息
 */
public class BaiduLoacationUtil
{
    private IGetLocationListener getLocationListener;
    
    LocationClient mLocClient; 
    private MyLocationListenner myListener = new MyLocationListenner();
    
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * only the context passed on the first call is ever used.
     */
    private static volatile BaiduLoacationUtil instance;

    private BaiduLoacationUtil(Context context){
    	mLocClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // 5 * 60 * 1000 = 300000 ms, a five-minute scan span.
        option.setScanSpan(5*60*1000);
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息  
        option .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.registerLocationListener(myListener);
        mLocClient.setLocOption(option);
    }

    public static BaiduLoacationUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (BaiduLoacationUtil.class) {
                if (instance == null) {
                    instance = new BaiduLoacationUtil(context);
                }
            }
        }
        return instance;
    }
    
	public void getLoaction(IGetLocationListener iGetLocationListener)
	{
		// Clears any conversion mode left over from getGoogleLoaction and gives the new request
		// three attempts.
		isGoogleLoc = false;
		this.getLocationListener = iGetLocationListener;
		try_count = 3;
		getLoaction();
	}
	
	/**
	 * Works like getLoaction, but the fix is converted by BaiDuMapUtil.baiduToGaode before it is
	 * delivered.
	 */
	public void getGoogleLoaction(IGetLocationListener iGetLocationListener){
		isGoogleLoc = true;
		this.getLocationListener = iGetLocationListener;
		try_count = 3;
		getLoaction();
	}
    
    /**
     * Counts down the retries of one request. Each new public request resets it.
     */
    private int try_count = 3;//默认获取尝试次数
    private void getLoaction()
    {   	    	   
    	// A request starts the client if it is stopped. Otherwise it asks the running client for
    	// a new fix.
    	if(!mLocClient.isStarted()){
       	   mLocClient.start();
         }else{
       	   mLocClient.requestLocation();//刷新数据
         }
	}

	/**
	 * 是否是请求谷歌的经纬度
	 */
	private boolean isGoogleLoc = false;
    
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)            	
            	handler.sendEmptyMessage(2);
            else
            {
            	// Location type 63 uses up one attempt: starting from 3, the first two such
            	// results ask again, and the third fails the request.
            	if(location.getLocType() == 63){
            		try_count = try_count-1;
            		if(try_count>0){//尝试重新请求定位数据
            			handler.sendEmptyMessage(3);
            		}else{
            			handler.sendEmptyMessage(2);
            		}
            	}else{  
            		double lLatitude = location.getLatitude();
                    double lLongitude = location.getLongitude();
                    
                    // A latitude or longitude of exactly zero is treated as no fix.
                    if(lLatitude != 0 && lLongitude != 0){
                    	if (isGoogleLoc) {                    		
                    		double[] gpsData = BaiDuMapUtil.baiduToGaode(lLatitude, lLongitude);
                    		
                    		// Index 0 of the converted pair is taken as latitude and index 1 as
                    		// longitude, and both are written back into the same BDLocation.
                    		lLatitude = gpsData[0];
                    		lLongitude = gpsData[1];
                    		location.setLatitude(lLatitude);
                    		location.setLongitude(lLongitude);
						}
                    	
                    	Message msg0 = new Message();
                    	msg0.what = 0;
                        msg0.obj = location;
                        handler.sendMessage(msg0);
                    }else{                    	
                    	handler.sendEmptyMessage(2);
                    }                    
            	}            	
           }
        }
    }
    
    /**
	 * 定位的响应事件
	 */
	Handler handler = new Handler()
	{
		// Runs on the looper of the thread that created the instance. Success and failure stop the
		// client. A retry leaves the client running, so getLoaction takes the requestLocation
		// branch.
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what == 0)			
			{
				mLocClient.stop();
				if (getLocationListener != null){
					getLocationListener.onSuccess((BDLocation)msg.obj);
				}				
			}
			else if(msg.what == 2)
			{
				mLocClient.stop();
				if (getLocationListener != null){
					getLocationListener.onFail();						
				}
			}
			else if(msg.what == 3)
			{
				getLoaction();
			}
		}
	};

}
