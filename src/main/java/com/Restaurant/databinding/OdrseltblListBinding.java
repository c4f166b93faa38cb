/*
 * Holds typed references to the five TextViews of the odrseltbl_list layout, whose root is a
 * LinearLayout. inflate creates the layout and hands its root to bind, and bind can also be called
 * on a root that is already inflated. Every view is required: bind looks them up in order and
 * throws on the first one missing, so a returned instance never has an unset field.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class OdrseltblListBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hdrid;

  @NonNull
  public final TextView tvOdrSelTblCreateTime;

  @NonNull
  public final TextView tvOdrSelTblCreateUserName;

  @NonNull
  public final TextView tvOdrSelTblOrderNo;

  @NonNull
  public final TextView tvOdrSelTblPrice;

  private OdrseltblListBinding(@NonNull LinearLayout rootView, @NonNull TextView hdrid,
      @NonNull TextView tvOdrSelTblCreateTime, @NonNull TextView tvOdrSelTblCreateUserName,
      @NonNull TextView tvOdrSelTblOrderNo, @NonNull TextView tvOdrSelTblPrice) {
    this.rootView = rootView;
    this.hdrid = hdrid;
    this.tvOdrSelTblCreateTime = tvOdrSelTblCreateTime;
    this.tvOdrSelTblCreateUserName = tvOdrSelTblCreateUserName;
    this.tvOdrSelTblOrderNo = tvOdrSelTblOrderNo;
    this.tvOdrSelTblPrice = tvOdrSelTblPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdrseltblListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is returned detached and without container
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdrseltblListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and returning the parent. The parent still supplies
    // layout parameters, and attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.odrseltbl_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdrseltblListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error report below with its ID.
    int id;
    missingId: {
      // Lookup order decides which ID the exception names. hdrid is checked first, so if it and
      // tv_OdrSelTbl_Price are both absent, only hdrid is reported.
      id = R.id.hdrid;
      TextView hdrid = ViewBindings.findChildViewById(rootView, id);
      if (hdrid == null) {
        break missingId;
      }

      id = R.id.tv_OdrSelTbl_CreateTime;
      TextView tvOdrSelTblCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrSelTblCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_OdrSelTbl_CreateUserName;
      TextView tvOdrSelTblCreateUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrSelTblCreateUserName == null) {
        break missingId;
      }

      id = R.id.tv_OdrSelTbl_OrderNo;
      TextView tvOdrSelTblOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrSelTblOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_OdrSelTbl_Price;
      TextView tvOdrSelTblPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrSelTblPrice == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new OdrseltblListBinding((LinearLayout) rootView, hdrid, tvOdrSelTblCreateTime,
          tvOdrSelTblCreateUserName, tvOdrSelTblOrderNo, tvOdrSelTblPrice);
    }
    // id holds the failing lookup's ID here, and it is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
