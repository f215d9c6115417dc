/*
 * Lets the user book one hotel room and submit the order. Room details arrive as intent extras
 * from the room list screen. onCreate binds views and listeners, fills in default values and loads
 * identity-document types on a worker thread, whose result comes back through a Handler that adds
 * the first guest form. The room and guest steppers keep their counts within limits, and changing
 * a date or the room count recomputes the total price. Submitting copies the form into an order
 * model, sends it on a worker thread, and on success opens the payment screen with the returned
 * order code and closes this one.
 */
package com.belnovik.gatewangmobile.app.ui.hotel;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.HotelOrderSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelOrderConfirmModel;
import com.belnovik.gatewangmobile.app.bean.HotelOrderPerson;
import com.belnovik.gatewangmobile.app.bean.PaperType;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.ui.BaseActivity;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.HotelOrderPersonItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

/**
 *
 *         酒店预定-填写个人信息页
 *
 */
public class HotelOrderEdit extends BaseActivity {

    /**
     * Application object; it supplies the bitmap loader, the login state and the context for
     * service calls.
     */
    private AppContext mAppContext               = null;
    private ProgressDialog mProDialog            = null;
    private FinalBitmap mBmpManager              = null;

    //header
    private ImageButton mBtnBack                  = null;
    /**
     * Each listener field is assigned in initListener, which initView calls before any
     * setOnClickListener, so no view is handed a null listener.
     */
    private OnClickListener mListenerBack        = null;
    //footer
    private Button mBtnSubmit                     = null;
    private OnClickListener mLsnSubmit            = null;

    //total price
    private TextView mTvTotalMoney               = null;

    //hotel room info
    private ImageView mImgRoom                   = null;
    private TextView mTvRoomType                 = null;
    private TextView mTvHotelName                = null;
    private TextView mTvBedType                  = null;
    private TextView mTvFoodType                 = null;
    private TextView mTvPrice                    = null;

    //预定的房间数
    private ImageButton mBtnRoomInc              = null;
    private ImageButton mBtnRoomDec              = null;
    private EditText mEtOrderRoomCount           = null;
    private OnClickListener mLsnRoomDec          = null;
    private OnClickListener mLsnRoomInc          = null;

    //预定房间入住人数
    private ImageButton mBtnPersonInc            = null;
    private ImageButton mBtnPersonDec            = null;
    private EditText mEtPersonCount              = null;
    private OnClickListener mLsnPersonDec        = null;
    private OnClickListener mLsnPersonInc        = null;

    //日期
    private EditText mEtEnterDate                = null;
    private EditText mEtLeaveDate                = null;
    private EditText mEtCheckinTimeStart         = null;
    private EditText mEtCheckinTimeEnd           = null;
    private EditText mEtContactName              = null;
    private EditText mEtContactPhone             = null;
    //日期控件事件
    private OnClickListener mLsnDateClick        = null;
    private OnClickListener mLsnTimeClick        = null;
    /**
     * Recreated and set to the current moment on every date-field tap; it is only used for the
     * date picker's default date.
     */
    private Time mCurrTime                       = null;

    //入住人性质
    private LinearLayout mLltPersons             = null;

    //系统数据
    private Thread mTrdGetRoomInfo              = null;

    //证件类型
    private ArrayList<PaperType> mLstPaperType   = null;
    /**
     * Worker thread for the identity-type request, kept so that a second call can interrupt the
     * first.
     */
    private Thread mTrdGetPaperType              = null;

    //提交订单
    private Thread mTrdSubmitOrder              = null;

    //预订数据
    private String mUsername                     = "";
    /**
     * The values from here down come from intent extras in initHotelInfo or are changed by the
     * steppers; the extras default to 0 when absent.
     */
    private long mHotelId                        = 0;
    private long mRoomId                         = 0;
    private double mRoomPrice                    = 0;
    private String mRoomImgUrl                   = "";
    /**
     * Number of rooms available. It is the upper bound for mOrderRoomCount, and 0 means nothing
     * can be booked.
     */
    private int mRoomTotalCount                  = 0;
    /**
     * Rooms being ordered, stepped between 1 and mRoomTotalCount. initHotelInfo sets it to 0 when
     * no rooms are available.
     */
    private short mOrderRoomCount                = 1;
    /**
     * Guests declared, stepped between 1 and twice the room count. It stays 0 until initHotelInfo
     * runs and is sent with the order next to the list of guest forms.
     */
    private short mPersonCount                   = 0;
    /**
     * Last computed total, equal to price × nights × rooms; updateTotalPrice sets it.
     */
    private double mTotalPrice                   = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView binds the views that initHotelInfo writes to, and the
        // first guest form is only added once the identity types arrive.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.page_hotel_order_edit);
        intent = getIntent();
        mAppContext = (AppContext) getApplication();
        mBmpManager = mAppContext.getBmpManager();
        // initView must run before initHotelInfo, which would otherwise write to null TextViews.
        initView();
        initHotelInfo();
        //异步加载证件类型，并添加一个填写人的信息框
        getPaperTypeAsync();
    }

    private void initView() {
        // Builds the listeners first, because the setOnClickListener calls below read those
        // fields.
        initListener();

        //header
        mBtnBack         = (ImageButton)this.findViewById(R.id.hotel_order_edit_back);
        mBtnBack.setOnClickListener(mListenerBack);

        //init loading status
        mProDialog = new ProgressDialog(this){
            // Back on the progress dialog stops pending work before the default handling, which
            // cancels the dialog.
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                //点击"返回键"取消状态栏和进度条
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    // Back on the loading dialog interrupts the submit thread, which then delivers
                    // no reply, and mTrdGetRoomInfo. The paper-type thread is not interrupted here.
                    if(mTrdSubmitOrder!=null){
                        mTrdSubmitOrder.interrupt();
                    }
                    if(mTrdGetRoomInfo!=null){
                        mTrdGetRoomInfo.interrupt();
                        mTrdGetRoomInfo  = null;
                    }
                    UIHelper.Toast(mAppContext, "已经取消当前操作。");
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        // The same dialog is reused for both the initial load and submission.
        mProDialog.setMessage("加载数据中...");

        //footer
        mBtnSubmit = (Button)this.findViewById(R.id.hotel_order_edit_account);
        mBtnSubmit.setOnClickListener(mLsnSubmit);

        //hotel info
        mTvTotalMoney     = (TextView)this.findViewById(R.id.hotel_order_edit_total_price);
        //hotel room info
        mImgRoom     = (ImageView)this.findViewById(R.id.hotel_order_edit_img);
        mTvHotelName = (TextView)this.findViewById(R.id.hotel_order_edit_name);
        mTvRoomType  = (TextView)this.findViewById(R.id.hotel_order_edit_room);
        mTvBedType   = (TextView)this.findViewById(R.id.hotel_order_edit_bed);
        mTvFoodType  = (TextView)this.findViewById(R.id.hotel_order_edit_food);
        mTvPrice     = (TextView)this.findViewById(R.id.hotel_order_edit_price);
        //room count control
        mBtnRoomDec           = (ImageButton)this.findViewById(R.id.hotel_order_edit_room_dec);
        mBtnRoomDec.setOnClickListener(mLsnRoomDec);
        mBtnRoomInc           = (ImageButton)this.findViewById(R.id.hotel_order_edit_room_inc);
        mBtnRoomInc.setOnClickListener(mLsnRoomInc);
        mEtOrderRoomCount     = (EditText)this.findViewById(R.id.hotel_order_edit_room_count);
        //person count control
        mBtnPersonDec         = (ImageButton)this.findViewById(R.id.hotel_order_edit_person_dec);
        mBtnPersonDec.setOnClickListener(mLsnPersonDec);
        mBtnPersonInc         = (ImageButton)this.findViewById(R.id.hotel_order_edit_person_inc);
        mBtnPersonInc.setOnClickListener(mLsnPersonInc);
        mEtPersonCount        = (EditText)this.findViewById(R.id.hotel_order_edit_person_count);
        //enterdate and leavedate
        mEtEnterDate          = (EditText)this.findViewById(R.id.hotel_order_edit_date_enter);
        mEtEnterDate.setOnClickListener(mLsnDateClick);
        mEtLeaveDate = (EditText)this.findViewById(R.id.hotel_order_edit_date_leave);
        mEtLeaveDate.setOnClickListener(mLsnDateClick);
        //入住时间范围
        mEtCheckinTimeStart = (EditText)this.findViewById(R.id.hotel_order_edit_time_start);
        mEtCheckinTimeStart.setOnClickListener(mLsnTimeClick);
        mEtCheckinTimeEnd             = (EditText)this.findViewById(R.id.hotel_order_edit_time_end);
        mEtCheckinTimeEnd.setOnClickListener(mLsnTimeClick);
        //联系人
        mEtContactName= (EditText)this.findViewById(R.id.hotel_order_edit_contacter);
        mEtContactPhone= (EditText)this.findViewById(R.id.hotel_order_edit_contact_phone);
        //入住日期
        mEtEnterDate= (EditText)this.findViewById(R.id.hotel_order_edit_date_enter);
        //入住人布局
        mLltPersons      = (LinearLayout)this.findViewById(R.id.hotel_order_edit_persons);
    }

    /**
     * Creates every click listener. Each one reads and writes the booking fields, so they all run
     * on the UI thread.
     */
    private void initListener() {
        //header
        mListenerBack = new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes only this screen. No booking data is saved.
                HotelOrderEdit.this.finish();
            }
        };
        //footer
        mLsnSubmit = new OnClickListener(){
            @Override
            public void onClick(View v) {
                submitOrderAsync();
            }
        };
        //add room count
        mLsnRoomInc = new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The upper bound is the available count. For example, with mRoomTotalCount 3,
                // taps take the count 1→2→3 and the next tap shows the alert.
                if(mOrderRoomCount< mRoomTotalCount){
                    mOrderRoomCount++;
                    updateTotalOrderCount();
                }else{
                    // When no rooms are available, both counts are 0, so this branch runs and
                    // reports 0 rooms.
                    UIHelper.Toast(mAppContext, String.format("只有%d个房间", mRoomTotalCount),CustomToast.MSG_TYPE_ALERT);
                }
            }
        };
        //dec room count
        mLsnRoomDec = new OnClickListener(){
            @Override
            public void onClick(View v) {
                // One room is the minimum. Only the room count and price change here; the guest
                // count and forms are not touched.
                if(mOrderRoomCount>1){
                    mOrderRoomCount--;
                    updateTotalOrderCount();
                }
            }
        };
        //add person count
        mLsnPersonInc = new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The limit is two guests per room. For example, 2 rooms allow up to 4 guests, and
                // each accepted tap adds one guest form.
                if(mPersonCount< mOrderRoomCount*2){
                    mPersonCount++;
                    updateTotalPerson();
                    addPersonInfoForm();
                }else{
                    UIHelper.Toast(mAppContext, String.format("最多只能入住%d个人", mOrderRoomCount*2), CustomToast.MSG_TYPE_ALERT);
                }
            }
        };
        //dec person count
        mLsnPersonDec = new OnClickListener(){
            @Override
            public void onClick(View v) {
                // At least one guest is always kept, and the last form is removed to match the
                // count.
                if(mPersonCount>1){
                    mPersonCount--;
                    updateTotalPerson();
                    removeLastPersonForm();
                }
            }
        };
        /**
         * 日期点击事件
         */
        mLsnDateClick= new OnClickListener(){
            @Override
            public void onClick(final View v) {
                final EditText editDate = (EditText)v;
                // Time.month is 0-based, the same as DatePickerDialog's month argument, so it can
                // be passed straight through.
                mCurrTime = new Time();
                mCurrTime.setToNow();
                // Picks the default day: tomorrow for the enter field and the day after for the
                // leave field. These match the defaults written in initHotelInfo.
                int monthDay = mCurrTime.monthDay+1;
                if(v.getId() == R.id.hotel_order_edit_date_leave){
                    monthDay = monthDay + 1;
                }
                DatePickerDialog dialog = new DatePickerDialog(
                        HotelOrderEdit.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear from the picker is 0-based, hence +1. Month and day
                                // are zero-padded as initHotelInfo writes them, e.g. 2024-03-05.
                                editDate.setText(String.format("%1$d-%2$02d-%3$02d",year,monthOfYear+1,dayOfMonth));
                                updateTotalPrice();
                            }
                        }, mCurrTime.year, mCurrTime.month, monthDay);
                dialog.show();
            }
        };
        /**
         * 时间点击事件
         */
        mLsnTimeClick= new OnClickListener(){
            @Override
            public void onClick(final View v) {
                final EditText editTime = (EditText)v;
                // Default hour is 8 for the start field and 9 for the end field, matching the 8:00
                // and 9:00 set in initHotelInfo.
                int hour = 8;
                if(v.getId() == R.id.hotel_order_edit_time_end){
                    hour = hour + 1;
                }
                // The last argument true selects 24-hour mode, so hourOfDay runs from 0 to 23.
                TimePickerDialog dialog = new TimePickerDialog(
                        HotelOrderEdit.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Minutes are zero-padded, so 8:05 shows as "8:05".
                                editTime.setText(String.format("%1$d:%2$02d",hourOfDay,minute));
                            }
                        }, hour, 0, true);
                dialog.show();
            }
        };


    }

    /**
     * Back on the page itself closes the activity before passing the key to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击"返回键"关闭页面
        if(keyCode==KeyEvent.KEYCODE_BACK){
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化酒店信息
     */
    private void initHotelInfo() {
        // intent is not declared in this class. It is assigned from getIntent in onCreate before
        // this runs.
        mHotelId    = intent.getLongExtra(HotelInfoRoomList.EXTRA_STRING_HotelID, 0);
        mRoomImgUrl = intent.getStringExtra(HotelInfoRoomList.EXTRA_STRING_RoomImgUrl);
        String hotelName = intent.getStringExtra(HotelInfoRoomList.EXTRA_STRING_HotelName);
        mRoomId        = intent.getLongExtra(HotelInfoRoomList.EXTRA_STRING_RoomID, 0);
        String roomType = intent.getStringExtra(HotelInfoRoomList.EXTRA_STRING_RoomType);
        String bedType = intent.getStringExtra(HotelInfoRoomList.EXTRA_STRING_BedType);
        String foodType = intent.getStringExtra(HotelInfoRoomList.EXTRA_STRING_FoodType);
        mRoomPrice     = intent.getDoubleExtra(HotelInfoRoomList.EXTRA_STRING_RoomPrice,0);
        // Room count decides whether booking is possible, and it sets the starting counts for the
        // steppers.
        mRoomTotalCount= intent.getIntExtra(HotelInfoRoomList.EXTRA_STRING_RoomCount,0);
        // With rooms available, one room and one guest are preselected. These match the single
        // guest form added after the identity types load.
        if(mRoomTotalCount>0){
            mOrderRoomCount = 1;
            mPersonCount    = 1;
        }else{
            // Zero counts stop both increment buttons: 0 < 0 fails for rooms, and guests are
            // limited to 0 × 2.
            mOrderRoomCount = 0;
            mPersonCount    = 0;
            UIHelper.Toast(mAppContext, "已经没有房间，无法预订。", CustomToast.MSG_TYPE_ALERT);
        }

        //房间信息
        mBmpManager.display(mImgRoom, mRoomImgUrl);
        mTvHotelName.setText(hotelName);
        mTvRoomType.setText(roomType);
        mTvBedType.setText(bedType);
        mTvFoodType.setText(foodType);
        // Price is shown with two decimals, e.g. 199 → ￥199.00.
        mTvPrice.setText(String.format("￥%.2f",mRoomPrice));

        //入住日期和离店日期

        Calendar calendar = Calendar.getInstance();
        // Enter date defaults to tomorrow, formatted yyyy-MM-dd so that updateTotalPrice can parse
        // it back.
        calendar.add(Calendar.DATE, 1);
        Date newdate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String enterdate = sdf.format(newdate.getTime());
        mEtEnterDate.setText(enterdate);

        // Moves the same calendar forward one more day, so the default stay is one night.
        calendar.add(Calendar.DATE, 1);
        newdate = calendar.getTime();
        enterdate = sdf.format(newdate.getTime());
        mEtLeaveDate.setText(enterdate);
        //入住人
        if (mAppContext.isLogin()) {
            // Without a login, mUsername stays "", so the contact name and the first guest name
            // start empty.
            mUsername = mAppContext.getLoginInfo().getUsername();
        }
        //入住时间
        mEtCheckinTimeStart.setText("8:00");
        mEtCheckinTimeEnd.setText("9:00");
        //联系人默认为自己的username
        mEtContactName.setText(mUsername);
        // Computes the first total from the defaults, e.g. one night × one room × the room price.
        updateTotalPrice();
    }


    /**
     * 更新总价
     */
    private void updateTotalPrice(){
        // This is the nightly room price times the nights between the dates times the room
        // count. For example, 199.00 × 3 nights × 2 rooms gives ￥1194.00.
        long nights = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            nights = Math.round((sdf.parse(mEtLeaveDate.getText().toString()).getTime()
                    - sdf.parse(mEtEnterDate.getText().toString()).getTime()) / 86400000.0);
        } catch (ParseException e) {
        }
        // If either date fails to parse, nights stays 0 and the total shows ￥0.00. A leave date
        // before the enter date gives a negative night count, and so a negative total.
        mTotalPrice = mRoomPrice*nights*mOrderRoomCount;
        // Rounding the millisecond difference to whole days keeps a 23- or 25-hour day across a
        // clock change counted as one night.
        mTvTotalMoney.setText(String.format("￥%.2f",mTotalPrice));
    }

    /**
     * 从新设置显示房间数
     */
    private void updateTotalOrderCount() {
        // The count field is written from the counter; the counter is not read back from the
        // field.
        mEtOrderRoomCount.setText(mOrderRoomCount + "");
        // Room count is part of the price, so the total is recomputed after every change to it.
        updateTotalPrice();
    }

    /**
     * 从新设置显示人数
     */
    private void updateTotalPerson() {
        // Price does not depend on guests, so no total is recomputed here.
        mEtPersonCount.setText(mPersonCount + "");
    }

    /**
     * 添加入住人信息框
     */
    private void addPersonInfoForm() {
        // Each form gets the loaded identity-type list to choose from.
        HotelOrderPersonItem personItem = new HotelOrderPersonItem(this,mLstPaperType);
        // Every new form starts with identity type 1.
        personItem.setPersonCardType(1);
        // Only the first form, added when the layout is empty, is prefilled with the logged-in
        // username.
        if(mLltPersons.getChildCount()==0){
            personItem.setPersonName(mUsername);
        }
        mLltPersons.addView(personItem);
    }

    /**
     * 删除最后一个入住人信息框
     */
    private void removeLastPersonForm() {
        // Removal stops at one form, just as the guest count stops at 1.
        int formCount = mLltPersons.getChildCount();
        if(formCount>1){
            mLltPersons.removeViewAt(formCount-1);
        }
    }

    /**
     * 获取证件类型
     */
    private Handler mHdrInitPaperType = new Handler() {
        // The Handler is created while the activity is constructed on the main thread, so this
        // runs on the UI thread and may touch views.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The dialog is hidden whatever the outcome.
            mProDialog.hide();
            if(msg!=null){
                APIResult<ArrayList<PaperType>> result = (APIResult<ArrayList<PaperType>>)msg.obj;
                // Code 0 means success. Only then are the types kept and the first guest form
                // added. Any other code leaves the guest layout empty.
                if(result.getCode() == 0){
                    //设置填写人的信息
                    mLstPaperType = result.getData();
                    addPersonInfoForm();
                }else{
                    UIHelper.Toast(mAppContext, "获取证件类型失败，无法预订房间。", CustomToast.MSG_TYPE_ERROR);
                }
            }
        }
    };
    /**
     * Fetches identity types off the UI thread and posts the result to mHdrInitPaperType. Any
     * earlier fetch thread is interrupted first.
     */
    private void getPaperTypeAsync() {
        try{
            if (mTrdGetPaperType != null) {
                mTrdGetPaperType.interrupt();
                mTrdGetPaperType = null;
            }
            mTrdGetPaperType = new Thread() {public void run() {
                APIResult<ArrayList<PaperType>> result =  new APIResult<ArrayList<PaperType>>();
                try {
                    // Network call that runs on the worker thread.
                    result = HotelOrderSvc.GetIdentityType(mAppContext);
                } catch (Exception e) {
                    // Any failure becomes code 1, so the handler shows the error toast instead of
                    // adding a form.
                    result.setCode(1);
                }
                Message msg = Message.obtain();
                msg.obj = result;
                // Result is always posted, with no interrupt check.
                mHdrInitPaperType.sendMessage(msg);
            }};
            mTrdGetPaperType.start();
        }catch(Exception e){
            mTrdGetPaperType.interrupt();
            mTrdGetPaperType = null;
        }
    }

    /**
     * 获取入住人列表
     */
    private ArrayList<HotelOrderPerson>  getPersonList() {
        // Builds one HotelOrderPerson per guest form, in on-screen order, for the order model.
        ArrayList<HotelOrderPerson> lstPersons  = new  ArrayList<HotelOrderPerson>();
        int count = mLltPersons.getChildCount();
        for(int i = 0 ;i<count;i++){
            // Every child of the guest layout is expected to be a HotelOrderPersonItem, because
            // the only views added are from addPersonInfoForm.
            HotelOrderPersonItem item = (HotelOrderPersonItem)mLltPersons.getChildAt(i);
            HotelOrderPerson person = new HotelOrderPerson();
            person.setName(item.getPersonName());
            person.setIdentityType(item.getPersonCardType());
            person.setIdentityCode(item.getPersonCardNum());
            lstPersons.add(person);
        }
        return lstPersons;
    }
    /**
     * 提交订单
     */
    private Handler mHdrSubmitOrder = new Handler() {
        // Runs on the UI thread, since the Handler is created with the activity.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            mProDialog.hide();
            if(msg!=null){
                // Code 0 means the order was accepted, and the data carries the order code.
                APIResult<String> result = (APIResult<String>)msg.obj;
                if(result.getCode() == 0){
                    String orderCode = result.getData().toString();
                    //跳转到支付界面
                    showPayPage(orderCode);
                    // After the payment screen is started, the dialog is dismissed and this screen
                    // is finished, so Back from payment does not return to this form.
                    mProDialog.dismiss();
                    HotelOrderEdit.this.finish();
                }else{
                    // Failure shows the server's message, and the form stays open for another try.
                    UIHelper.Toast(mAppContext, "提交订单失败："+result.getMsg(), CustomToast.MSG_TYPE_ERROR);
                }
            }
        }
    };
    /**
     * Shows the progress dialog, copies the form into an order model on the UI thread, then sends
     * it on a worker thread.
     */
    private void submitOrderAsync() {
        mProDialog.show();
        //提交信息
        final HotelOrderConfirmModel orderModel = new HotelOrderConfirmModel();
        // Reading the view values here, before the thread starts, means the worker never touches
        // views. orderModel is final so that the anonymous thread can capture it.
        orderModel.setRoomCount(mOrderRoomCount);
        orderModel.setStartDate(mEtEnterDate.getText().toString());
        orderModel.setEndDate(mEtLeaveDate.getText().toString());
        orderModel.setMinCheckInTime(mEtCheckinTimeStart.getText().toString());
        orderModel.setMaxCheckInTime(mEtCheckinTimeEnd.getText().toString());
        orderModel.setContact(mEtContactName.getText().toString());
        orderModel.setPhone(mEtContactPhone.getText().toString());
        orderModel.setRoomId(mRoomId);
        // Guest count is sent as the stepper value. The guest list comes from the forms, one entry
        // per form.
        orderModel.setPersonCount(mPersonCount);
        orderModel.setLstPersons(getPersonList());
        //异步访问网络提交数据
        try{
            // A repeated tap interrupts the earlier submit thread. Interrupting does not cancel a
            // request that is already in flight, but the interrupted thread delivers no reply.
            if (mTrdSubmitOrder != null) {
                mTrdSubmitOrder.interrupt();
                mTrdSubmitOrder = null;
            }
            mTrdSubmitOrder = new Thread() {public void run() {
                APIResult<String> result =  new APIResult<String>();
                try {
                    // Blocking network call. It runs on the worker so that the UI thread stays
                    // responsive.
                    result = HotelOrderSvc.ConfirmOrder(mAppContext,orderModel);
                } catch (Exception e) {
                    // Any exception becomes code 1, and the handler turns that into the failure
                    // toast.
                    result.setCode(1);
                }
                Message msg = Message.obtain();
                msg.obj = result;
                if (!isInterrupted()) {
                    mHdrSubmitOrder.sendMessage(msg);
                }
            }};
            mTrdSubmitOrder.start();
        }catch(Exception e){
            // If starting the submission throws, the dialog is hidden and the user is told.
            mProDialog.hide();
            mTrdGetPaperType.interrupt();
            mTrdGetPaperType = null;
            UIHelper.Toast(mAppContext, "提交订单出现异常", CustomToast.MSG_TYPE_ERROR);
        }
    }

    /**
     * Opens the payment screen for the given order.
     */
    private void showPayPage(String code) {
        Intent intent = new Intent(this,HotelOrderPay.class);
        // The payment screen gets the order code under the extra key "Code".
        intent.putExtra("Code", code);
        startActivity(intent);
    }
}
