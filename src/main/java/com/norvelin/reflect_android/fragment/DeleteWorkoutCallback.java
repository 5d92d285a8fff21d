package com.norvelin.reflect_android.fragment;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Once the delete call is answered, shows on the main thread a "Workout Deleted" toast for a
 * success status, else a "Failed to delete workout" toast, the same as for a failed call. Nothing
 * is shown once the fragment (Progress or View All) has left its screen.
 */
class DeleteWorkoutCallback implements Callback
{
  final Fragment fragment;

  DeleteWorkoutCallback( final Fragment deletingFragment )
  {
    fragment = deletingFragment;
  }

  @Override public void onFailure( final Call call, final IOException e )
  {
    new Handler(Looper.getMainLooper()).post(() -> {
      if ( fragment.getContext() != null ) Toast.makeText(fragment.getContext(), "Failed to delete workout",Toast.LENGTH_SHORT).show();
    });
  }

  @Override public void onResponse( final Call call, final Response response ) throws IOException
  {
    // The body is not read, so the response is closed here.
    response.close();
    new Handler(Looper.getMainLooper()).post(() -> {
      if ( fragment.getContext() != null ) Toast.makeText(fragment.getContext(), response.isSuccessful() ? "Workout Deleted" : "Failed to delete workout",Toast.LENGTH_SHORT).show();
    });
  }
}
