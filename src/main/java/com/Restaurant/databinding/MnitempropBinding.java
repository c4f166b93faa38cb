/*
 * Wraps an inflated mnitemprop layout, the largest set of views here. It holds eighteen child
 * views under a LinearLayout root: three Buttons, two ImageButtons, a CheckBox, an EditText, five
 * TextViews, three nested LinearLayouts, a RelativeLayout and a NonScrollableGridView from
 * com.Restaurant. Callers get an instance through inflate or bind. bind looks up the children in a
 * fixed sequence and only then calls the private constructor, so every public field is non-null in
 * any returned binding. The first absent child stops the process and is reported by its resource
 * name in a NullPointerException.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.NonScrollableGridView;
import com.Restaurant.R;

/**
 * Binding class for layout <code>mnitemprop.xml</code> .
 */
public final class MnitempropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.LinearLayout01. This is a different view from linearLayout1, which comes from
   * R.id.linearLayout1; the two names differ only in case and suffix.
   */
  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final Button btMnItmPropPriceRate;

  @NonNull
  public final Button btMnItmPropPropAdd;

  @NonNull
  public final Button btMnItmPropPropRemove;

  @NonNull
  public final ImageButton btMnItmPropQtyMinus;

  @NonNull
  public final ImageButton btMnItmPropQtyPlus;

  @NonNull
  public final CheckBox ckItemPropTakeAway;

  @NonNull
  public final LinearLayout dynamicContainer;

  /**
   * Typed as RelativeLayout, so a view with this id must be a RelativeLayout or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout frameLayout1;

  /**
   * The only field whose type comes from com.Restaurant rather than android.widget; the layout
   * must declare this id with that class for the assignment in bind to succeed.
   */
  @NonNull
  public final NonScrollableGridView gdMnItemPropProp;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvItemPropItemName;

  @NonNull
  public final TextView tvItemPropPrice;

  @NonNull
  public final TextView tvItemPropPropPrice;

  @NonNull
  public final TextView tvMnItmPropProp;

  @NonNull
  public final EditText txtMnItmPropQty;

  /**
   * Takes nineteen views, the root plus eighteen children. The call at the end of bind passes them
   * positionally, so adding or reordering a view means changing both places together.
   */
  private MnitempropBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout01,
      @NonNull Button btMnItmPropPriceRate, @NonNull Button btMnItmPropPropAdd,
      @NonNull Button btMnItmPropPropRemove, @NonNull ImageButton btMnItmPropQtyMinus,
      @NonNull ImageButton btMnItmPropQtyPlus, @NonNull CheckBox ckItemPropTakeAway,
      @NonNull LinearLayout dynamicContainer, @NonNull RelativeLayout frameLayout1,
      @NonNull NonScrollableGridView gdMnItemPropProp, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull TextView textView3,
      @NonNull TextView tvItemPropItemName, @NonNull TextView tvItemPropPrice,
      @NonNull TextView tvItemPropPropPrice, @NonNull TextView tvMnItmPropProp,
      @NonNull EditText txtMnItmPropQty) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.btMnItmPropPriceRate = btMnItmPropPriceRate;
    this.btMnItmPropPropAdd = btMnItmPropPropAdd;
    this.btMnItmPropPropRemove = btMnItmPropPropRemove;
    this.btMnItmPropQtyMinus = btMnItmPropQtyMinus;
    this.btMnItmPropQtyPlus = btMnItmPropQtyPlus;
    this.ckItemPropTakeAway = ckItemPropTakeAway;
    this.dynamicContainer = dynamicContainer;
    this.frameLayout1 = frameLayout1;
    this.gdMnItemPropProp = gdMnItemPropProp;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.textView3 = textView3;
    this.tvItemPropItemName = tvItemPropItemName;
    this.tvItemPropPrice = tvItemPropPrice;
    this.tvItemPropPropPrice = tvItemPropPropPrice;
    this.tvMnItmPropProp = tvMnItmPropProp;
    this.txtMnItmPropQty = txtMnItmPropQty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MnitempropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MnitempropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, with attach false; the view is added to parent by
    // hand afterwards, so bind receives the mnitemprop root either way.
    View root = inflater.inflate(R.layout.mnitemprop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MnitempropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The labeled block holds eighteen lookups in a row. Each one that returns null breaks out
      // with id still set to that view's id, so at most one id is ever reported.
      id = R.id.LinearLayout01;
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout01 == null) {
        break missingId;
      }

      // Ids carrying underscores map to fields without them: btMnItmProp_PriceRate becomes
      // btMnItmPropPriceRate, and the same holds for the other btMnItmProp_, ckItemProp_,
      // tvItemProp_, tvMnItmProp_ and txtMnItmProp_ ids.
      id = R.id.btMnItmProp_PriceRate;
      Button btMnItmPropPriceRate = ViewBindings.findChildViewById(rootView, id);
      if (btMnItmPropPriceRate == null) {
        break missingId;
      }

      id = R.id.btMnItmProp_PropAdd;
      Button btMnItmPropPropAdd = ViewBindings.findChildViewById(rootView, id);
      if (btMnItmPropPropAdd == null) {
        break missingId;
      }

      id = R.id.btMnItmProp_PropRemove;
      Button btMnItmPropPropRemove = ViewBindings.findChildViewById(rootView, id);
      if (btMnItmPropPropRemove == null) {
        break missingId;
      }

      id = R.id.btMnItmProp_QtyMinus;
      ImageButton btMnItmPropQtyMinus = ViewBindings.findChildViewById(rootView, id);
      if (btMnItmPropQtyMinus == null) {
        break missingId;
      }

      id = R.id.btMnItmProp_QtyPlus;
      ImageButton btMnItmPropQtyPlus = ViewBindings.findChildViewById(rootView, id);
      if (btMnItmPropQtyPlus == null) {
        break missingId;
      }

      id = R.id.ckItemProp_TakeAway;
      CheckBox ckItemPropTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (ckItemPropTakeAway == null) {
        break missingId;
      }

      id = R.id.dynamicContainer;
      LinearLayout dynamicContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicContainer == null) {
        break missingId;
      }

      id = R.id.frameLayout1;
      RelativeLayout frameLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout1 == null) {
        break missingId;
      }

      id = R.id.gdMnItemPropProp;
      // findChildViewById is generic, so the cast to NonScrollableGridView happens on this
      // assignment. A plain GridView under this id throws ClassCastException here, not the
      // missing-view NullPointerException.
      NonScrollableGridView gdMnItemPropProp = ViewBindings.findChildViewById(rootView, id);
      if (gdMnItemPropProp == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvItemProp_ItemName;
      TextView tvItemPropItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPropItemName == null) {
        break missingId;
      }

      id = R.id.tvItemProp_Price;
      TextView tvItemPropPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPropPrice == null) {
        break missingId;
      }

      id = R.id.tvItemProp_PropPrice;
      TextView tvItemPropPropPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPropPropPrice == null) {
        break missingId;
      }

      id = R.id.tvMnItmProp_Prop;
      TextView tvMnItmPropProp = ViewBindings.findChildViewById(rootView, id);
      if (tvMnItmPropProp == null) {
        break missingId;
      }

      id = R.id.txtMnItmProp_Qty;
      EditText txtMnItmPropQty = ViewBindings.findChildViewById(rootView, id);
      if (txtMnItmPropQty == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new MnitempropBinding((LinearLayout) rootView, LinearLayout01, btMnItmPropPriceRate,
          btMnItmPropPropAdd, btMnItmPropPropRemove, btMnItmPropQtyMinus, btMnItmPropQtyPlus,
          ckItemPropTakeAway, dynamicContainer, frameLayout1, gdMnItemPropProp, linearLayout1,
          linearLayout2, textView3, tvItemPropItemName, tvItemPropPrice, tvItemPropPropPrice,
          tvMnItmPropProp, txtMnItmPropQty);
    }
    // If both ckItemProp_TakeAway and txtMnItmProp_Qty are missing, the loop breaks at the first
    // of them, so the message names ckItemProp_TakeAway.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
