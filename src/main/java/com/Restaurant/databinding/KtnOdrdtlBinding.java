/*
 * Wraps an inflated ktn_odrdtl layout in one object that holds typed references to its
 * LinearLayout root and seven child views: three TextViews, two Buttons, a ListView and a
 * RelativeLayout. Both inflate overloads funnel into bind, and bind is the only place an instance
 * is built. bind looks up every child before constructing anything, so a binding either exists
 * with all views present or is never returned.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

/**
 * Binding class for layout <code>ktn_odrdtl.xml</code> .
 */
public final class KtnOdrdtlBinding implements ViewBinding {
  /**
   * The root passed to bind, narrowed to LinearLayout; getRoot hands back this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView01;

  @NonNull
  public final Button btNext;

  @NonNull
  public final Button btPrev;

  @NonNull
  public final ListView ktnOdrdtlListview;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final TextView txtTitle01;

  @NonNull
  public final TextView txtTitle02;

  /**
   * Private, so every instance comes through bind, which has already rejected null for each
   * argument.
   */
  private KtnOdrdtlBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView01,
      @NonNull Button btNext, @NonNull Button btPrev, @NonNull ListView ktnOdrdtlListview,
      @NonNull RelativeLayout relativeLayout1, @NonNull TextView txtTitle01,
      @NonNull TextView txtTitle02) {
    this.rootView = rootView;
    this.TextView01 = TextView01;
    this.btNext = btNext;
    this.btPrev = btPrev;
    this.ktnOdrdtlListview = ktnOdrdtlListview;
    this.relativeLayout1 = relativeLayout1;
    this.txtTitle01 = txtTitle01;
    this.txtTitle02 = txtTitle02;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KtnOdrdtlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KtnOdrdtlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while
    // still returning the inflated view itself; attaching is then done by hand. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.ktn_odrdtl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KtnOdrdtlBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out of this block with id still holding that view's id.
    // Lookups run top to bottom, so if both btNext and txtTitle02 are missing, the exception names
    // only btNext.
    missingId: {
      id = R.id.TextView01;
      TextView TextView01 = ViewBindings.findChildViewById(rootView, id);
      if (TextView01 == null) {
        break missingId;
      }

      id = R.id.btNext;
      Button btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.btPrev;
      Button btPrev = ViewBindings.findChildViewById(rootView, id);
      if (btPrev == null) {
        break missingId;
      }

      id = R.id.ktn_odrdtl_listview;
      ListView ktnOdrdtlListview = ViewBindings.findChildViewById(rootView, id);
      if (ktnOdrdtlListview == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.txtTitle01;
      TextView txtTitle01 = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle01 == null) {
        break missingId;
      }

      id = R.id.txtTitle02;
      TextView txtTitle02 = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle02 == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new KtnOdrdtlBinding((LinearLayout) rootView, TextView01, btNext, btPrev,
          ktnOdrdtlListview, relativeLayout1, txtTitle01, txtTitle02);
    }
    // For a missing btNext, id is R.id.btNext, its name comes back in package:id/btNext form, and
    // that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
