/*
 * Holds typed references to the views of the paybill_multitbl_list layout: a CheckBox, a
 * RelativeLayout and four TextViews under a LinearLayout root. inflate builds the layout and
 * forwards its root to bind, which is also the entry point for an existing root view. bind
 * resolves all six IDs in turn and returns only when every one is found; otherwise it throws,
 * naming the first missing ID. Each instance keeps direct references into the tree it was bound
 * to, so two instances bound to separate roots share no views.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class PaybillMultitblListBinding implements ViewBinding {
  /**
   * Exposed through getRoot typed as LinearLayout, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox ckPaybillMultiTblSelect;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final TextView tvPaybillMultiTblCreateTime;

  @NonNull
  public final TextView tvPaybillMultiTblCreateUserName;

  @NonNull
  public final TextView tvPaybillMultiTblOrderNo;

  @NonNull
  public final TextView tvPaybillMultiTblPrice;

  private PaybillMultitblListBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox ckPaybillMultiTblSelect, @NonNull RelativeLayout relativeLayout1,
      @NonNull TextView tvPaybillMultiTblCreateTime,
      @NonNull TextView tvPaybillMultiTblCreateUserName, @NonNull TextView tvPaybillMultiTblOrderNo,
      @NonNull TextView tvPaybillMultiTblPrice) {
    this.rootView = rootView;
    this.ckPaybillMultiTblSelect = ckPaybillMultiTblSelect;
    this.relativeLayout1 = relativeLayout1;
    this.tvPaybillMultiTblCreateTime = tvPaybillMultiTblCreateTime;
    this.tvPaybillMultiTblCreateUserName = tvPaybillMultiTblCreateUserName;
    this.tvPaybillMultiTblOrderNo = tvPaybillMultiTblOrderNo;
    this.tvPaybillMultiTblPrice = tvPaybillMultiTblPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaybillMultitblListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaybillMultitblListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent, which bind needs.
    // The parent only shapes layout parameters, and attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.paybill_multitbl_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaybillMultitblListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error report below with its ID.
    int id;
    missingId: {
      // The checkbox is checked first, so when it and any later view are absent, the message names
      // ck_Paybill_MultiTbl_Select.
      id = R.id.ck_Paybill_MultiTbl_Select;
      CheckBox ckPaybillMultiTblSelect = ViewBindings.findChildViewById(rootView, id);
      if (ckPaybillMultiTblSelect == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      // If a view with this ID exists but is not a RelativeLayout, the assignment throws
      // ClassCastException instead of taking the missing-view path.
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.tv_Paybill_MultiTbl_CreateTime;
      TextView tvPaybillMultiTblCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPaybillMultiTblCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_Paybill_MultiTbl_CreateUserName;
      TextView tvPaybillMultiTblCreateUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvPaybillMultiTblCreateUserName == null) {
        break missingId;
      }

      id = R.id.tv_Paybill_MultiTbl_OrderNo;
      TextView tvPaybillMultiTblOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPaybillMultiTblOrderNo == null) {
        break missingId;
      }

      id = R.id.tv_Paybill_MultiTbl_Price;
      TextView tvPaybillMultiTblPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPaybillMultiTblPrice == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs last, after all six views were found.
      return new PaybillMultitblListBinding((LinearLayout) rootView, ckPaybillMultiTblSelect,
          relativeLayout1, tvPaybillMultiTblCreateTime, tvPaybillMultiTblCreateUserName,
          tvPaybillMultiTblOrderNo, tvPaybillMultiTblPrice);
    }
    // id names the lookup that failed, since each step sets it right before its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
