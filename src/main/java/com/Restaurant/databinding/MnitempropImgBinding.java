/*
 * Wraps an inflated mnitemprop_img layout whose root is itself an ImageView. inflate creates that
 * view and bind wraps it, so rootView and ivImg end up as the same object.
 */
package com.Restaurant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.Restaurant.R;

/**
 * Binding class for layout <code>mnitemprop_img.xml</code> .
 */
public final class MnitempropImgBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivImg;

  private MnitempropImgBinding(@NonNull ImageView rootView, @NonNull ImageView ivImg) {
    this.rootView = rootView;
    this.ivImg = ivImg;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static MnitempropImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MnitempropImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mnitemprop_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MnitempropImgBinding bind(@NonNull View rootView) {
    // bind does no child lookups here, so it makes this explicit null check instead of relying on
    // a failed lookup to reject a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ivImg is the root view itself, not a child found by id, so getRoot() and ivImg return the
    // same ImageView. A root of any other class throws ClassCastException.
    ImageView ivImg = (ImageView) rootView;

    return new MnitempropImgBinding((ImageView) rootView, ivImg);
  }
}
