/*
 * Toast content view: show picks an icon for the message type, sets the text and wraps this same
 * inflated layout in a new centred Toast. The time only chooses between Toast's short and long
 * lengths.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovik.gatewangmobile.app.R;

public class CustomToast extends LinearLayout {
	public static final int MSG_TYPE_SUCC = 1;//成功消息
	public static final int MSG_TYPE_ERROR = 2;//出错消息
	public static final int MSG_TYPE_ALERT = 3;//提示消息
	public static final int MSG_TYPE_INFO = 4;//普通消息
	
	private ImageView mIcon = null;
	private TextView mMsg = null;
	private View mLayout = null;
	private Context mContext = null;
	
	public CustomToast(Context context) {
		super(context);
		initView(context);
	}
	
	public CustomToast(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		
		mLayout = LayoutInflater.from(context).inflate(R.layout.uc_toast, this);
		mIcon = (ImageView) findViewById(R.id.toast_icon);
		mMsg = (TextView) findViewById(R.id.toast_msg);
	}
	
	public void show(String msg, int msgType, int time) {
		int imgId = R.drawable.toast_default_icon;
		
		// An unknown type keeps the default icon, as MSG_TYPE_INFO does.
		switch(msgType) {
		case MSG_TYPE_SUCC:
			imgId = R.drawable.toast_suc_icon;
			break;
		case MSG_TYPE_ERROR:
			imgId = R.drawable.toast_err_icon;
			break;
		case MSG_TYPE_ALERT:
			imgId = R.drawable.toast_alert_icon;
			break;
		case MSG_TYPE_INFO:
			imgId = R.drawable.toast_default_icon;
			break;
		default:
			break;
		}
		
		mIcon.setBackgroundResource(imgId);
		mMsg.setText(msg);
		
		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		
		toast.setView(mLayout);
		// A toast has two lengths; a time past the short one's 2 s takes the long one.
		toast.setDuration(time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public void show(String msg, int msgType) {
		// 1000 ms is under the 2 s limit, so this overload and the one below show a short toast.
		show(msg, msgType, 1000);
	}

	public void show(String msg) {
		show(msg, MSG_TYPE_INFO);
	}
}
