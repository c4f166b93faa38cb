/*
 * Holds typed references to the views of the mnlist_all layout: an image, a relative layout and
 * three text views under a LinearLayout root. Callers either inflate the layout with one of the
 * two inflate methods or pass an already inflated view to bind. Both paths end in bind, which
 * looks up every child by id and builds the instance through the private constructor. Once built,
 * the object only stores references, and getRoot hands back the root.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class MnlistAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMnItmImg;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final TextView txtMnItmName;

  @NonNull
  public final TextView txtMnItmPLU;

  @NonNull
  public final TextView txtMnItmPrice;

  private MnlistAllBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMnItmImg,
      @NonNull RelativeLayout relativeLayout1, @NonNull TextView txtMnItmName,
      @NonNull TextView txtMnItmPLU, @NonNull TextView txtMnItmPrice) {
    this.rootView = rootView;
    this.ivMnItmImg = ivMnItmImg;
    this.relativeLayout1 = relativeLayout1;
    this.txtMnItmName = txtMnItmName;
    this.txtMnItmPLU = txtMnItmPLU;
    this.txtMnItmPrice = txtMnItmPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MnlistAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MnlistAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater uses the parent only for layout
    // parameters and returns the layout root itself. Attaching is then done by hand, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.mnlist_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MnlistAllBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    // Lookups run in field order. If the image and relative layout are found but txtMnItmName is
    // not, id still holds R.id.txtMnItmName when the block is left, so that view is the one
    // reported.
    missingId: {
      id = R.id.ivMnItmImg;
      ImageView ivMnItmImg = ViewBindings.findChildViewById(rootView, id);
      if (ivMnItmImg == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.txtMnItmName;
      TextView txtMnItmName = ViewBindings.findChildViewById(rootView, id);
      if (txtMnItmName == null) {
        break missingId;
      }

      id = R.id.txtMnItmPLU;
      TextView txtMnItmPLU = ViewBindings.findChildViewById(rootView, id);
      if (txtMnItmPLU == null) {
        break missingId;
      }

      id = R.id.txtMnItmPrice;
      TextView txtMnItmPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtMnItmPrice == null) {
        break missingId;
      }

      // The root cast runs only after every child is found, and it throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new MnlistAllBinding((LinearLayout) rootView, ivMnItmImg, relativeLayout1, txtMnItmName,
          txtMnItmPLU, txtMnItmPrice);
    }
    // getResourceName turns the numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
