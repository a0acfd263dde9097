/*
 * Shows and edits a connected camera's settings through commands sent over the shared
 * SocketService, and keeps the screen in step with the device's replies. Replies come in through
 * dealSocketRevMsg, which tags each one with a message code and posts it to mHandler. dealMsg
 * parses the settings and Wi-Fi replies into the cached string fields, the toggle buttons and the
 * value labels. Row clicks either flip a toggle and send an ON/OFF command followed by a fresh
 * settings query, or open an edit screen with the cached value turned into an index. Confirmation
 * screens report back through onActivityResult, keyed by request codes 2 to 6, and these drive
 * clearing storage, formatting, factory reset and upgrade. The views must be bound in onCreateView
 * before settingEnable or initShowItem runs, and the receiver registered in onCreate is released
 * in onDestroy.
 */
package com.dorlavia.dvr.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlavia.dvr.qx709.MyVideoThumbLoader.MainApplication;

import java.io.File;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = "SettingFragment";
	private final static boolean SUPPORT_VOICE_TIP = false;
	private final static boolean SUPPORT_KEY_TIP = false;
	private final static boolean SUPPORT_VOICE_LANGUAGE = false;
	public final static String CMD_FORMAT_START = "CMD_FORMAT_START";
	private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
	/**
	 * Process-wide loader instance; onActivityResult stops it when a format begins, and
	 * initImageLoader brings it back up when the format ends.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private LinearLayout mVoiceBroadcast;
	private LinearLayout mTimeWatermark;
	private LinearLayout mVibrationWakesup;
	private LinearLayout mTestWifi;
	private LinearLayout mClickLanguage;
	private LinearLayout mClickConnectSet;
	private LinearLayout mClickCollisionSensitivity;
	private LinearLayout mClickExposure;
	private LinearLayout mClickWhiteBalance;
	private LinearLayout mClickLightFrequency;
	private LinearLayout mClickManagement;
	private LinearLayout mClickFormat;
	private LinearLayout mClickRecovery;
	private LinearLayout mClickAboutDevice;
	private LinearLayout mRecordingVoice;
	private LinearLayout mKeyVoice;
	private LinearLayout mUpgrade;
	private LinearLayout mTestSensitivity;
	ToggleButton mTimeWatermarkButton;
	private ToggleButton mVoiceBroadcastButton;
	ToggleButton mRecordingVoiceButton;
	private ToggleButton mKeyVoiceButton;
	private ToggleButton mVibrationWakesupButton;
	private LinearLayout mFactorySetting;
	private LinearLayout mProgressBarManagement;
	ProgressBar mProgressBar;
	private TextView mLanguageText;
	private TextView mCollisionText;
	private TextView mExposureText;
	private TextView mWhiteBalanceText;
	private TextView mLightFrequencyText;
	private LinearLayout mCommon;
	private LinearLayout mHelp;
	private LinearLayout m3dnr;
	private LinearLayout mImageCorrection;
	ToggleButton m3dnrButton;
	ToggleButton mImageCorrectionButton;
	/**
	 * Obtained once in the constructor and used for every command this fragment sends.
	 */
	SocketService mSocketService;
	/**
	 * Message codes posted to mHandler. MSG_WAITING carries a second code in msg.obj, as the
	 * factory-reset path in onActivityResult shows with MSG_RECOVERY_FINISH.
	 */
	static final int MSG_LOAD_FINISH = 10;
	static final int MSG_FIRMWARE_UPDATE_START = 11;
	static final int MSG_FIRMWARE_UPDATE_FINISH = 12;
	static final int MSG_FIRMWARE_UPDATE_FAULT = 13;
	static final int MSG_WAITING = 14;
	static final int MSG_UPGRADE_TIMEOUT = 15;
	static final int MSG_RECOVERY_FINISH = 16;
	static final int MSG_DEAL_MANAGEMENT = 20;
	static final int MSG_DEAL_MANAGEMENTFINISH = 21;
	/**
	 * Both the handler and the receiver are built in the constructor with this fragment, so they
	 * already exist when onCreate registers the receiver.
	 */
	Handler mHandler;
	BroadcastReceiver mReceiver;
	public final static String CMD_SET_3DNR = "CMD_Thermal_Set_3dnr";
	public final static String CMD_SET_CALIBRATION = "CMD_Thermal_Set_Calibration";
	public final static String CMD_ONKEY_RECAUDIO = "CMD_Onkey_RecAudio";
	public final static String CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS = "CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS";
	public final static String CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED = "CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED";
	
	/**
	 * Set to true when the time watermark row is clicked, just before the recording state is
	 * queried.
	 */
	boolean changeWaterMark = false;
	/**
	 * Raw device values from the last CMD_ACK_GET_ARGSETTING reply. They stay null until the first
	 * reply arrives, and onClick opens the matching edit screens only when they are non-null.
	 */
	private String mWhiteBalance = null;
	private String mExposure = null;
	private String mLightFrequency = null;
	private String mCollision = null;
	/**
	 * Filled from the CMD_WIFI_INFO reply. mWifiName is handed to the about screen.
	 */
	private String mWifiName = null;
	private String mPassword = null;
	private String mVersion = null;
	private String mLanguage = null;
	private String mCapacity = null;
	private String mmTestSensitivity = null;

	/**
	 * Fragments must keep a public no-argument constructor so the system can recreate them, which
	 * is why all setup here uses singletons and this instance only.
	 */
	public SettingFragment()
	{
		super();
		mSocketService = SocketService.getInstance();
		mHandler = new SettingFragmentHandler(this);
		mReceiver = new SettingFragmentReceiver(this);
	}

	/**
	 * Clears both the memory cache and the disk cache, and does nothing if the loader reference is
	 * null.
	 */
	private void clearImageLoaderCache()
	{
		if (mImageLoader != null)
		{
			mImageLoader.clearMemoryCache();
			mImageLoader.clearDiskCache();
		}
	}

	/**
	 * Turns a format-status reply into tip screen type 3 with status "idle", "busy" or "noSDcard",
	 * always under request code 3. A reply with any other prefix is ignored. In onActivityResult,
	 * request 3 with result 3 and a "val" of true starts the format. Only the idle case sets
	 * CLEAR_TOP.
	 */
	final void dealFormatMsg(String result)
	{
		Intent intent; 

		if (result.startsWith("CMD_GET_ACK_FORMAT_STATUS_IDLE"))
		{
			intent = new Intent(getActivity(), OperateTipActivity.class); 
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tipType", 3); 
			intent.putExtra("status", "idle");
			startActivityForResult(intent, 3);
		}

		else if (result.startsWith("CMD_GET_ACK_FORMAT_STATUS_BUSY"))
		{
			intent = new Intent(getActivity(), OperateTipActivity.class); 
			intent.putExtra("tipType", 3); 
			intent.putExtra("status", "busy");
			startActivityForResult(intent, 3);
		}
		
		else if (result.startsWith("CMD_GET_ACK_FORMAT_STATUS_NOSDCard"))
		{
			intent = new Intent(getActivity(), OperateTipActivity.class); 
			intent.putExtra("tipType", 3); 
			intent.putExtra("status", "noSDcard");
			startActivityForResult(intent, 3);
		}
	}
	
	/**
	 * Runs after the user confirms clearing storage. It stops downloads and empties the download
	 * list first, then schedules DeleteAllFilesTask on a new Timer thread 5000 ms later. Code run
	 * by that task is off the UI thread, so it must post back through mHandler rather than touch
	 * views.
	 */
	final void dealManagement()
	{
		Intent broadcast = new Intent("ACTION_STOP_DOWNLOAD");
		getActivity().sendBroadcast(broadcast);	
		Intent intent = new Intent();
		intent.setAction("ACTION_CLEAR_LIST");
		intent.putExtra("type", "download");
		getContext().sendBroadcast(intent);
		Timer timer = new Timer();
		timer.schedule(new DeleteAllFilesTask(this), 5000L);
	}

	/**
	 * Ends the storage-clearing flow by hiding the management progress, which also lets canDoBack
	 * return true again. The result tip (type 12) is shown only while the application reports
	 * itself in the foreground.
	 */
	final void dealManagementFinish()
	{
		mProgressBarManagement.setVisibility(View.GONE);
		settingEnable(true);
		if(MainApplication.getInstance().inForeground)
		{
			Intent intent = new Intent(getActivity(), OperateTipActivity.class); 
			intent.putExtra("tipType", 12); 
			startActivityForResult(intent, 12);
		}
	}

	/**
	 * Posts an empty message with the given code, so the follow-up work runs through mHandler
	 * instead of inside the caller.
	 */
	final void dealManagementMsg(int  msgType )
	{
		Message msg = new Message();
		msg.what = msgType;
		mHandler.sendMessage(msg);
	}

	/**
	 * Handles the settings reply and the Wi-Fi reply, and ignores any other text.
	 */
	final void dealMsg(String result)
	{
		if (result.startsWith("CMD_ACK_GET_ARGSETTING"))
		{
			StringBuffer msgBuffer = new StringBuffer();
			JSONArray jsonArray = null;
			int arrayLen = 0;
			String useMsg = null;
			// "CMD_ACK_GET_ARGSETTING" is exactly 22 characters, so this keeps only the JSON that
			// follows it. For example "CMD_ACK_GET_ARGSETTING{"Language":"EN",...}" becomes
			// "[{"Language":"EN",...}]" once wrapped below, so a single object parses as a
			// one-element array.
			useMsg = result.substring(22);
			msgBuffer = msgBuffer.append("[");
			msgBuffer = msgBuffer.append(useMsg);
			msgBuffer = msgBuffer.append("]");
			useMsg = msgBuffer.toString();
			String dataStamp;
			String voiceBroadcast;
			String recordAudio;
			String keyTip;
			String pakingMonitor;
			String denoise3dnr;
			String imageCorrection;
			String time;

			try
			{
				jsonArray = new JSONArray(useMsg);
				arrayLen = jsonArray.length();

				// Each element overwrites the same fields, so with several elements the last one
				// wins. getString throws on a missing key, which jumps to the catch and skips the
				// rest of that element: fields already assigned keep their new values, while the
				// toggles and labels for that element are left untouched.
				for (int i = 0; i < arrayLen; i++)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					mLanguage = jsonObj.getString("Language");
					dataStamp = jsonObj.getString("DataStamp");
					voiceBroadcast = jsonObj.getString("VoiceBroadcast");
					recordAudio = jsonObj.getString("RecordAudio");
					keyTip = jsonObj.getString("KeyTip");
					pakingMonitor = jsonObj.getString("PakingMonitor");
					mCollision = jsonObj.getString("ColloLevel");
					mExposure = jsonObj.getString("Exposure");
					mWhiteBalance = jsonObj.getString("WhiteBalance");
					denoise3dnr = jsonObj.getString("3DNR");
					mLightFrequency = jsonObj.getString("Frequency");
					imageCorrection = jsonObj.getString("Calibration");
					mCapacity = jsonObj.getString("SDCapacity");
					time = jsonObj.getString("Time");
					mVersion = jsonObj.getString("Version");

					Log.d(TAG,"==" + mLanguage + "====" + dataStamp + "====" + voiceBroadcast +
							"====" + recordAudio + "====" + keyTip + "====" + pakingMonitor + "====" +
							mCollision + "====" + mExposure + "====" + mWhiteBalance + "====" + denoise3dnr + "====" +
							mLightFrequency + "====" + imageCorrection + "====" + mCapacity + "====" + time + "====" + mVersion);

					// Each toggle changes only on an exact "ON" or "OFF". Any other value leaves
					// the button as it was.
					if (recordAudio.equals("ON"))
					{
						mRecordingVoiceButton.setChecked(true);
					}
					else if (recordAudio.equals("OFF"))
					{
						mRecordingVoiceButton.setChecked(false);
					}

					if (denoise3dnr.equals("ON"))
					{
						m3dnrButton.setChecked(true);
					}
					else if (denoise3dnr.equals("OFF"))
					{
						m3dnrButton.setChecked(false);
					}

					if (dataStamp.equals("ON"))
					{
						mTimeWatermarkButton.setChecked(true);
					}
					else if (dataStamp.equals("OFF"))
					{
						mTimeWatermarkButton.setChecked(false);
					}

					if (voiceBroadcast.equals("ON"))
					{
						mVoiceBroadcastButton.setChecked(true);
					}
					else if (voiceBroadcast.equals("OFF"))
					{
						mVoiceBroadcastButton.setChecked(false);
					}

					if (keyTip.equals("ON"))
					{
						mKeyVoiceButton.setChecked(true);
					}
					else if (keyTip.equals("OFF"))
					{
						mKeyVoiceButton.setChecked(false);
					}

					if (pakingMonitor.equals("ON"))
					{
						mVibrationWakesupButton.setChecked(true);
					}
					else if (pakingMonitor.equals("OFF"))
					{
						mVibrationWakesupButton.setChecked(false);
					}

					if (imageCorrection.equals("ON"))
					{
						mImageCorrectionButton.setChecked(true);
					}
					else if (imageCorrection.equals("OFF"))
					{
						mImageCorrectionButton.setChecked(false);
					}

					// Runs after every field has been assigned in this same pass, so setShowText
					// never sees a field left unset by this element.
					setShowText();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		else if (result.startsWith("CMD_WIFI_INFO"))
		{
			// The reply must hold its markers in the order WIFINAME:, WIFIPASSWORD:, MODE:. For
			// example, "...WIFINAME:AWIFIPASSWORD:BMODE:C" gives name "A", password "B" and mode
			// "C". This branch is outside the try above.
			String[] wifiName = result.split("WIFINAME:");
			String[] password = wifiName[1].split("WIFIPASSWORD:");
			mWifiName = password[0];
			String[] mode = password[1].split("MODE:");
			mPassword = mode[0];
			String modeStr = mode[1];
			Log.d(TAG, "== WifiName: " + mWifiName + " == Mode: " + modeStr);
		}
	}

	/**
	 * Classifies a raw reply and hands it to mHandler, with the full text always in msg.obj. On an
	 * upload-success ack, the update command goes to the device at once, before the finish message
	 * is posted. Every reply that is not one of the three upload acks becomes MSG_LOAD_FINISH.
	 */
	final void dealSocketRevMsg( String result)
	{
		Message msg = new Message();
		if (result.startsWith("CMD_ACK_OTA_Upload_File"))
		{
			msg.what = MSG_FIRMWARE_UPDATE_START;
		}
		else if (result.startsWith("CMD_ACK_OTA_Upload_Success"))
		{
			mSocketService.sendCommand("CMD_OTA_Update", false);
			msg.what = MSG_FIRMWARE_UPDATE_FINISH;
		}
		else if (result.startsWith("CMD_ACK_OTA_Upload_Fault"))
		{
			msg.what = MSG_FIRMWARE_UPDATE_FAULT;
		}
		else
		{
			msg.what = MSG_LOAD_FINISH;
		}
		msg.obj = result;

		mHandler.sendMessage(msg);
	}

	/**
	 * Sends the enable or disable command that matches the new state. It then always asks for the
	 * full settings again, so the reply passes through dealMsg and the toggles end up showing what
	 * the device actually holds.
	 */
	final void dealSwitchCheckedChanged( boolean checked, String enCmd, String disCmd)
	{ 
		if (checked)
		{
			mSocketService.sendCommand(enCmd, false);
		}

		else
		{
			mSocketService.sendCommand(disCmd, false);
		}
		mSocketService.sendCommand("CMD_GET_ARGSETTING", true);
	}
	
	/**
	 * Walks the tree depth-first and deletes files only. Directories are emptied by the recursion
	 * but are not removed. listFiles returns null for a path that is not a directory or cannot be
	 * read, and then nothing happens. Each entry's exception is swallowed, so one failed delete
	 * does not stop the others.
	 */
	public static void deleteAllFiles(File root) 
	{
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				try {
					if (f.isDirectory()) { // 判断是否为文件夹
						deleteAllFiles(f);
					} else if (f.isFile() && f.exists()) { // 判断是否存在
						f.delete();
					}
				} catch (Exception e) {
				}
			}
	}

	/**
	 * Hides the general progress bar and re-enables the rows. The type 11 tip is started only
	 * while the application is in the foreground.
	 */
	final void exitBuilder()
	{
		mProgressBar.setVisibility(View.GONE);
		settingEnable(true);
		if(MainApplication.getInstance().inForeground)
		{
			Intent intent = new Intent(getActivity(), OperateTipActivity.class); 
			intent.putExtra("tipType", 11); 
			startActivityForResult(intent, 11);
		}
	}

	/**
	 * The toggles are shown state only; the clicks that change them arrive on their parent rows
	 * through onClick.
	 */
	private void initButton( View v)
	{
		mTimeWatermarkButton = (ToggleButton)v.findViewById(R.id.time_watermark_bt);
		mVoiceBroadcastButton = (ToggleButton)v.findViewById(R.id.voice_broadcast_bt);
		mRecordingVoiceButton = (ToggleButton)v.findViewById(R.id.recording_voice_bt);
		mKeyVoiceButton = (ToggleButton)v.findViewById(R.id.key_voice_bt);
		mVibrationWakesupButton = (ToggleButton)v.findViewById(R.id.vibration_wakesup_bt);
		m3dnrButton = (ToggleButton)v.findViewById(R.id.m_3dnr_bt);
		mImageCorrectionButton = (ToggleButton)v.findViewById(R.id.image_correction_bt);
	}
	
	private void initImageLoader()
	{
		if(mImageLoader.isInited() == false)
		{
			MainApplication.getInstance().initImageLoader();
		}	
	}

	/**
	 * Every row here routes to onClick except mFactorySetting and mCommon, which are looked up but
	 * get no listener.
	 */
	private void initLinearLayout( View v)
	{
		mTestWifi = (LinearLayout) v.findViewById(R.id.test_wifi);
		mClickLanguage = (LinearLayout) v.findViewById(R.id.click_language);
		mClickConnectSet = (LinearLayout) v.findViewById(R.id.connect_set);
		mTimeWatermark = (LinearLayout)v.findViewById(R.id.time_watermark);
		mVoiceBroadcast = (LinearLayout)v.findViewById(R.id.voice_broadcast);
		mRecordingVoice = (LinearLayout)v.findViewById(R.id.recording_voice);
		mKeyVoice = (LinearLayout)v.findViewById(R.id.key_voice);
		mVibrationWakesup = (LinearLayout)v.findViewById(R.id.vibration_wakesup);
		mClickCollisionSensitivity = (LinearLayout)v.findViewById(R.id.collision_sensitivity);
		mClickExposure = (LinearLayout)v.findViewById(R.id.exposure);
		mClickWhiteBalance = (LinearLayout)v.findViewById(R.id.white_balance);
		m3dnr = (LinearLayout)v.findViewById(R.id.m_3dnr);
		mClickLightFrequency = (LinearLayout)v.findViewById(R.id.light_frequency);
		mImageCorrection = (LinearLayout)v.findViewById(R.id.image_correction);
		mClickManagement = (LinearLayout) v.findViewById(R.id.click_management);
		mClickFormat = (LinearLayout) v.findViewById(R.id.format);
		mClickRecovery = (LinearLayout) v.findViewById(R.id.recovery);
		mClickAboutDevice = (LinearLayout) v.findViewById(R.id.about_device);
		mFactorySetting = (LinearLayout) v.findViewById(R.id.factory_setting);
		mUpgrade = (LinearLayout) v.findViewById(R.id.upgrade);
		mCommon = (LinearLayout) v.findViewById(R.id.ll_common);
		mHelp = (LinearLayout) v.findViewById(R.id.help);
		mTestSensitivity = (LinearLayout) v.findViewById(R.id.test_collision_sensitivity);

		mTestWifi.setOnClickListener(this);
		mClickLanguage.setOnClickListener(this);
		mClickConnectSet.setOnClickListener(this);
		mClickCollisionSensitivity.setOnClickListener(this);
		mClickExposure.setOnClickListener(this);
		mClickWhiteBalance.setOnClickListener(this);
		mClickLightFrequency.setOnClickListener(this);
		mClickManagement.setOnClickListener(this);
		mClickFormat.setOnClickListener(this);
		mClickRecovery.setOnClickListener(this);
		mClickAboutDevice.setOnClickListener(this);
		mUpgrade.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mTestSensitivity.setOnClickListener(this);

		mTimeWatermark.setOnClickListener(this);
		mVoiceBroadcast.setOnClickListener(this);
		mRecordingVoice.setOnClickListener(this);
		mKeyVoice.setOnClickListener(this);
		mVibrationWakesup.setOnClickListener(this);
		m3dnr.setOnClickListener(this);
		mImageCorrection.setOnClickListener(this);
		// The Wi-Fi test and sensitivity test rows are debug-only, so they are hidden straight
		// away in other builds.
		if(false == MainApplication.getInstance().isDebug(MainApplication.getInstance().getApplicationContext()))
		{
			mTestWifi.setVisibility(View.GONE);
			mTestSensitivity.setVisibility(View.GONE);
		}
	}

	/**
	 * Both indicators start hidden. Later they are shown for reset, upgrade and storage clearing,
	 * and canDoBack reads mProgressBarManagement.
	 */
	private void initProgressBar(View v)
	{
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.GONE);
		mProgressBarManagement = (LinearLayout) v.findViewById(R.id.progress_bar_management);
		mProgressBarManagement.setVisibility(View.GONE);
	}

	private void initTextView( View v)
	{
		mLanguageText = (TextView)v.findViewById(R.id.tv_language);
		mCollisionText = (TextView)v.findViewById(R.id.tv_collision);
		mExposureText = (TextView)v.findViewById(R.id.tv_exposure);
		mWhiteBalanceText = (TextView)v.findViewById(R.id.tv_white_balance);
		mLightFrequencyText = (TextView)v.findViewById(R.id.tv_light_frequency);
	}

	/**
	 * Maps device tokens to labels: language, collision level and white balance use string
	 * resources, while exposure and frequency show the token itself. A value outside these lists
	 * leaves the label's earlier text in place. For example, "Middle" shows R.string.middle.
	 */
	private void setShowText()
	{
		if (mLanguage.equals("CN"))
		{
			mLanguageText.setText(R.string.chinese);
		}
		else if (mLanguage.equals("EN"))
		{
			mLanguageText.setText(R.string.english);
		}

		if (mCollision.equals("Close"))
		{
			mCollisionText.setText(R.string.close);
		}
		else if (mCollision.equals("Low"))
		{
			mCollisionText.setText(R.string.low);
		}
		else if (mCollision.equals("Middle"))
		{
			mCollisionText.setText(R.string.middle);
		}
		else if (mCollision.equals("High"))
		{
			mCollisionText.setText(R.string.hight);
		}

		if (mExposure.equals("-2"))
		{
			mExposureText.setText("-2");
		}
		else if (mExposure.equals("-1"))
		{
			mExposureText.setText("-1");
		}
		else if (mExposure.equals("0"))
		{
			mExposureText.setText("0");
		}
		else if (mExposure.equals("1"))
		{
			mExposureText.setText("1");
		}
		else if (mExposure.equals("2"))
		{
			mExposureText.setText("2");
		}

		if (mWhiteBalance.equals("Auto"))
		{
			mWhiteBalanceText.setText(R.string.auto);
		}
		else if (mWhiteBalance.equals("Daylight"))
		{
			mWhiteBalanceText.setText(R.string.Daylight);
		}
		else if (mWhiteBalance.equals("Fluocrescence"))
		{
			mWhiteBalanceText.setText(R.string.fluocrescence);
		}
		else if (mWhiteBalance.equals("Cloudysky"))
		{
			mWhiteBalanceText.setText(R.string.cloudysky);
		}
		else if (mWhiteBalance.equals("Tungsten"))
		{
			mWhiteBalanceText.setText(R.string.tungsten);
		}

		if (mLightFrequency.equals("50HZ"))
		{
			mLightFrequencyText.setText("50HZ");
		}
		else if (mLightFrequency.equals("60HZ"))
		{
			mLightFrequencyText.setText("60HZ");
		}
	}

	/**
	 * Blocks changes while a long device operation runs. The debug rows are touched only in debug
	 * builds, matching their visibility. The connection, help and common rows are never disabled
	 * here.
	 */
	private void settingEnable( boolean enable)
	{
		if (MainApplication.getInstance().isDebug(MainApplication.getInstance().getApplicationContext()))
		{
			mTestWifi.setEnabled(enable);
			mTestSensitivity.setEnabled(enable);
		}
		mClickLanguage.setEnabled(enable);
		mTimeWatermark.setEnabled(enable);
		mVoiceBroadcast.setEnabled(enable);
		mRecordingVoice.setEnabled(enable);
		mKeyVoice.setEnabled(enable);
		mVibrationWakesup.setEnabled(enable);
		mClickCollisionSensitivity.setEnabled(enable);
		mClickExposure.setEnabled(enable);
		mClickWhiteBalance.setEnabled(enable);
		m3dnr.setEnabled(enable);
		mClickLightFrequency.setEnabled(enable);
		mImageCorrection.setEnabled(enable);
		
		mClickManagement.setEnabled(enable);
		mClickFormat.setEnabled(enable);
		mClickRecovery.setEnabled(enable);
		mClickAboutDevice.setEnabled(enable);
		mFactorySetting.setEnabled(enable);
		mUpgrade.setEnabled(enable);

		mTimeWatermarkButton.setEnabled(enable);
		mVoiceBroadcastButton.setEnabled(enable);
		mRecordingVoiceButton.setEnabled(enable);
		mKeyVoiceButton.setEnabled(enable);
		mVibrationWakesupButton.setEnabled(enable);
		m3dnrButton.setEnabled(enable);
		mImageCorrectionButton.setEnabled(enable);
	}

	/**
	 * Creates a new Timer on each call. ProgressTimeoutTask receives msgWhat and fires after
	 * delayMs milliseconds.
	 */
	final void waiting(int  msgWhat , int delayMs )
	{ 
		// A new Timer and its thread are created on every call; none of them is kept or cancelled
		// by this class.
		Timer timer = new Timer();
		timer.schedule(new ProgressTimeoutTask(this, msgWhat ), delayMs);
	}
	
	/**
	 * Back is refused while storage clearing is in progress. That is the period from confirming
	 * request 2 in onActivityResult until dealManagementFinish hides the management progress.
	 */
	public boolean canDoBack()
	{
		if(mProgressBarManagement.getVisibility() == View.VISIBLE)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Without a connection, only the rows that need no device stay: management, about, help,
	 * upgrade and factory setting. With a connection, the device rows come back, but language,
	 * voice broadcast and key voice stay hidden in both cases. The debug rows reappear only in
	 * debug builds.
	 */
	public void initShowItem(boolean isConnect)
	{
		if(isConnect == false)
		{
			mTestWifi.setVisibility(View.GONE);
			mTestSensitivity.setVisibility(View.GONE);
			mClickLanguage.setVisibility(View.GONE);
			mClickConnectSet.setVisibility(View.GONE);
			mTimeWatermark.setVisibility(View.GONE);
			mVoiceBroadcast.setVisibility(View.GONE);
			mRecordingVoice.setVisibility(View.GONE);
			mKeyVoice.setVisibility(View.GONE);
			mVibrationWakesup.setVisibility(View.GONE);
			mClickCollisionSensitivity.setVisibility(View.GONE);
			mClickExposure.setVisibility(View.GONE);
			mClickWhiteBalance.setVisibility(View.GONE);
			m3dnr.setVisibility(View.GONE);
			mClickLightFrequency.setVisibility(View.GONE);
			mImageCorrection.setVisibility(View.GONE);
			mClickFormat.setVisibility(View.GONE);
			mClickRecovery.setVisibility(View.GONE);
			
		}
		else
		{
			if(MainApplication.getInstance().isDebug(MainApplication.getInstance().getApplicationContext()))
			{
				mTestWifi.setVisibility(View.VISIBLE);
				mTestSensitivity.setVisibility(View.VISIBLE);
			}
			mClickConnectSet.setVisibility(View.VISIBLE);
			mTimeWatermark.setVisibility(View.VISIBLE);
			mRecordingVoice.setVisibility(View.VISIBLE);
			mVibrationWakesup.setVisibility(View.VISIBLE);
			mClickCollisionSensitivity.setVisibility(View.VISIBLE);
			mClickExposure.setVisibility(View.VISIBLE);
			mClickWhiteBalance.setVisibility(View.VISIBLE);
			m3dnr.setVisibility(View.VISIBLE);
			mClickLightFrequency.setVisibility(View.VISIBLE);
			mImageCorrection.setVisibility(View.VISIBLE);
			mClickFormat.setVisibility(View.VISIBLE);
			mClickRecovery.setVisibility(View.VISIBLE);
			
			mClickLanguage.setVisibility(View.GONE);
			mVoiceBroadcast.setVisibility(View.GONE);
			mKeyVoice.setVisibility(View.GONE);			
		}
		
	}



	/**
	 * Each block is checked on its own, so a single result could meet more than one condition. A
	 * null data intent returns early, so closing a tip screen without a result intent triggers
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
	
		if (data == null)
		{
			return;
		}

		// Storage clearing. The progress is shown and the rows are disabled before the work is
		// posted, and the work ends in dealManagementFinish.
		if ((2 == requestCode) && (3 == resultCode))
		{
			if (true == data.getBooleanExtra("val", false))
			{
				mProgressBarManagement.setVisibility(View.VISIBLE);
				settingEnable(false);
				dealManagementMsg(MSG_DEAL_MANAGEMENT);
			}
		}

		// Format confirmed. Downloads, image loading and the camera file listing are stopped, and
		// the UI is disabled, before the wait screen (type 4) appears. FormatStartTask then runs
		// 3000 ms later on a Timer thread.
		if ((3 == requestCode) && (3 == resultCode))
		{
			if (true == data.getBooleanExtra("val", false))
			{
				// Cancel all task.
				Intent broadcast = new Intent("ACTION_STOP_DOWNLOAD");
				getActivity().sendBroadcast(broadcast);	
				mImageLoader.stop();
				mSocketService.setCamFileFilter(true);
				mSocketService.sendCommand("CMD_COMPLETELY_EXIT_GETFCAMFILE", false);
				Intent disableUI = new Intent("IPCAMERASETTING_DISABLE_UI");
				getActivity().sendBroadcast(disableUI);
				Intent intent = new Intent(getActivity(), OperateTipActivity.class); 
				intent.putExtra("tipType", 4); 
				startActivityForResult(intent, 4);
				Timer waitTimer = new Timer();
				waitTimer.schedule(new FormatStartTask(this), 3000);
			}
		}

		// Format finish.
		if ((4 == requestCode) && (false == data.getBooleanExtra("val", false)))
		{
			initImageLoader();
			mProgressBar.setVisibility(View.GONE);
			mSocketService.setCamFileFilter(false);
			Intent broadcast = new Intent("IPCAMERASETTING_ENABLE_UI");
			getActivity().sendBroadcast(broadcast);
			broadcast = new Intent("ACTION_RESET_FIRST_VAL");
			getContext().sendBroadcast(broadcast);
			mSocketService.sendCommand("CMD_GETFCAMFILETYPE:normal", false);				
		}
    
		
		// Factory reset. Here a missing "val" defaults to true, so it counts as confirmed. The
		// command string has no separator, giving "CMD_ARGSETTINGReset_factory". The waiting
		// message carries MSG_RECOVERY_FINISH as its follow-up code for mHandler.
		if ((6 == requestCode) && (true == data.getBooleanExtra("val", true)))
		{
			mSocketService.sendCommand("CMD_ARGSETTING" + "Reset_factory", false);
			mProgressBar.setVisibility(View.VISIBLE);
			settingEnable(false);
			Message msg = new Message();
			msg.obj = MSG_RECOVERY_FINISH;
			msg.what = MSG_WAITING;
			mHandler.sendMessage(msg);
			Intent intent = new Intent();
			intent.setAction("No_prompt");
			intent.putExtra("status", "0");
			getContext().sendBroadcast(intent);
		}

		// Upgrade. Both answers re-enable the rows, and only a true "val" sends the upgrade
		// command.
		if(5 == requestCode)
		{
			if (true == data.getBooleanExtra("val", true))
			{
				mSocketService.sendCommand("CMD_SYSTEM_UPGRADE", false);
				settingEnable(true);
			}
			else if (false == data.getBooleanExtra("val", true))
			{
				settingEnable(true);
			}			
		}
	}

	@Override
	public void onClick(View v)
	{
		// The stop-recording intent is built on every click but broadcast only by the recording
		// voice, 3DNR and image correction cases.
		Intent intent = new Intent();
		intent.setAction("ACTION_STOP_RECORDING");

		switch (v.getId())
		{
			case R.id.test_wifi:
				HudToast.createHud(getActivity(), Toast.LENGTH_SHORT,"正在跳转到iPerf" ,100).show();
				// Starts the device side of the throughput test and puts a ready-made iperf client
				// command on the clipboard for pasting into an iPerf app.
				mSocketService.sendCommand("CMD_ARGSETTING" + "WIFI_TROUGHPUT_TEST", false);
		    	ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);   
		    	ClipData clip = ClipData.newPlainText( "Label", "iperf -c 192.168.100.1 -i 1 -t 600");
		    	clipboardManager.setPrimaryClip(clip);   
		    	break;
		    
			case R.id.connect_set:
			{
				Intent connectIntent = new Intent(getActivity(), ConnectChange.class);
				startActivity(connectIntent);
				break;
			}

			case R.id.collision_sensitivity:
				// Like white balance, the screen opens only after a settings reply. An unmatched
				// value is sent as level 0.
				if (AppConstants.hostAddress != null && mCollision != null)
				{
					int level = 0;
					if (mCollision.equals("Close"))
					{
						level = 0;
					}
					else if (mCollision.equals("Low"))
					{
						level = 1;
					}
					else if (mCollision.equals("Middle"))
					{
						level = 2;
					}
					else if (mCollision.equals("High"))
					{
						level = 3;
					}
					Intent changeIntent = new Intent(getActivity(), CollisionLevelChange.class);
					changeIntent.putExtra("param", level);
					startActivity(changeIntent);
				}
				break;

			// Exposure tokens "-2" to "2" map to indices 0 to 4. For example "-1" gives 1 and "2"
			// gives 4. An unmatched token is sent as 0.
			case R.id.exposure:
				if (AppConstants.hostAddress != null && mExposure != null)
				{
					int level = 0;
					if (mExposure.equals("-2"))
					{
						level = 0;
					}
					else if (mExposure.equals("-1"))
					{
						level = 1;
					}
					else if (mExposure.equals("0"))
					{
						level = 2;
					}
					else if (mExposure.equals("1"))
					{
						level = 3;
					}
					else if (mExposure.equals("2"))
					{
						level = 4;
					}
					Intent changeIntent = new Intent(getActivity(), ExposureChange.class);
					changeIntent.putExtra("param", level);
					startActivity(changeIntent);
				}
				break;

			// Unlike the other edit screens, this one needs only a host address before the check;
			// with a null mWhiteBalance nothing opens. "Cloudysky" maps to 3.
			case R.id.white_balance:
				if (AppConstants.hostAddress != null)
				{
					int level = 0;
					if (mWhiteBalance != null)
					{
						if (mWhiteBalance.equals("Auto"))
						{
							level = 0;
						}
						else if (mWhiteBalance.equals("Daylight"))
						{
							level = 1;
						}
						else if (mWhiteBalance.equals("Fluocrescence"))
						{
							level = 2;
						}
						else if (mWhiteBalance.equals("Cloudysky"))
						{
							level = 3;
						}
						else if (mWhiteBalance.equals("Tungsten"))
						{
							level = 4;
						}
						Intent changeIntent = new Intent(getActivity(), WhiteBalanceChange.class);
						changeIntent.putExtra("param", level);
						startActivity(changeIntent);
					}
				}
				break;

			// "50HZ" gives 0 and "60HZ" gives 1; anything else also gives 0.
			case R.id.light_frequency:
				if (AppConstants.hostAddress != null && mLightFrequency != null)
				{
					int level = 0;
					if (mLightFrequency.equals("50HZ"))
					{
						level = 0;
					}
					else if (mLightFrequency.equals("60HZ"))
					{
						level = 1;
					}
					Intent changeIntent = new Intent(getActivity(), LightFrequency.class);
					changeIntent.putExtra("param", level);
					startActivity(changeIntent);
				}
				break;

			// Only opens the confirmation screen. The clearing itself starts in onActivityResult
			// for request 2 with result 3.
			case R.id.click_management:
				Intent tipIntent = new Intent(getActivity(), OperateTipActivity.class); 
				tipIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tipIntent.putExtra("tipType", 2); 
				startActivityForResult(tipIntent, 2);
				break;

			// "CN" gives 0 and "EN" gives 1. This row is hidden by initShowItem whatever the
			// connection state.
			case R.id.click_language:
				if (AppConstants.hostAddress != null && mLanguage != null)
				{
					int level = 0;
					if (mLanguage.equals("CN"))
					{
						level = 0;
					}
					else if (mLanguage.equals("EN"))
					{
						level = 1;
					}
					Intent changeIntent = new Intent(getActivity(), VoiceBroadcastLanguage.class);
					changeIntent.putExtra("param", level);
					startActivity(changeIntent);
				}
				break;

			// Only asks for the format status. The reply is routed to dealFormatMsg, which chooses
			// the tip screen.
			case R.id.format:
				if (AppConstants.hostAddress != null)
				{
					mSocketService.sendCommand("CMD_GET_FORMAT_STATUS", false);
				}
				break;

			case R.id.recovery:
			{
				Intent recoveryTip = new Intent(getActivity(), OperateTipActivity.class); 
				recoveryTip.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				recoveryTip.putExtra("tipType", 6); 
				startActivityForResult(recoveryTip, 6);
				break;
			}

			// With a host address, the cached values are passed along. Before the first replies
			// these can still be null. Without a host address the screen opens with no extras.
			case R.id.about_device:
				if (AppConstants.hostAddress != null)
				{
					Intent aboutIntent = new Intent(getActivity(), AboutDevice.class);
					aboutIntent.putExtra("wifiname", mWifiName);
					aboutIntent.putExtra("capacity", mCapacity);
					aboutIntent.putExtra("version", mVersion);
					startActivity(aboutIntent);
				}
				else
				{
					Intent aboutIntent = new Intent(getActivity(), AboutDevice.class);
					startActivity(aboutIntent);
				}
				break;

			// Unlike the other toggles, this one sends no setting command: the button is flipped
			// locally and only the recording state is queried.
			case R.id.time_watermark:
				changeWaterMark = true;
				mTimeWatermarkButton.setChecked(!mTimeWatermarkButton.isChecked());
				mSocketService.sendCommand("CMD_GET_Control_Recording" + ":state", false);
				break;

			case R.id.voice_broadcast:
			
				// The button is flipped first and its new state decides the command. For example,
				// turning key voice on sends "CMD_ARGSETTINGKeyTip:ON" and then a settings query.
				mVoiceBroadcastButton.setChecked(!mVoiceBroadcastButton.isChecked());
				dealSwitchCheckedChanged(mVoiceBroadcastButton.isChecked(), "CMD_ARGSETTING" + "VoiceBroadcast" + ":ON", "CMD_ARGSETTING" + "VoiceBroadcast" + ":OFF");
				break;

			case R.id.key_voice:
			
				mKeyVoiceButton.setChecked(!mKeyVoiceButton.isChecked());
				dealSwitchCheckedChanged(mKeyVoiceButton.isChecked(), "CMD_ARGSETTING" + "KeyTip" + ":ON", "CMD_ARGSETTING" + "KeyTip" + ":OFF");
				break;

			case R.id.recording_voice:
			
				// This case, along with 3DNR and image correction, first broadcasts
				// ACTION_STOP_RECORDING and only then sends the setting change.
				mRecordingVoiceButton.setChecked(!mRecordingVoiceButton.isChecked());
				getContext().sendBroadcast(intent);
				dealSwitchCheckedChanged(mRecordingVoiceButton.isChecked(), "CMD_ARGSETTING" + "RecordAudio" + ":ON", "CMD_ARGSETTING" + "RecordAudio" + ":OFF");
				break;

			case R.id.vibration_wakesup:
			
				mVibrationWakesupButton.setChecked(!mVibrationWakesupButton.isChecked());
				dealSwitchCheckedChanged(mVibrationWakesupButton.isChecked(), "CMD_ARGSETTING" + "PakingMonitor" + ":ON", "CMD_ARGSETTING" + "PakingMonitor" + ":OFF");
				break;

			case R.id.m_3dnr:
			
				m3dnrButton.setChecked(!m3dnrButton.isChecked());
				getContext().sendBroadcast(intent);
				dealSwitchCheckedChanged(m3dnrButton.isChecked(), "CMD_ARGSETTING" + "3DNR" + ":ON", "CMD_ARGSETTING" + "3DNR" + ":OFF");
				break;

			case R.id.image_correction:
			
				mImageCorrectionButton.setChecked(!mImageCorrectionButton.isChecked());
				getContext().sendBroadcast(intent);
				dealSwitchCheckedChanged(mImageCorrectionButton.isChecked(), "CMD_ARGSETTING" + "Calibration" + ":ON", "CMD_ARGSETTING" + "Calibration" + ":OFF");
				break;
 
 
			case R.id.help:
				Intent helpIntent = new Intent(getActivity(), UserHelp.class);
				startActivity(helpIntent);
				break;

			case R.id.upgrade:
			{
				Intent upgradeIntent = new Intent(getActivity(), FirmwareUpdate.class);
				startActivity(upgradeIntent);
				break;
			}
				
			case R.id.test_collision_sensitivity: 
				Intent sensitivityIntent = new Intent(getActivity(), TestSensitivity.class);
				startActivity(sensitivityIntent);
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Restores whether the fragment was hidden, so a fragment the system recreates does not
		// reappear over another one.
		if(savedInstanceState != null)
		{
			final boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
			android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (isHidden)
			{
		    	ft.hide(this);
			}
			else
			{
		    	ft.show(this);
		    }
			ft.commit();

			
		}

		// These actions are delivered to SettingFragmentReceiver. The registration lasts from here
		// until onDestroy, across any hide and show.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_IPCAMERA_SETTING");
		intentFilter.addAction("ACTION_CONNECT_SETTING");
		intentFilter.addAction("CMD_Control_Recording_Off_SYNC");
		intentFilter.addAction(CMD_ONKEY_RECAUDIO);
		intentFilter.addAction("CMD_ACK_GET_Control_Recording_IDLE");
		intentFilter.addAction("CMD_ACK_GET_Control_Recording_BUSY");
		intentFilter.addAction(CMD_SET_3DNR);
		intentFilter.addAction(CMD_SET_CALIBRATION);
		intentFilter.addAction(CMD_ACK_WIFI_TROUGHPUT_TEST_SUCCESS);
		intentFilter.addAction(CMD_ACK_WIFI_TROUGHPUT_TEST_FAILED);
		getActivity().registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The order matters: every view must be bound before initShowItem sets visibility. An
		// arguments bundle is required, and a missing "param" reads as false, which gives the
		// disconnected layout.
		View v = inflater.inflate(R.layout.setting_fragment, container, false);
		initLinearLayout(v);
		initButton(v);
		initTextView(v);
		initProgressBar(v);
		initShowItem(getArguments().getBoolean("param"));
		return v;
	}

	@Override
	public void onDestroy()
	{
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		Log.d(TAG, "onHiddenChanged " + hidden + " " + ((MainActivity)getActivity()).getConnectFlags());
		super.onHiddenChanged(hidden); 
		if(hidden == false)
		{
			initShowItem (((MainActivity)getActivity()).getConnectFlags());
			if(((MainActivity)getActivity()).getConnectFlags())
			{
				refresh();
			}
		}
		else if (true == hidden)
		{
			Intent intent = new Intent();
			intent.setAction("ACTION_START_RECORDING");
			getContext().sendBroadcast(intent);					
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		Log.d(TAG, "onResume");
		// Asks for settings and Wi-Fi info on every resume. The replies fill the cached fields
		// that onClick depends on.
		mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
		mSocketService.sendCommand("CMD_GETWIFI", false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Read back in onCreate to restore the hidden or shown state.
		outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Sends the same two queries as onResume, and is used when the fragment becomes visible again
	 * while connected.
	 */
	public void refresh()
	{
		Log.d(TAG, "refresh");
		mSocketService.sendCommand("CMD_GET_ARGSETTING", false);
		mSocketService.sendCommand("CMD_GETWIFI", false);		
	}
}
