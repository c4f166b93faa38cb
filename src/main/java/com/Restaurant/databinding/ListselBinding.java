/*
 * Wraps an inflated listsel layout, exposing its LinearLayout root and two TextViews, listselNext
 * and listselText. Both inflate overloads end in bind, and bind constructs the binding only after
 * both lookups succeed.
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

/**
 * Binding class for layout <code>listsel.xml</code> .
 */
public final class ListselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listselNext;

  @NonNull
  public final TextView listselText;

  private ListselBinding(@NonNull LinearLayout rootView, @NonNull TextView listselNext,
      @NonNull TextView listselText) {
    this.rootView = rootView;
    this.listselNext = listselNext;
    this.listselText = listselText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListselBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so root is the listsel view
    // itself; it is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.listsel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListselBinding bind(@NonNull View rootView) {
    int id;
    // listselNext is checked first, so when both TextViews are absent the exception names
    // listselNext.
    missingId: {
      id = R.id.listselNext;
      TextView listselNext = ViewBindings.findChildViewById(rootView, id);
      if (listselNext == null) {
        break missingId;
      }

      id = R.id.listselText;
      TextView listselText = ViewBindings.findChildViewById(rootView, id);
      if (listselText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ListselBinding((LinearLayout) rootView, listselNext, listselText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
