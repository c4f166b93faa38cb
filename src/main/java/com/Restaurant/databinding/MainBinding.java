/*
 * Wraps an inflated main layout, holding its LinearLayout root plus a Button, an ImageView, a
 * RelativeLayout, three TextViews and an EditText. Callers obtain an instance from inflate or bind
 * and reach the views through the public final fields. bind checks all seven children before it
 * builds anything, so a returned binding never holds a null view, and any absent child ends in a
 * NullPointerException that names that child's id.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.Restaurant.R;

/**
 * Binding class for layout <code>main.xml</code> .
 */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btLoginGO;

  @NonNull
  public final ImageView ivMainLogo;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVersionCode;

  @NonNull
  public final EditText txtLoginPw;

  /**
   * Private; the argument order here is the same order that bind passes at its return.
   */
  private MainBinding(@NonNull LinearLayout rootView, @NonNull Button btLoginGO,
      @NonNull ImageView ivMainLogo, @NonNull RelativeLayout relativeLayout1,
      @NonNull TextView textView2, @NonNull TextView tvVersion, @NonNull TextView tvVersionCode,
      @NonNull EditText txtLoginPw) {
    this.rootView = rootView;
    this.btLoginGO = btLoginGO;
    this.ivMainLogo = ivMainLogo;
    this.relativeLayout1 = relativeLayout1;
    this.textView2 = textView2;
    this.tvVersion = tvVersion;
    this.tvVersionCode = tvVersionCode;
    this.txtLoginPw = txtLoginPw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against parent so layout params come from it, but never lets the inflater attach,
    // so bind always receives the main view and not parent.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Field names drop the underscores of layout ids, so btLoginGO is found under
      // R.id.btLogin_GO and txtLoginPw under R.id.txtLogin_Pw; searching the layout for the field
      // name will not find these ids.
      id = R.id.btLogin_GO;
      Button btLoginGO = ViewBindings.findChildViewById(rootView, id);
      if (btLoginGO == null) {
        break missingId;
      }

      id = R.id.ivMain_Logo;
      ImageView ivMainLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMainLogo == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      // Lookups stop at the first absent view. If both tvVersion and txtLogin_Pw are missing, only
      // tvVersion is reported.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvVersionCode;
      TextView tvVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionCode == null) {
        break missingId;
      }

      id = R.id.txtLogin_Pw;
      EditText txtLoginPw = ViewBindings.findChildViewById(rootView, id);
      if (txtLoginPw == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the LinearLayout cast throws
      // ClassCastException for any other root type.
      return new MainBinding((LinearLayout) rootView, btLoginGO, ivMainLogo, relativeLayout1,
          textView2, tvVersion, tvVersionCode, txtLoginPw);
    }
    // id still holds the id from the failed lookup. For a missing ivMain_Logo, the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
