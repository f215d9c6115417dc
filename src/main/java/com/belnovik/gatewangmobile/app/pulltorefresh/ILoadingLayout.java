/*
 * Declares the setters for a loading layout's labels, its drawable and its text typeface, which
 * cover the last-updated, pull, release and refreshing text.
 */
package com.belnovik.gatewangmobile.app.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout
{
  public void setLastUpdatedLabel(CharSequence label);

  public void setLoadingDrawable(Drawable drawable);

  public void setPullLabel(CharSequence pullLabel);

  public void setRefreshingLabel(CharSequence refreshingLabel);

  public void setReleaseLabel(CharSequence releaseLabel);

  public void setTextTypeface(Typeface typeface);
}
