/*
 * Wraps an inflated menu_item layout, exposing its LinearLayout root, a Button, a GridView, a
 * nested LinearLayout, an EditText and a TextView. The inflate overloads create the view and pass
 * it to bind, which looks up the five children in a fixed order. A binding is built only once all
 * five are found; otherwise bind throws a NullPointerException naming the first id it could not
 * find.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

/**
 * Binding class for layout <code>menu_item.xml</code> .
 */
public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btMenuGo;

  @NonNull
  public final GridView gvMenu;

  /**
   * A second LinearLayout found by id under the root; it is distinct from the root held in
   * rootView.
   */
  @NonNull
  public final LinearLayout layoutPLU;

  @NonNull
  public final EditText txtMenuPLU;

  @NonNull
  public final TextView txtVersion;

  private MenuItemBinding(@NonNull LinearLayout rootView, @NonNull Button btMenuGo,
      @NonNull GridView gvMenu, @NonNull LinearLayout layoutPLU, @NonNull EditText txtMenuPLU,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btMenuGo = btMenuGo;
    this.gvMenu = gvMenu;
    this.layoutPLU = layoutPLU;
    this.txtMenuPLU = txtMenuPLU;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false even when a parent is given, so the returned view is the menu_item root;
    // parent only shapes its layout params and gets it through addView when asked.
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup's result is cast to the declared type on assignment, so a view with this id
      // but a different class fails with ClassCastException rather than taking the missing-view
      // path.
      id = R.id.btMenuGo;
      Button btMenuGo = ViewBindings.findChildViewById(rootView, id);
      if (btMenuGo == null) {
        break missingId;
      }

      id = R.id.gvMenu;
      GridView gvMenu = ViewBindings.findChildViewById(rootView, id);
      if (gvMenu == null) {
        break missingId;
      }

      id = R.id.layoutPLU;
      LinearLayout layoutPLU = ViewBindings.findChildViewById(rootView, id);
      if (layoutPLU == null) {
        break missingId;
      }

      id = R.id.txtMenuPLU;
      EditText txtMenuPLU = ViewBindings.findChildViewById(rootView, id);
      if (txtMenuPLU == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list, which is the same order used
      // for the lookups above.
      return new MenuItemBinding((LinearLayout) rootView, btMenuGo, gvMenu, layoutPLU, txtMenuPLU,
          txtVersion);
    }
    // Example: if gvMenu is absent, id is R.id.gvMenu, and the exception message ends with that
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
