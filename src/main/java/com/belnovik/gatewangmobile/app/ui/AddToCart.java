/*
 * Lets the user pick one value for each sale attribute and a quantity, then adds the matching
 * product variant to the cart. onCreate loads the attribute data on a worker thread, and mHdrLoad
 * preselects the opened product's values and calls showProps. showProps works out which values can
 * still be chosen, rebuilds the attribute panels and resolves mProduct; showQuantity then
 * refreshes the count and total. Each value click updates mSelectedValueId and calls showProps
 * again. The buy button sends mProduct's id and mQuantity on another thread, and mHdrAdd closes
 * the page on success.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.adapter.GridViewSalePropertyAdapter;
import com.belnovik.gatewangmobile.app.api.MemberSvc;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.bean.Pro2SellAttr;
import com.belnovik.gatewangmobile.app.bean.ProSellAttrs;
import com.belnovik.gatewangmobile.app.bean.SellAttr;
import com.belnovik.gatewangmobile.app.bean.SellAttrValue;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.SellProperty;
import com.belnovik.gatewangmobile.app.widget.WrapPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 加入购物车：选择商品的销售属性和购买数量
 */
public class AddToCart extends BaseActivity {

	private AppContext mAppContext = null;
	private FinalBitmap mBmpManager = null;

	private ImageButton mBtnBack = null;
	private ImageView mImgProduct = null;
	private TextView mLblProductName = null;
	private LinearLayout mLayoutProps = null;
	private ImageButton mBtnDec = null;
	private ImageButton mBtnInc = null;
	private EditText mEtCount = null;
	private TextView mLblStock = null;
	private TextView mLblTotalPrice = null;
	private Button mBtnBuy = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Read from the "ID" extra and 0 when it is absent; it picks the preselected values and is the
	 * fallback match when there are no attributes.
	 */
	private long mProductId = 0;
	private ProSellAttrs mSellAttrs = null;
	// 选中的属性组合对应的商品，没有选全时为null
	private HomeProduct mProduct = null;
	/**
	 * The decrement button keeps this at least 1, the increment button stops it at stock, and
	 * showProps clamps it when the product changes.
	 */
	private int mQuantity = 1;
	// 已经选择的属性值：属性ID -> 属性值ID
	private HashMap<Long, Long> mSelectedValueId = new HashMap<Long, Long>();
	// 可供选择的属性值ID
	private ArrayList<Long> mCanSelectValueId = new ArrayList<Long>();

	private GridViewSalePropertyAdapter.OnPropClickListener mLsnProp = new GridViewSalePropertyAdapter.OnPropClickListener() {
		@Override
		public void OnPropClick(SellProperty ctrlClicked) {
			// 只有与其他已选属性值有货的组合才可点击，所以换选后仍是有货的组合
			mSelectedValueId.put(ctrlClicked.getAttrId(), ctrlClicked.getValueId());
			// A full redraw recomputes which values remain selectable and whether the selection
			// now names a single product.
			showProps();
		}
	};

	private Handler mHdrLoad = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			// 默认选中当前商品的属性值
			for (Pro2SellAttr pro2Attr : mSellAttrs.getLstPro2SellAttr()) {
				// Every link of the opened product puts its value for that attribute in place, so
				// the page opens with that variant fully selected.
				if (pro2Attr.getProductId() == mProductId) {
					mSelectedValueId.put(pro2Attr.getSellAttrId(), pro2Attr.getSellAttrValueId());
				}
			}
			showProps();
		}
	};

	private Handler mHdrAdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.hide();
			APIResult<Integer> result = (APIResult<Integer>) msg.obj;
			if (result.getCode() == 0) {
				UIHelper.Toast(mAppContext, "已经加入购物车", CustomToast.MSG_TYPE_SUCC);
				finish();
			} else {
				UIHelper.Toast(mAppContext, "加入购物车失败：" + result.getMsg(), CustomToast.MSG_TYPE_ERROR);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_add_to_cart);
		mAppContext = (AppContext) getApplication();
		mBmpManager = mAppContext.getBmpManager();
		// intent is assigned in BaseActivity.onCreate, so super.onCreate has to run before this
		// line.
		mProductId = intent.getLongExtra("ID", 0);
		// initView creates mProgressDialog, which getDataAsync shows right away, so this order is
		// required.
		initView();
		getDataAsync();
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在处理数据...");

		mBtnBack = (ImageButton) findViewById(R.id.add_to_cart_back);
		mBtnBack.setOnClickListener(UIHelper.finish(this));
		mImgProduct = (ImageView) findViewById(R.id.add_to_cart_product_img);
		mLblProductName = (TextView) findViewById(R.id.add_to_cart_product_name);
		mLayoutProps = (LinearLayout) findViewById(R.id.add_to_cart_props);
		mEtCount = (EditText) findViewById(R.id.add_to_cart_count_input);
		mLblStock = (TextView) findViewById(R.id.add_to_cart_stock);
		mLblTotalPrice = (TextView) findViewById(R.id.add_to_cart_total_price);

		mBtnDec = (ImageButton) findViewById(R.id.add_to_cart_dec_num);
		mBtnDec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Floor of 1: a tap at 1 does nothing.
				if (mQuantity > 1) {
					mQuantity--;
					showQuantity();
				}
			}
		});
		mBtnInc = (ImageButton) findViewById(R.id.add_to_cart_inc_num);
		mBtnInc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数量不能超过所选商品的库存
				if (mProduct != null && mQuantity < mProduct.getStock()) {
					mQuantity++;
					showQuantity();
				}
			}
		});

		mBtnBuy = (Button) findViewById(R.id.add_to_cart_btn_buy);
		mBtnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProduct == null) {
					// 属性没有选全，库存处显示的是要选择的属性
					UIHelper.Toast(mAppContext, mLblStock.getText().toString(), CustomToast.MSG_TYPE_ALERT);
				} else if (mProduct.getStock() < mQuantity) {
					// Preselection does not go through canSelect, so the opened product can have
					// zero stock; this check keeps such an item out of the cart.
					UIHelper.Toast(mAppContext, "库存不足", CustomToast.MSG_TYPE_ALERT);
				} else {
					addToCartAsync();
				}
			}
		});
	}

	private void getDataAsync() {
		mProgressDialog.show();
		new Thread() {
			public void run() {
				// The network call runs off the main thread; the handler then works with the
				// result on the thread that owns the views.
				mSellAttrs = ProductSvc.GetProSellAttrs(mAppContext, mProductId);
				mHdrLoad.sendEmptyMessage(0);
			}
		}.start();
	}

	private void addToCartAsync() {
		mProgressDialog.show();
		// The id and count are captured before the thread starts, so a selection change during the
		// request cannot alter what is sent.
		final long productId = mProduct.getId();
		final int quantity = mQuantity;
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.obj = MemberSvc.AddToCart(mAppContext, productId, quantity);
				mHdrAdd.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 商品是否有该属性值
	 */
	private boolean hasValue(long productId, long valueId) {
		// A linear scan over all product-to-value links; showProps calls this many times per
		// redraw, through canSelect and the product match.
		for (Pro2SellAttr pro2Attr : mSellAttrs.getLstPro2SellAttr()) {
			if (pro2Attr.getProductId() == productId && pro2Attr.getSellAttrValueId() == valueId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 属性值可否选择：有一个有货的商品带有该值，且带有其他属性已经选择的值
	 */
	private boolean canSelect(long attrId, long valueId) {
		// Example: with color and size, and red and M selected, testing color value blue ignores
		// red because it belongs to the same attribute. It succeeds only if an in-stock product
		// carries both blue and M, so switching values within an attribute stays possible.
		for (HomeProduct product : mSellAttrs.getLstProduct()) {
			if (product.getStock() > 0 && hasValue(product.getId(), valueId)) {
				boolean match = true;
				for (Map.Entry<Long, Long> entry : mSelectedValueId.entrySet()) {
					if (entry.getKey() != attrId && !hasValue(product.getId(), entry.getValue())) {
						match = false;
					}
				}
				if (match) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示各销售属性的值及其状态，以及选中组合对应的商品
	 */
	private void showProps() {
		ArrayList<SellAttr> lstAttr = mSellAttrs.getLstSellAttr();
		// Cleared first because the list is fully recomputed from the current selection.
		mCanSelectValueId.clear();
		for (SellAttr attr : lstAttr) {
			for (SellAttrValue value : attr.getValues()) {
				if (canSelect(attr.getId(), value.getId())) {
					mCanSelectValueId.add(value.getId());
				}
			}
		}

		// Old panels are dropped; each attribute then gets one name label followed by one panel of
		// value controls.
		mLayoutProps.removeAllViews();
		for (SellAttr attr : lstAttr) {
			TextView lblName = new TextView(this);
			lblName.setText(attr.getName());
			lblName.setTextColor(getResources().getColor(R.color.add_to_cart_prop_text));
			mLayoutProps.addView(lblName);

			WrapPanel panel = new WrapPanel(this);
			GridViewSalePropertyAdapter adapter = new GridViewSalePropertyAdapter(mAppContext, attr,
					mSelectedValueId, mCanSelectValueId);
			adapter.setOnPropClickListener(mLsnProp);
			for (int i = 0; i < adapter.getCount(); i++) {
				// The adapter is used only to build views: each position becomes one value control
				// added directly to the panel.
				panel.addView(adapter.getView(i, null, panel));
			}
			mLayoutProps.addView(panel);
		}

		// 所有属性都选了值时，找出带有这些值的商品
		mProduct = null;
		// Collects the names of attributes that still have no value; these become the stock-label
		// prompt.
		String strNotSelected = "";
		for (SellAttr attr : lstAttr) {
			if (!mSelectedValueId.containsKey(attr.getId())) {
				strNotSelected += " " + attr.getName();
			}
		}
		if (strNotSelected.length() == 0) {
			for (HomeProduct product : mSellAttrs.getLstProduct()) {
				// With attributes, every product starts as a candidate and is dropped if it lacks
				// any selected value. With no attributes the selection is empty, so only the
				// opened product itself can match.
				boolean match = lstAttr.size() > 0 || product.getId() == mProductId;
				for (Long valueId : mSelectedValueId.values()) {
					if (!hasValue(product.getId(), valueId)) {
						match = false;
					}
				}
				if (match) {
					// The first matching product wins.
					mProduct = product;
					break;
				}
			}
		}

		if (mProduct != null) {
			mBmpManager.display(mImgProduct, mProduct.getImgUrl());
			mLblProductName.setText(mProduct.getName());
			mLblStock.setText(String.format(getString(R.string.add_to_cart_stock), mProduct.getStock()));
			// 换了商品时数量保持在库存以内
			if (mQuantity > mProduct.getStock() && mProduct.getStock() > 0) {
				// Example: quantity 5 and a new product with stock 3 gives 3. With stock 0 the
				// quantity is left as it is, and the buy button then reports the shortage.
				mQuantity = mProduct.getStock();
			}
		} else {
			// The prompt lists every unselected attribute name; the buy button reuses this text as
			// its warning.
			mLblStock.setText("请选择" + strNotSelected);
		}
		showQuantity();
	}

	/**
	 * 显示购买数量和总价
	 */
	private void showQuantity() {
		mEtCount.setText(String.valueOf(mQuantity));
		if (mProduct != null) {
			// The total is unit price times quantity, for example 12.5 × 3 = 37.5, formatted
			// through the string resource and rendered as HTML.
			mLblTotalPrice.setText(Html.fromHtml(String.format(getString(R.string.add_to_cart_total_price),
					mProduct.getPrice() * mQuantity)));
		} else {
			mLblTotalPrice.setText("");
		}
	}
}
