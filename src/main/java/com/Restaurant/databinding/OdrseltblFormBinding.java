/*
 * Holds typed references to the views of the odrseltbl_form layout: three buttons, two nested
 * LinearLayouts, a ListView, a TextView and an EditText under a LinearLayout root. Callers get an
 * instance from inflate, which builds the layout and passes its root to bind, or from bind on a
 * view tree they already have. bind looks up every required ID in a fixed order and stops at the
 * first one it cannot find, so a built instance has all of its fields set. The final fields refer
 * to the same view objects that stay in the tree under getRoot.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

public final class OdrseltblFormBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns the exact view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btOdrSelTblTblNumNFC;

  @NonNull
  public final Button btOdrSelTblTblNumNewTakeAway;

  @NonNull
  public final Button btOdrSelTblTblNumOK;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout lltblcode;

  @NonNull
  public final ListView lstOdrSelTbl;

  @NonNull
  public final TextView tvOdrdtltblselcode;

  @NonNull
  public final EditText txtOdrSelTblTblNum;

  private OdrseltblFormBinding(@NonNull LinearLayout rootView,
      @NonNull Button btOdrSelTblTblNumNFC, @NonNull Button btOdrSelTblTblNumNewTakeAway,
      @NonNull Button btOdrSelTblTblNumOK, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout lltblcode, @NonNull ListView lstOdrSelTbl,
      @NonNull TextView tvOdrdtltblselcode, @NonNull EditText txtOdrSelTblTblNum) {
    this.rootView = rootView;
    this.btOdrSelTblTblNumNFC = btOdrSelTblTblNumNFC;
    this.btOdrSelTblTblNumNewTakeAway = btOdrSelTblTblNumNewTakeAway;
    this.btOdrSelTblTblNumOK = btOdrSelTblTblNumOK;
    this.linearLayout1 = linearLayout1;
    this.lltblcode = lltblcode;
    this.lstOdrSelTbl = lstOdrSelTbl;
    this.tvOdrdtltblselcode = tvOdrdtltblselcode;
    this.txtOdrSelTblTblNum = txtOdrSelTblTblNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdrseltblFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout parameters from a container
    // and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdrseltblFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // is what bind needs. The parent only supplies layout parameters, and attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.odrseltbl_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdrseltblFormBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error report below with its ID.
    int id;
    missingId: {
      // IDs are checked in this order, so the message names the first absent view. For example, if
      // bt_OdrSelTbl_TblNum_NFC and bt_OdrSelTbl_TblNum_OK are both missing, only the NFC ID is
      // reported.
      id = R.id.bt_OdrSelTbl_TblNum_NFC;
      Button btOdrSelTblTblNumNFC = ViewBindings.findChildViewById(rootView, id);
      if (btOdrSelTblTblNumNFC == null) {
        break missingId;
      }

      id = R.id.bt_OdrSelTbl_TblNum_NewTakeAway;
      Button btOdrSelTblTblNumNewTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (btOdrSelTblTblNumNewTakeAway == null) {
        break missingId;
      }

      id = R.id.bt_OdrSelTbl_TblNum_OK;
      Button btOdrSelTblTblNumOK = ViewBindings.findChildViewById(rootView, id);
      if (btOdrSelTblTblNumOK == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.lltblcode;
      LinearLayout lltblcode = ViewBindings.findChildViewById(rootView, id);
      if (lltblcode == null) {
        break missingId;
      }

      id = R.id.lstOdrSelTbl;
      ListView lstOdrSelTbl = ViewBindings.findChildViewById(rootView, id);
      if (lstOdrSelTbl == null) {
        break missingId;
      }

      id = R.id.tv_odrdtltblselcode;
      TextView tvOdrdtltblselcode = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrdtltblselcode == null) {
        break missingId;
      }

      id = R.id.txt_OdrSelTbl_TblNum;
      EditText txtOdrSelTblTblNum = ViewBindings.findChildViewById(rootView, id);
      if (txtOdrSelTblTblNum == null) {
        break missingId;
      }

      // This line runs only after all eight lookups succeed, and the cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new OdrseltblFormBinding((LinearLayout) rootView, btOdrSelTblTblNumNFC,
          btOdrSelTblTblNumNewTakeAway, btOdrSelTblTblNumOK, linearLayout1, lltblcode, lstOdrSelTbl,
          tvOdrdtltblselcode, txtOdrSelTblTblNum);
    }
    // id still holds the ID of the failed lookup, because each step assigns it just before its
    // null check. Its resource name becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
