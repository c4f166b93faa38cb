/*
 * Binds the odrdtl_splitbill_form layout, a LinearLayout root holding a list view, a relative
 * layout and a title text view. The inflate methods create the tree and hand it to bind. bind
 * resolves the three children by id and either returns a complete binding through the private
 * constructor or throws, naming the first view not found. getRoot returns the root for use as the
 * screen content.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class OdrdtlSplitbillFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lstOdrDtlSplitBillList;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final TextView tvTitleBar;

  private OdrdtlSplitbillFormBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lstOdrDtlSplitBillList, @NonNull RelativeLayout relativeLayout1,
      @NonNull TextView tvTitleBar) {
    this.rootView = rootView;
    this.lstOdrDtlSplitBillList = lstOdrDtlSplitBillList;
    this.relativeLayout1 = relativeLayout1;
    this.tvTitleBar = tvTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdrdtlSplitbillFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdrdtlSplitbillFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root. It is added to parent only
    // on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.odrdtl_splitbill_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdrdtlSplitbillFormBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    // The list is checked first, then the relative layout, then the title; a break leaves id on
    // the view that was not found.
    missingId: {
      id = R.id.lstOdrDtl_SplitBill_List;
      ListView lstOdrDtlSplitBillList = ViewBindings.findChildViewById(rootView, id);
      if (lstOdrDtlSplitBillList == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.tvTitleBar;
      TextView tvTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBar == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed, and throws ClassCastException if the root is
      // not a LinearLayout.
      return new OdrdtlSplitbillFormBinding((LinearLayout) rootView, lstOdrDtlSplitBillList,
          relativeLayout1, tvTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
