/*
 * Declares how a view exposes setting its empty view, publicly and internally.
 */
package com.belnovik.gatewangmobile.app.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor
{
  public void setEmptyView(View emptyView);

  public void setEmptyViewInternal(View view);
}
