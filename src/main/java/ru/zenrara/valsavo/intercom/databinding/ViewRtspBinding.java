/*
 * Wraps the RTSP video layout, whose FrameLayout root holds a VLC video layout, and gives callers
 * typed access to both. Both inflate methods end in bind, which returns a binding only once the
 * video view is found and otherwise throws with that view's id name.
 */
package ru.zenrara.valsavo.intercom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.videolan.libvlc.util.VLCVideoLayout;

import ru.zenrara.valsavo.intercom.R;

public final class ViewRtspBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final VLCVideoLayout videoView;

  private ViewRtspBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout framelayout,
      @NonNull VLCVideoLayout videoView) {
    this.rootView = rootView;
    this.framelayout = framelayout;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRtspBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRtspBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately by addView so that
    // bind receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.view_rtsp, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRtspBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // framelayout is the root itself cast, so it and getRoot return the same object; a root that
      // is not a FrameLayout throws ClassCastException before the lookup.
      FrameLayout framelayout = (FrameLayout) rootView;

      id = R.id.video_view;
      VLCVideoLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ViewRtspBinding((FrameLayout) rootView, framelayout, videoView);
    }
    // At this point id can only be R.id.video_view, the single checked child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
