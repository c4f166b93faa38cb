/*
 * Binds the odrdtl_splitbill_item layout: a LinearLayout root with two image buttons, an editable
 * text field, a linear layout, three relative layouts and seven further text views. Either inflate
 * method creates the tree and calls bind, and bind can also take a view inflated elsewhere. bind
 * resolves fourteen children by id in field order and stops at the first missing one, throwing
 * with its resource name. Only when all fourteen are present does the private constructor store
 * them. After that the instance only holds references, and getRoot returns the root.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class OdrdtlSplitbillItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btOdrDtlSplitBillQtyPayMinus;

  @NonNull
  public final ImageButton btOdrDtlSplitBillQtyPayPlus;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final TextView tvOdrDtlSplitBillIndex;

  @NonNull
  public final TextView tvOdrDtlSplitBillItem;

  @NonNull
  public final TextView tvOdrDtlSplitBillPrice;

  @NonNull
  public final TextView tvOdrDtlSplitBillPriceProp;

  @NonNull
  public final TextView tvOdrDtlSplitBillProp;

  @NonNull
  public final TextView tvOdrDtlSplitBillQty;

  /**
   * Typed as EditText, unlike the other tv-prefixed fields, so callers get EditText methods such
   * as getText returning an Editable.
   */
  @NonNull
  public final EditText tvOdrDtlSplitBillQtyPay;

  @NonNull
  public final TextView txtVersion;

  private OdrdtlSplitbillItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btOdrDtlSplitBillQtyPayMinus,
      @NonNull ImageButton btOdrDtlSplitBillQtyPayPlus, @NonNull LinearLayout linearLayout1,
      @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout2,
      @NonNull RelativeLayout relativeLayout3, @NonNull TextView tvOdrDtlSplitBillIndex,
      @NonNull TextView tvOdrDtlSplitBillItem, @NonNull TextView tvOdrDtlSplitBillPrice,
      @NonNull TextView tvOdrDtlSplitBillPriceProp, @NonNull TextView tvOdrDtlSplitBillProp,
      @NonNull TextView tvOdrDtlSplitBillQty, @NonNull EditText tvOdrDtlSplitBillQtyPay,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btOdrDtlSplitBillQtyPayMinus = btOdrDtlSplitBillQtyPayMinus;
    this.btOdrDtlSplitBillQtyPayPlus = btOdrDtlSplitBillQtyPayPlus;
    this.linearLayout1 = linearLayout1;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.tvOdrDtlSplitBillIndex = tvOdrDtlSplitBillIndex;
    this.tvOdrDtlSplitBillItem = tvOdrDtlSplitBillItem;
    this.tvOdrDtlSplitBillPrice = tvOdrDtlSplitBillPrice;
    this.tvOdrDtlSplitBillPriceProp = tvOdrDtlSplitBillPriceProp;
    this.tvOdrDtlSplitBillProp = tvOdrDtlSplitBillProp;
    this.tvOdrDtlSplitBillQty = tvOdrDtlSplitBillQty;
    this.tvOdrDtlSplitBillQtyPay = tvOdrDtlSplitBillQtyPay;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdrdtlSplitbillItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdrdtlSplitbillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; given a parent, it only borrows that parent's layout
    // parameters. Attaching is done below and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.odrdtl_splitbill_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdrdtlSplitbillItemBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    // Each step sets id before searching. When a lookup returns null, the break leaves id on
    // exactly that view, and no later view is searched.
    missingId: {
      id = R.id.btOdrDtl_SplitBill_QtyPayMinus;
      ImageButton btOdrDtlSplitBillQtyPayMinus = ViewBindings.findChildViewById(rootView, id);
      if (btOdrDtlSplitBillQtyPayMinus == null) {
        break missingId;
      }

      id = R.id.btOdrDtl_SplitBill_QtyPayPlus;
      ImageButton btOdrDtlSplitBillQtyPayPlus = ViewBindings.findChildViewById(rootView, id);
      if (btOdrDtlSplitBillQtyPayPlus == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_Index;
      TextView tvOdrDtlSplitBillIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillIndex == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_Item;
      TextView tvOdrDtlSplitBillItem = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillItem == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_Price;
      TextView tvOdrDtlSplitBillPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillPrice == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_PriceProp;
      TextView tvOdrDtlSplitBillPriceProp = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillPriceProp == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_Prop;
      TextView tvOdrDtlSplitBillProp = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillProp == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_Qty;
      TextView tvOdrDtlSplitBillQty = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillQty == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_SplitBill_QtyPay;
      // findChildViewById is generic over the view type, so the result is cast to EditText at this
      // assignment. A view of another type under this id throws ClassCastException rather than
      // breaking out.
      EditText tvOdrDtlSplitBillQtyPay = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlSplitBillQtyPay == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root cast throws ClassCastException
      // if the layout root is not a LinearLayout.
      return new OdrdtlSplitbillItemBinding((LinearLayout) rootView, btOdrDtlSplitBillQtyPayMinus,
          btOdrDtlSplitBillQtyPayPlus, linearLayout1, relativeLayout1, relativeLayout2,
          relativeLayout3, tvOdrDtlSplitBillIndex, tvOdrDtlSplitBillItem, tvOdrDtlSplitBillPrice,
          tvOdrDtlSplitBillPriceProp, tvOdrDtlSplitBillProp, tvOdrDtlSplitBillQty,
          tvOdrDtlSplitBillQtyPay, txtVersion);
    }
    // For example, with both image buttons present but linearLayout1 missing, the third check
    // breaks out and id holds R.id.linearLayout1. getResourceName then supplies its full name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
