package com.norvelin.reflect_android.fragment;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Once the delete call gets any response, whatever its status, shows a "Workout Deleted" toast on
 * the main thread.
 */
class DeleteWorkoutCallback implements Callback
{
  final ProgressFragment fragment;

  DeleteWorkoutCallback( final ProgressFragment progressFragment )
  {
    fragment = progressFragment;
  }

  @Override public void onFailure( final Call call, final IOException e )
  {
  }

  @Override public void onResponse( final Call call, final Response response ) throws IOException
  {
    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(fragment.getContext(), "Workout Deleted",Toast.LENGTH_SHORT).show());
  }
}
