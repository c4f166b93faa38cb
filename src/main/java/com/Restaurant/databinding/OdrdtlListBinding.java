/*
 * Binds the odrdtl_list layout, a LinearLayout root with three relative layouts and seven text
 * views. inflate creates the view tree and passes it to bind, and bind can also be called directly
 * on a view inflated elsewhere. bind resolves each child by id in the order of the fields. It
 * builds the binding only when all ten are found; otherwise it throws, naming the first missing
 * one. The instance holds nothing but these view references and the root returned by getRoot.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class OdrdtlListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final TextView tvOdrDtlItem;

  @NonNull
  public final TextView tvOdrDtlKtnTime;

  @NonNull
  public final TextView tvOdrDtlPrice;

  @NonNull
  public final TextView tvOdrDtlPriceProp;

  @NonNull
  public final TextView tvOdrDtlProp;

  @NonNull
  public final TextView tvOdrDtlQty;

  @NonNull
  public final TextView tvOdrDtlTakeAway;

  private OdrdtlListBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout2,
      @NonNull RelativeLayout relativeLayout3, @NonNull TextView tvOdrDtlItem,
      @NonNull TextView tvOdrDtlKtnTime, @NonNull TextView tvOdrDtlPrice,
      @NonNull TextView tvOdrDtlPriceProp, @NonNull TextView tvOdrDtlProp,
      @NonNull TextView tvOdrDtlQty, @NonNull TextView tvOdrDtlTakeAway) {
    this.rootView = rootView;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.relativeLayout3 = relativeLayout3;
    this.tvOdrDtlItem = tvOdrDtlItem;
    this.tvOdrDtlKtnTime = tvOdrDtlKtnTime;
    this.tvOdrDtlPrice = tvOdrDtlPrice;
    this.tvOdrDtlPriceProp = tvOdrDtlPriceProp;
    this.tvOdrDtlProp = tvOdrDtlProp;
    this.tvOdrDtlQty = tvOdrDtlQty;
    this.tvOdrDtlTakeAway = tvOdrDtlTakeAway;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdrdtlListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is created without a container's layout parameters and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdrdtlListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the inflater returns the row root itself. Attaching
    // afterwards is optional and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.odrdtl_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdrdtlListBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    // The labelled block gives all ten checks a single exit. Any null lookup breaks out with id
    // still set to the id just searched, and the code after the block reports it.
    missingId: {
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

      // The text views are searched only after all three relative layouts are found. A missing
      // relative layout is therefore reported first, even if a text view is also missing.
      id = R.id.tvOdrDtlItem;
      TextView tvOdrDtlItem = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlItem == null) {
        break missingId;
      }

      id = R.id.tvOdrDtlKtnTime;
      TextView tvOdrDtlKtnTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlKtnTime == null) {
        break missingId;
      }

      id = R.id.tvOdrDtlPrice;
      TextView tvOdrDtlPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlPrice == null) {
        break missingId;
      }

      id = R.id.tvOdrDtlPriceProp;
      TextView tvOdrDtlPriceProp = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlPriceProp == null) {
        break missingId;
      }

      id = R.id.tvOdrDtlProp;
      TextView tvOdrDtlProp = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlProp == null) {
        break missingId;
      }

      id = R.id.tvOdrDtlQty;
      TextView tvOdrDtlQty = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlQty == null) {
        break missingId;
      }

      id = R.id.tvOdrDtlTakeAway;
      TextView tvOdrDtlTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlTakeAway == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new OdrdtlListBinding((LinearLayout) rootView, relativeLayout1, relativeLayout2,
          relativeLayout3, tvOdrDtlItem, tvOdrDtlKtnTime, tvOdrDtlPrice, tvOdrDtlPriceProp,
          tvOdrDtlProp, tvOdrDtlQty, tvOdrDtlTakeAway);
    }
    // getResourceName maps the failing id to its full resource name. If tvOdrDtlQty were the first
    // missing view, the message would end with that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
