/*
 * Binds the odrdtl_form layout, whose RelativeLayout root holds four buttons, a list view, a
 * linear layout, a nested relative layout and two text views. Both inflate methods lead into bind,
 * which resolves each child by id in a fixed order. bind either returns a fully populated instance
 * or throws, naming the first missing view. Every public field is final and set once in the
 * private constructor, so a returned binding never holds a null view.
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

public final class OdrdtlFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btOdrdtlMenu;

  @NonNull
  public final Button btOdrdtlPaybill;

  @NonNull
  public final Button btOdrdtlSend;

  @NonNull
  public final Button btOdrdtlTable;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final ListView lstOdrItmForm;

  /**
   * Refers to the same object as rootView, because the layout's root carries the relativeLayout1
   * id.
   */
  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final TextView tvOdrDtlCstDispName;

  @NonNull
  public final TextView tvOdrDtlTitleBarOdr;

  private OdrdtlFormBinding(@NonNull RelativeLayout rootView, @NonNull Button btOdrdtlMenu,
      @NonNull Button btOdrdtlPaybill, @NonNull Button btOdrdtlSend, @NonNull Button btOdrdtlTable,
      @NonNull LinearLayout linearLayout1, @NonNull ListView lstOdrItmForm,
      @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout4,
      @NonNull TextView tvOdrDtlCstDispName, @NonNull TextView tvOdrDtlTitleBarOdr) {
    this.rootView = rootView;
    this.btOdrdtlMenu = btOdrdtlMenu;
    this.btOdrdtlPaybill = btOdrdtlPaybill;
    this.btOdrdtlSend = btOdrdtlSend;
    this.btOdrdtlTable = btOdrdtlTable;
    this.linearLayout1 = linearLayout1;
    this.lstOdrItmForm = lstOdrItmForm;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout4 = relativeLayout4;
    this.tvOdrDtlCstDispName = tvOdrDtlCstDispName;
    this.tvOdrDtlTitleBarOdr = tvOdrDtlTitleBarOdr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdrdtlFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdrdtlFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; with attachToRoot false the inflater
    // returns the layout root. It is added to parent below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.odrdtl_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdrdtlFormBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first view that was not found.
    int id;
    // Each lookup overwrites id before searching, so a break leaves id pointing at the view that
    // failed, and the views after it are never searched.
    missingId: {
      id = R.id.btOdrdtl_Menu;
      Button btOdrdtlMenu = ViewBindings.findChildViewById(rootView, id);
      if (btOdrdtlMenu == null) {
        break missingId;
      }

      id = R.id.btOdrdtl_Paybill;
      Button btOdrdtlPaybill = ViewBindings.findChildViewById(rootView, id);
      if (btOdrdtlPaybill == null) {
        break missingId;
      }

      id = R.id.btOdrdtl_Send;
      Button btOdrdtlSend = ViewBindings.findChildViewById(rootView, id);
      if (btOdrdtlSend == null) {
        break missingId;
      }

      id = R.id.btOdrdtl_Table;
      Button btOdrdtlTable = ViewBindings.findChildViewById(rootView, id);
      if (btOdrdtlTable == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.lstOdrItm_Form;
      ListView lstOdrItmForm = ViewBindings.findChildViewById(rootView, id);
      if (lstOdrItmForm == null) {
        break missingId;
      }

      // The root itself has this id, and findChildViewById searches only below the given view. So
      // this view is taken from the root by a cast instead of looked up, and it has no
      // missing-view check.
      RelativeLayout relativeLayout1 = (RelativeLayout) rootView;

      id = R.id.relativeLayout4;
      RelativeLayout relativeLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout4 == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_CstDispName;
      TextView tvOdrDtlCstDispName = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlCstDispName == null) {
        break missingId;
      }

      id = R.id.tvOdrDtl_TitleBarOdr;
      TextView tvOdrDtlTitleBarOdr = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlTitleBarOdr == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout;
      // relativeLayout1 above relies on the same cast.
      return new OdrdtlFormBinding((RelativeLayout) rootView, btOdrdtlMenu, btOdrdtlPaybill,
          btOdrdtlSend, btOdrdtlTable, linearLayout1, lstOdrItmForm, relativeLayout1,
          relativeLayout4, tvOdrDtlCstDispName, tvOdrDtlTitleBarOdr);
    }
    // For example, if the menu button is missing, the first check breaks out with id equal to
    // R.id.btOdrdtl_Menu, and getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
