package com.belnovik.gatewangmobile.app.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D旋转动画：从fromDegrees转到toDegrees，以(centerX, centerY)为中心，depthZ为Z轴方向的距离。
 */
public class Rotate3D extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mDepthZ;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public Rotate3D(float fromDegrees, float toDegrees, float depthZ, float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mDepthZ = depthZ;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();

		mCamera.save();
		mCamera.translate(0.0f, 0.0f, mDepthZ);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// 以中心点为旋转中心
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
