/*
 * Shows the connected recorder's Wi-Fi name, storage capacity and firmware version, plus this
 * app's version. The device details come from the launching intent's extras and are only shown
 * when AppConstants.hostAddress is set; otherwise their rows are hidden. A broadcast receiver for
 * socket-disconnect and SD card status actions is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired. A confirmed result from request 16 sends an SD
 * card check command to the device and then opens a tip screen.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

public class AboutDevice extends BaseActivity
{
  private static final String TAG = "AboutDevice";
  private LinearLayout mBackLinearLayout;
  private LinearLayout mDVRNameLinearLayout;
  TextView mWifiNametext;
  private LinearLayout mCapacityLinearLayout;
  TextView mCapacitytext;
  private LinearLayout mVersionLinearLayout;
  private TextView mVersion;
  private TextView mAppVersion;
  private SocketService mSocketService = SocketService.getInstance();
  /**
   * Keeps the version string exactly as received, before the CAMS segment is trimmed for display.
   */
  String mDVRVersion = null;
  public static final int mAppVersionNum = 2;
  HudToast toast = null;
  
  BroadcastReceiver mReceiver = new AboutDeviceReceiver(this);
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 16 with result code 3 and a true "val" extra triggers the SD card command; any
    // other result is ignored.
    if(16 == requestCode && 3 == resultCode){
      boolean val = data.getBooleanExtra("val", false);
      if(true == val){
        //发送指令给设备 告诉它进行sdcard修复
        mSocketService.sendCommand("CMD_SYSTEM_Fsck_SDCard", false);

        Intent intent = new Intent( getApplication(), OperateTipActivity.class );
        intent.putExtra( "tipType", 17 );
        // The tip screen is started as request 17 with tipType 17; results for 17 are not handled
        // here.
        startActivityForResult(intent, 17);
       }
     }    
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    String appVersion = "全境界 V0.2";
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_device);
  
    IntentFilter intentfilter = new IntentFilter();
    intentfilter.addAction("SOCKET_DISCONNECT");
    intentfilter.addAction("CMD_Control_Sdcard_Readonly");
    intentfilter.addAction("CMD_Control_Sdcard_Error");
    intentfilter.addAction("CMD_Control_Sdcard_Status_Readonly");
    intentfilter.addAction("CMD_Control_Sdcard_Status_Error");
    // Registered here and unregistered in onDestroy; unregistering a receiver that was never
    // registered throws, so both calls must stay.
    this.registerReceiver(mReceiver, intentfilter);
    
    mWifiNametext = (TextView)findViewById(R.id.wifi_name_tv);
    mCapacitytext = (TextView)findViewById(R.id.capacity_tv);
    mVersion = (TextView)findViewById(R.id.version_tv);
    mAppVersion = (TextView)findViewById(R.id.app_version_tv);
    
    mBackLinearLayout = (LinearLayout)findViewById(R.id.about_device_back);
    mBackLinearLayout.setOnClickListener(new AboutDeviceFinishListener(this));
    
    mDVRNameLinearLayout = (LinearLayout)findViewById(R.id.wifi_name_click);
    mCapacityLinearLayout = (LinearLayout)findViewById(R.id.capacity_click);
    mVersionLinearLayout = (LinearLayout)findViewById(R.id.version_click);
    mVersionLinearLayout.setOnClickListener(new VersionToastClickListener(this));
    
    if(AppConstants.hostAddress!=null){
      mDVRNameLinearLayout.setVisibility(View.VISIBLE);
      mCapacityLinearLayout.setVisibility(View.VISIBLE);
      mVersionLinearLayout.setVisibility(View.VISIBLE);
      
      Intent intent = this.getIntent();
      String wifiname = intent.getStringExtra("wifiname");
      String capacity = intent.getStringExtra("capacity");
      String version = intent.getStringExtra("version");
      
      // Keeps only the text after the last '-' and adds "MB": "dev-1024" gives "1024MB". A tail
      // starting with "NOSDCard", or no '-' at all, shows "NO SD Card".
      if(capacity!=null){
        int last = capacity.lastIndexOf("-");
        if(-1!=last){
          last = last+1;
          if(!capacity.substring(last).startsWith("NOSDCard")){
            capacity = capacity.substring(last)+"MB";
          }else{
            capacity = "NO SD Card";
          }
        }else{
          capacity = "NO SD Card";
        }
      }
      if(wifiname!=null){
        mWifiNametext.setText(wifiname);
      }
      if(capacity!=null){
        mCapacitytext.setText(capacity);
      }
      if(version!=null){
        mDVRVersion = version;
        
        // The check is greater than 0, so a version that starts with "CAMS" is left alone. For
        // "V1.2CAMS3.4.5", the part before CAMS is "V1.2" and the CAMS part after its first '.' is
        // "4.5", so the display is "V1.24.5".
        if( version.indexOf("CAMS") > 0 ){
          String tempvesion = version.substring(version.indexOf("CAMS")); 
          version = version.substring( 0, version.indexOf("CAMS") );
          tempvesion = tempvesion.substring(tempvesion.indexOf(".")+1);
          version = version + tempvesion;
        }
        
        mVersion.setText(version);
      }
    }else{
      mDVRNameLinearLayout.setVisibility(View.GONE);
      mCapacityLinearLayout.setVisibility(View.GONE);
      mVersionLinearLayout.setVisibility(View.GONE);
    }
    
    try{
      String pkName = this.getPackageName(); 
      // Debug builds append "." and the version code to the version name. API 28 and later read
      // getLongVersionCode. Release builds show only the version name on both API branches.
      if(MainApplication.getInstance().isDebug(MainApplication.getInstance().getApplicationContext())){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          appVersion = "全境界 V" + this.getPackageManager().getPackageInfo(
              pkName, 0).versionName+ "." + getPackageManager().getPackageInfo(pkName, 0).getLongVersionCode();
        }else{
          appVersion = "全境界 V" + this.getPackageManager().getPackageInfo(
              pkName, 0).versionName+ "." + getPackageManager().getPackageInfo(pkName, 0).versionCode;
        }
      }else{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          appVersion = "全境界 V" + this.getPackageManager().getPackageInfo(
              pkName, 0).versionName;
        }else{
          appVersion = "全境界 V" + this.getPackageManager().getPackageInfo(
              pkName, 0).versionName;
        }
      }
      
      
    }catch(Exception e){
      // keep the default version text
    }catch(NoSuchMethodError E){
      // keep the default version text
    }
    mAppVersion.setText(appVersion);
  }

  @Override
  public void onDestroy()
  {
      super.onDestroy();
    this.unregisterReceiver(mReceiver);
  }
}
