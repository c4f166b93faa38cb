/*
 * Binds the views of the zzz layout to typed fields so callers can use them without calling
 * findViewById. Both inflate overloads build the view tree from R.layout.zzz and pass its root to
 * bind. bind looks up each required child by id, stops at the first one that is missing, and
 * throws with that id's resource name. The resulting binding holds fixed references to views
 * inside one inflated tree.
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

public final class ZzzBinding implements ViewBinding {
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
   * This is not a child found by id: bind sets it to the root view itself, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout4;

  @NonNull
  public final TextView tvOdrDtlCstDispName;

  @NonNull
  public final TextView tvOdrDtlTitleBarOdr;

  @NonNull
  public final TextView tvOdrDtlTitleBarUser;

  /**
   * Private, so bind is the only way to create an instance, and every field it receives has
   * already been checked for null.
   */
  private ZzzBinding(@NonNull RelativeLayout rootView, @NonNull Button btOdrdtlMenu,
      @NonNull Button btOdrdtlPaybill, @NonNull Button btOdrdtlSend, @NonNull Button btOdrdtlTable,
      @NonNull LinearLayout linearLayout1, @NonNull ListView lstOdrItmForm,
      @NonNull RelativeLayout relativeLayout1, @NonNull RelativeLayout relativeLayout4,
      @NonNull TextView tvOdrDtlCstDispName, @NonNull TextView tvOdrDtlTitleBarOdr,
      @NonNull TextView tvOdrDtlTitleBarUser) {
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
    this.tvOdrDtlTitleBarUser = tvOdrDtlTitleBarUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZzzBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZzzBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done separately below so the
    // caller's flag controls it. Callers must pass a non-null parent when attachToParent is true,
    // otherwise addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.zzz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches below the inflated root, so the binding is the same whether or not the root
    // was attached.
    return bind(root);
  }

  @NonNull
  public static ZzzBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order. With two views missing, for example Send and Table, only
      // Send's id reaches the error message.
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

      // No lookup is done for this one. A root that is not a RelativeLayout throws
      // ClassCastException here, and the later ids are never checked.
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

      id = R.id.tvOdrDtl_TitleBarUser;
      TextView tvOdrDtlTitleBarUser = ViewBindings.findChildViewById(rootView, id);
      if (tvOdrDtlTitleBarUser == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and relativeLayout1 are the same object.
      return new ZzzBinding((RelativeLayout) rootView, btOdrdtlMenu, btOdrdtlPaybill, btOdrdtlSend,
          btOdrdtlTable, linearLayout1, lstOdrItmForm, relativeLayout1, relativeLayout4,
          tvOdrDtlCstDispName, tvOdrDtlTitleBarOdr, tvOdrDtlTitleBarUser);
    }
    // getResourceName turns the numeric id into its full resource name, giving a readable message
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
