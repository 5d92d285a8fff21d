/*
 * Shows a web page for a URL passed in at creation, with a loading view that is hidden once a page
 * finishes. newInstance stores the URL both in a field and in the arguments Bundle. onCreateView
 * inflates the layout and binds the two views. onActivityCreated then reads the URL back, loads it
 * and installs a client that hides the loader. onDestroyView destroys the WebView before
 * unbinding, because unbinding nulls the field.
 */
package com.norvelin.reflect_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvelin.reflect_android.R;

public class WebViewFragment extends Fragment {
  @BindView(R.id.web_view)
  WebView mWebView;
  @BindView(R.id.loading_view)
  LinearLayout mLoadingView;
  private String mUrlString;
  private Unbinder mUnbinder;

  /**
   * Key under which the URL is stored in the arguments Bundle.
   */
  private static final String URL = "URL";

  /**
   * A public no-argument constructor is what the framework uses to recreate a fragment. In that
   * case the URL comes only from the arguments.
   */
  public WebViewFragment() {

  }

  /**
   * The URL is also kept in the arguments Bundle, so a fragment recreated through the public no-arg
   * constructor reads it back in onActivityCreated.
   */
  private WebViewFragment(String urlString) {
    this.mUrlString = urlString;
  }

  public static WebViewFragment newInstance(String urlString) {

    Bundle args = new Bundle();
    args.putString(URL, urlString);

    // The field and the arguments both receive the same URL, so either path yields it.
    WebViewFragment fragment = new WebViewFragment(urlString);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
    // Kept so onDestroyView can release the bindings.
    mUnbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Must come before unbind, which sets mWebView to null.
    mWebView.destroy();
    mUnbinder.unbind();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Arguments take precedence over the field. If there are no arguments, the field set by the
    // private constructor is used, or null after the no-argument constructor.
    if (getArguments() != null) {
      mUrlString = getArguments().getString(URL);
    }

    mWebView.loadUrl(mUrlString);

    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // Hide the loading indicator once the page has loaded
        if (mLoadingView != null) {
          // mLoadingView is null once onDestroyView has unbound the views, hence the outer check.
          // The visibility check makes later page finishes, such as redirects, do nothing.
          if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
          }
        }
      }
    });
  }

}
