/*
 * Inflates the address-choice row layout into this LinearLayout and keeps references to its
 * address, detail and person text views.
 */
package com.belnovik.gatewangmobile.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;

public class AddressSelectItem extends LinearLayout {
	private TextView mAddress = null;
	private TextView mAddrDetail = null;
    private TextView mPerson = null;
	
    public AddressSelectItem(Context context) {
        super(context);
        initView(context);
    }
    
    public AddressSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * Both constructors run this after super, so the three fields are set once the view exists.
     */
    private void initView(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.uc_address_select_item, this);
    	
    	mAddress = (TextView) findViewById(R.id.address_select_item_address);
    	mAddrDetail = (TextView) findViewById(R.id.address_select_item_addr_detail);
    	mPerson = (TextView) findViewById(R.id.address_select_item_person);
    }
}
