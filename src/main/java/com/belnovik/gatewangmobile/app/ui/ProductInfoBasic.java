/*
 * Shows the basic tab of the product page from the product detail and company already loaded by
 * the parent ProductInfo. It fills in the images, the price with points, monthly sales, the name,
 * the average rating and the shop ratings. Nothing is fetched here, so the view reflects what the
 * parent held when this tab was created. The add-to-cart button sends a logged-out user to the
 * login page for a result and otherwise opens the cart page with the product id.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.bean.Company;
import com.belnovik.gatewangmobile.app.bean.ImgSize;
import com.belnovik.gatewangmobile.app.bean.ProductDetail;
import com.belnovik.gatewangmobile.app.common.MemberPointUtils;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;
import com.belnovik.gatewangmobile.app.widget.ProductImage;

import net.tsz.afinal.FinalBitmap;

/**
 * <p>
 * 标题：产品信息-基本信息
 * </p>
 */
public class ProductInfoBasic extends BaseActivity {
	private AppContext mAppContext = null;
	/**
	 * The shared image loader from the application, which puts each product picture into its own
	 * view.
	 */
	private FinalBitmap mBmpManager = null;

	private TextView mLblPriceScore = null;
	private TextView mLblSaleCount = null;
	private TextView mLblProductName = null;
	private RatingBar mRating = null;
	private TextView mLblRatingText = null;
	private TextView mLblShopName = null;
	private TextView mLblShopAddr = null;
	private TextView mLblShopRatingDesc = null;
	private TextView mLblShopRatingSvc = null;
	private TextView mLblShopRatingSend = null;
	private Button mBtnAddToCart = null;

	private ImgSize mImgSize = null;
	private ProductDetail mProductDetail = null;
	private ProductInfo mParentActivity = null;
	private LinearLayout mLayoutProductImages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_product_info_basic);
		mAppContext = (AppContext) getApplicationContext();
		// getParent returns the hosting tab activity; the cast holds only while this page runs
		// inside ProductInfo.
		mParentActivity = (ProductInfo) getParent();
		mBmpManager = mAppContext.getBmpManager();
		// initView must run first so showData finds its views.
		initView();
		showData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLayoutProductImages = (LinearLayout) findViewById(R.id.product_info_images);
		mLblPriceScore = (TextView) findViewById(R.id.product_info_price);
		mLblSaleCount = (TextView) findViewById(R.id.product_info_sale_count);
		mLblProductName = (TextView) findViewById(R.id.product_info_name);
		mRating = (RatingBar) findViewById(R.id.product_info_rating);
		mLblRatingText = (TextView) findViewById(R.id.product_info_rating_text);
		mLblShopName = (TextView) findViewById(R.id.product_info_shop_name);
		mLblShopAddr = (TextView) findViewById(R.id.product_info_shop_addr);
		mLblShopRatingDesc = (TextView) findViewById(R.id.product_info_shop_rating_desc);
		mLblShopRatingSvc = (TextView) findViewById(R.id.product_info_shop_rating_svc);
		mLblShopRatingSend = (TextView) findViewById(R.id.product_info_shop_rating_send);
		mBtnAddToCart = (Button) findViewById(R.id.product_info_add_to_cart);
		mBtnAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is checked on each click, so after logging in the same button opens
				// the cart.
				if (!mAppContext.isLogin()) {
					doLogin();
				} else {
					doAddToCart();
				}
			}
		});
	}

	/**
	 * 绑定数据
	 */
	private void showData() {
		// Built from the window width on each showData call; GetThumbnail turns each image URL
		// into the URL that is displayed.
		mImgSize = new ImgSize(5, GetWindowWidth());
		mProductDetail = mParentActivity.getProductDetail();
		// With no detail, the views keep their layout defaults and no message is shown here.
		if (mProductDetail != null) {
			// 商品图
			mLayoutProductImages.removeAllViews();
			for (String imgUrl : mProductDetail.getLstImgUrl()) {
				ProductImage pImage = new ProductImage(mAppContext);
				String url = mImgSize.GetThumbnail(imgUrl);
				mBmpManager.display(pImage.getImage(), url);
				mLayoutProductImages.addView(pImage);
			}

			// 价格，赠送积分
			String priceScore = String.format(
					getString(R.string.product_info_score_price),
					MemberPointUtils.GetPoint(mProductDetail.getPrice(),
							mAppContext.getRatio()), mProductDetail.getPrice());
			mLblPriceScore.setText(Html.fromHtml(priceScore));

			// 销量
			String saleCount = String.format(
					getString(R.string.product_info_sale_count),
					mProductDetail.getMonthSale());
			mLblSaleCount.setText(Html.fromHtml(saleCount));

			// 商品名称
			mLblProductName.setText(mProductDetail.getName());

			// 平均分
			mRating.setRating((float) mProductDetail.getAverageScore());
			mLblRatingText.setText(String.valueOf(mProductDetail
					.getAverageScore()));

			// 所属公司信息
			Company company = mParentActivity.getCompanyDetail();
			mLblShopName.setText("公司名: " + company.getName());
			mLblShopAddr.setText("所在地: " + company.getLocation());
			mLblShopRatingDesc.setText(String.valueOf(company
					.getCommentDescrip()));
			mLblShopRatingSvc.setText(String.valueOf(company
					.getCommentService()));
			mLblShopRatingSend.setText(String.valueOf(company
					.getCommentDeliver()));
		}
	}

	/**
	 * 添加到购物车
	 */
	private void doAddToCart() {
		Intent intent = new Intent(this, AddToCart.class);
		// SINGLE_TOP and REORDER_TO_FRONT bring an existing cart page forward instead of stacking
		// another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// 传递产品ID
		intent.putExtra("ID", mParentActivity.mProductId);
		startActivity(intent);
		// 指定动画效果
		UIHelper.setInOrOutAnim(this);
	}

	/**
	 * 去登录页面
	 */
	private void doLogin() {
		Intent intent = new Intent(this, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Uses request code 1; onActivityResult ignores the code and reads only the returned
		// extra.
		startActivityForResult(intent, 1);
		// 指定动画效果
		UIHelper.setInOrOutAnim(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent shows nothing.
		if (data != null) {
			int result = data.getIntExtra(Login.LOGIN_RESULT, Login.LOGIN_RESULT_FAILED);
			// Only failure is reported; any other result leaves the page as it is.
			switch (result) {
			case Login.LOGIN_RESULT_FAILED:
				UIHelper.Toast(mAppContext, "登录失败", CustomToast.MSG_TYPE_ERROR);
				break;
			}
		}
	}
}
