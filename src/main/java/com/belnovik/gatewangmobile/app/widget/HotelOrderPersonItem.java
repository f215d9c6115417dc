package com.belnovik.gatewangmobile.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.PaperType;
import com.belnovik.gatewangmobile.app.common.UIHelper;

import java.util.ArrayList;

/**
 * 入住人信息布局
 *
 */
public class HotelOrderPersonItem extends LinearLayout {
	/**
	 * Form row for one guest: name, document type picked from a dialog, and document number.
	 */
	private Context mContext = null; //上下文
	
	//组件定义
	private EditText mEtPersonName = null;
	private EditText mEtCardType = null;
	private EditText mEtCardNum = null;
	
	//事件
	private OnClickListener mLsnTypeClick = null;	//证件类型打开事件
	
	//数据
	private ArrayList<PaperType> mLstPaperType = null; //证件类型列表
	/**
	 * mSltCardIndex is the position in mLstPaperType that is pre-checked in the dialog. mSltCardID
	 * is the type id that getPersonCardType reports.
	 */
	private int mSltCardIndex = 0;	//选择类型索引
	private int mSltCardID = 0;		//选择的证件类型ID
	private String[] mArrCardTypeName = null; //证件类型名字数组（下拉框，列表数据源）
	private Integer[] mArrCardTypeID = null;
	

	public HotelOrderPersonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		//初始化view
		initView(context);
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param lstPaperType
	 */
	public HotelOrderPersonItem(Context context, ArrayList<PaperType> lstPaperType){
		// The AttributeSet constructor leaves mLstPaperType null. With that constructor, tapping
		// the type field only shows the "no data" toast.
		super(context);
		//初始化view
		initView(context);
		mLstPaperType = lstPaperType;

	}
	
	
	/**
	 * 初始化界面（同步）
	 */
	private void initView(Context context){
		mContext = context;
		
		initListener();
		
		//导入布局
        LayoutInflater.from(context).inflate(R.layout.uc_hotel_order_person_item, this);

        //监听事件
        initListener();
        
        //赋值
        mEtPersonName = (EditText)findViewById(R.id.hotel_order_person_name);
        mEtCardType = (EditText)findViewById(R.id.hotel_order_person_name_card_type);
        // The listener must exist before this line, so initListener runs before the field is
        // wired.
        mEtCardType.setOnClickListener(mLsnTypeClick);
        mEtCardNum = (EditText)findViewById(R.id.hotel_order_person_name_card_num);
    }	
	
	/**
	 * 初始化监听
	 */
	private void initListener(){
		//打开证件类型列表
		mLsnTypeClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取证件类型数据
				if(mLstPaperType==null || mLstPaperType.size()==0) {
					//信息提示
					UIHelper.Toast(mContext, "没有证件类型数据。", CustomToast.MSG_TYPE_ERROR);
					return;
				}
				// The name array is rebuilt from the list on every tap, so changes to the list
				// show up the next time the dialog opens.
				mArrCardTypeName  = new String[mLstPaperType.size()];
				mArrCardTypeID = new Integer[mLstPaperType.size()];
				for (int i = 0; i < mLstPaperType.size(); i++) {
					mArrCardTypeName[i] = mLstPaperType.get(i).getName();
				}
				

				//打开类型选择列表
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("证件类型");
				builder.setSingleChoiceItems(mArrCardTypeName, mSltCardIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index, id and shown name are all taken from the same position
						// `which`, which keeps the three in step.
						mSltCardIndex = which;
						//id
						mSltCardID = mLstPaperType.get(which).getIdentityType();
						//名字
						mEtCardType.setText(mArrCardTypeName[which]);
						//关闭对话框
						dialog.dismiss();
					}
				});
				// Cancel leaves the earlier choice, and its id, unchanged.
				builder.setNegativeButton("取消", null);
				builder.show();
				
			}
			
		};
	}
	
	
	
	/**
	 * 设置客人名字
	 * @param name
	 */
	public void setPersonName(String name){
		mEtPersonName.setText(name);
	}
	
	/**
	 * 获取客人名字
	 * @return
	 */
	public String getPersonName(){
		return mEtPersonName.getText().toString().trim();
	}
	
	/**
	 * 获取证件类型
	 * @return
	 */
	public int getPersonCardType(){
		// Stays 0 until a type is set or picked in the dialog.
		return mSltCardID;
	}
	
	/**
	 * 设置证件类型
	 * @param typeIndex 类型索引
	 */
	public void setPersonCardType(int typeIndex){
		// An index past the end of the list, or a null list, is ignored. The index, the shown name
		// and the id returned by getPersonCardType change together.
		if(mLstPaperType!=null && mLstPaperType.size()>typeIndex){
			mSltCardIndex = typeIndex;
			mSltCardID = mLstPaperType.get(typeIndex).getIdentityType();
			mEtCardType.setText(mLstPaperType.get(typeIndex).getName());
		}

	}
	
	/**
	 * 获取证件号码
	 * @return
	 */
	public String getPersonCardNum(){
		return mEtCardNum.getText().toString().trim();
	}
	
}
