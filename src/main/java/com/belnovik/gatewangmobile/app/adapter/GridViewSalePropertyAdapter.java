/*
 * Shows the values of one sale attribute as SellProperty controls and marks each as checked,
 * selectable or disabled. The status comes from two collections the caller owns: a map whose
 * values are the chosen value ids, and a list of value ids that may still be chosen. getView
 * stamps each control with its value and attribute ids and sets its status. It then shows the
 * value as an image or as text, depending on the attribute's value type. Clicks on selectable
 * controls go to the registered OnPropClickListener.
 */
package com.belnovik.gatewangmobile.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.AttrValue;
import com.belnovik.gatewangmobile.app.bean.SellAttr;
import com.belnovik.gatewangmobile.app.bean.SellAttrValue;
import com.belnovik.gatewangmobile.app.widget.SellProperty;

import java.util.ArrayList;
import java.util.HashMap;

public class GridViewSalePropertyAdapter extends BaseAdapter
{
	private AppContext mAppContext = null;
	private ArrayList<SellAttrValue> mLstAttrValue = null;
	private int mPropertyType = 0;
	private long mAttrId = 0; //属性ID
	//已经选择好的属性
	private HashMap<Long,Long> mArrSelectedValueId = new HashMap<Long, Long>();
	//可供选择的属性
	private ArrayList<Long> mArrCanSelectValueId = new ArrayList<Long>();
	
	public interface  OnPropClickListener
	{
		void OnPropClick(SellProperty ctrlClicked);
	}
	private OnPropClickListener  mOnPropClickListener  =  null;
	
	/**
	 * This one listener is shared by every selectable control. The cast holds because it is only
	 * attached to SellProperty controls, and with no listener registered a click does nothing.
	 */
	private View.OnClickListener mListenerItemCheck = new  View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			SellProperty tv = (SellProperty) v;
			
			if(mOnPropClickListener != null)
			{
				mOnPropClickListener.OnPropClick(tv);
			}
		}
	};

	
	public GridViewSalePropertyAdapter(AppContext app, SellAttr rAttr,HashMap<Long,Long> arrSelectedValueId, ArrayList<Long> arrCanSelectValueId)
	{		
		mAppContext = app;
		mLstAttrValue = rAttr.getValues();
		mPropertyType = rAttr.getValueType();
		mAttrId =  rAttr.getId();
		// The caller's collections replace the empty defaults by reference, so changes the caller
		// makes to them show on the next redraw.
		mArrSelectedValueId = arrSelectedValueId;
		mArrCanSelectValueId = arrCanSelectValueId;
	}

	@Override
	public int getCount()
	{		
		// A null value list counts as zero cells instead of throwing.
		return mLstAttrValue != null ? mLstAttrValue.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{		
		return null;
	}

	@Override
	public long getItemId(int position)
	{		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{		
		SellAttrValue item = mLstAttrValue.get(position);
		SellProperty  control = null;
		
		if(convertView == null)
		{									
			control = new  SellProperty(mAppContext, mAppContext.getBmpManager());
		}
		else
		{
			// A recycled view is bound again below to this position's value, status and listener.
			control = (SellProperty) convertView;
		}
		control.setValueId(item.getId());
		control.setAttrId(mAttrId);
		// This call must follow setValueId and setAttrId, because setPropClickListener reads both
		// values back from the control.
		setPropClickListener(control);

		if (mPropertyType == SellAttr.ValueTypeImg) //图片属性
		{
			control.setImage(item.getValue(), 60);
		}
		else
		{
			control.setText(item.getValue());
		}
		
		return control;
	}
	
	private void setPropClickListener(SellProperty tvProp)
	{
		/**tvProp.setTag首先要构造一个预设的attrValue关系**/
		AttrValue  av = new AttrValue();
		SellProperty  tv = tvProp;
		av.AttrId = tv.getAttrId();
		av.ValueId =  tv.getValueId();
		tv.setTag(av);
		tv.setClickable(false);
		tv.setStatus(SellProperty.STATUS_Disabled);//明确只是显示属性
		
		// containsValue searches the map's values, not its keys, so a value id counts as chosen
		// whatever key it is stored under. A checked control stays non-clickable, as set above.
		if(mArrSelectedValueId.containsValue(av.ValueId))//该属性已经被选中
		{
			//设置已选中
			tv.setStatus(SellProperty.STATUS_Checked);
		}
		else if(mArrCanSelectValueId.contains(av.ValueId))//该属性可供选择
		{
			//设置可供选择.
			tv.setStatus(SellProperty.STATUS_Normal);
			tv.setClickable(true);
			tv.setOnClickListener(mListenerItemCheck);
		}
	}
	/**
	 * 点击选择属性时触发的事件。在外面做相应的处理。
	 * @param onPropClickListener
	 */
	public void setOnPropClickListener(OnPropClickListener onPropClickListener)
	{
		mOnPropClickListener = onPropClickListener;
	}

}
