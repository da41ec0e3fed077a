/*
 * A FrameLayout that shows one promoted story (icon, rotating text, arrow) fetched over HTTP and
 * keeps refreshing it on a timer. load posts the shared Refresher after a delay, the Refresher
 * starts a LoadTask that POSTs the request and parses the JSON reply, and a successful reply
 * reaches onAdloaded, which starts a ViewUpdateTask and schedules the next load. ViewUpdateTask
 * fetches the impression pixel and image off the main thread, fills the views, applies the
 * requested visibility and starts the TextAnimator cycle. The loading, loaded, shouldShow and
 * destroyed flags are shared by all of these, and destroyed stops every later callback.
 */
package com.dradario.android.advt.apprelated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ApprelatedView extends FrameLayout {

	/**
	 * Default delay in milliseconds between successful loads (30000 ms = 30 s), used as the
	 * initial refreshRate.
	 */
	public final static int REFRESH_MILLIS = 30000;

	private ImageView icon;
	private TextView text;
	private ImageView arrow;

	/**
	 * True only between a LoadTask's onPreExecute and onPostExecute; load posts nothing while it
	 * is set.
	 */
	private boolean loading;
	/**
	 * Whether the last load succeeded; setVisibility(VISIBLE) has no effect while this is false.
	 */
	private boolean loaded;
	/**
	 * The caller's last requested visibility, re-applied by ViewUpdateTask once content arrives.
	 */
	private boolean shouldShow;

	private boolean testing;

	/**
	 * Set by destroy and never reset; Refresher, onAdloaded, onAdFailed and ViewUpdateTask all
	 * check it before acting.
	 */
	private boolean destroyed;

	private AdvtListener advtListener;
	private AdvtClickListener clickListener;

	private int refreshRate = REFRESH_MILLIS;

	private Refresher refresher;

	private View view;

	/**
	 * Last request given to load, which resume reuses.
	 */
	private ApprelatedRequest request;

	private TextAnimator animator;

	public ApprelatedView(final Context cntx) {

		super(cntx);
		init(cntx);
	}

	public ApprelatedView(final Context context, final AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	public ApprelatedView(final Context context, final AttributeSet attrs, final int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The inflated layout becomes the only child. The final setVisibility(GONE) goes through the
	 * override, so shouldShow starts false and the view stays hidden until the caller asks for
	 * VISIBLE.
	 */
	private void init(final Context cntx) {

		view = inflate(cntx, R.layout.view, null);

		icon = (ImageView) view.findViewById(R.id.icon);
		text = (TextView) view.findViewById(R.id.title);
		arrow = (ImageView) view.findViewById(R.id.arrow);
		destroyed = false;

		clickListener = new AdvtClickListener();
		animator = new TextAnimator(cntx);
		refresher = new Refresher();

		setOnClickListener(clickListener);
		addView(view);
		setVisibility(GONE);
	}

	/**
	 * Only the pending refresh is removed; a LoadTask already running still finishes, and on
	 * success onAdloaded schedules another load.
	 */
	public void pause() {

		clearRefresher();
	}

	/**
	 * Reloads at once (delay 0). If load was never called, request is null and Refresher.run does
	 * nothing.
	 */
	public void resume() {

		load(request);
	}

	/**
	 * A refresh that is already posted still runs, but Refresher.run returns early once destroyed
	 * is set.
	 */
	public void destroy() {

		setOnClickListener(null);
		advtListener = null;
		clickListener = null;
		destroyed = true;
	}

	public void load(final ApprelatedRequest r) {

		load(r, 0);
	}

	/**
	 * Clearing first keeps at most one Refresher pending. While a LoadTask is in flight nothing is
	 * posted, and refreshTime is replaced only for the test log. The request is stored even after
	 * destroy.
	 */
	public void load(final ApprelatedRequest r, int refreshTime) {

		clearRefresher();

		if (!destroyed) {
			// For example, load(r, -1) reports NOT_ACTIVE to the listener and schedules nothing.
			if (refreshTime < 0) {
				onAdFailed(AdvtError.NOT_ACTIVE);
				return;
			}
			if (!loading) {
				refresher.setRequest(r);
				postDelayed(refresher, refreshTime);
			} else {
				refreshTime = getRefreshRate();
			}
			if (testing) Log.d("Ads", "APPRELATED delay::" + refreshTime);
		}
		request = r;
	}

	private void clearRefresher() {

		if (null != refresher) {
			// getHandler is null while the view is not attached to a window, and then nothing can
			// be removed.
			final Handler handler = getHandler();
			if (null != handler) {
				handler.removeCallbacks(refresher);
			}
		}
	}

	/**
	 * Called on the main thread from LoadTask.onPostExecute. loaded is set first so the
	 * setVisibility(VISIBLE) in ViewUpdateTask can take effect, and the next load is posted after
	 * refreshRate ms.
	 */
	void onAdloaded(final ApprelatedRequest request, final ApprelatedResponse resp) {

		loaded = true;
		if (!destroyed) {
			new ViewUpdateTask(request, resp).execute();
			load(request, getRefreshRate());
		}
	}

	/**
	 * The listener gets null as its first argument. No further load is scheduled, so refreshing
	 * stops until load or resume is called.
	 */
	void onAdFailed(final AdvtError error) {

		loaded = false;
		if (!destroyed) {
			if (null != advtListener) {
				advtListener.onAdFailedToLoad(null, error);
			}
		}
	}

	public void setAdvtListener(final AdvtListener adl) {

		advtListener = adl;
	}

	public void setTesting(final boolean test) {

		testing = test;
	}

	@Override
	public void setVisibility(final int visibility) {

		if (View.VISIBLE == visibility) {
			shouldShow = true;
			// stays hidden until an ad has been loaded
			if (loaded) {
				super.setVisibility(visibility);
			}
		} else {
			shouldShow = false;
			super.setVisibility(visibility);
		}
	}

	class AdvtClickListener implements OnClickListener {

		public String url;

		private AdvtClickListener() {

		}

		@Override
		public void onClick(final View v) {

			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					getContext().startActivity(in);
				} catch (ActivityNotFoundException e) {
					if (testing) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	class LoadTask extends AsyncTask<Void, Object, ApprelatedResponse> {

		private final ApprelatedRequest request;
		/**
		 * Written on the background thread and read in onPostExecute only when the response is
		 * null or unsuccessful; a server error code replaces the default.
		 */
		private volatile AdvtError error = AdvtError.UNKNOWN_ERROR;

		public LoadTask(final ApprelatedRequest r) {

			request = r;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loading = true;
		}

		@Override
		protected ApprelatedResponse doInBackground(final Void... v) {

			ApprelatedResponse response = null;
			final HttpClient httpClient = new DefaultHttpClient();
			// The catch order matters: UnsupportedEncodingException and ClientProtocolException
			// are IOExceptions, so they must come before the IOException clause to be reported as
			// REQUEST_ERROR rather than NETWORK_ERROR.
			try {
				final HttpPost httppost = new HttpPost("http://apprelated.net/v2/getStory");
				httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				// The request object itself is the form body, so ApprelatedRequest must be an
				// HttpEntity.
				httppost.setEntity(request);

				final HttpResponse resp = httpClient.execute(httppost);
				final StatusLine statusLine = resp.getStatusLine();
				final HttpEntity respEntity = resp.getEntity();
				final byte[] respBytes = EntityUtils.toByteArray(respEntity);
				final String responseString = new String(respBytes, "UTF-8");

				response = ApprelatedResponse.fromJson(responseString);
				// An unsuccessful response is still returned, so onPostExecute reports the mapped
				// server error.
				if (!response.isSuccessful()) {
					error = ApprelatedUtil.getError(response.getError());
				}
				if (testing) {
					Log.d("Ads", "APPRELATED HTTP Entity : " + request.getContentString());
					Log.d("Ads", "APPRELATED statusLine.getStatusCode():: " + statusLine.getStatusCode());
					Log.d("Ads", "APPRELATED responseString:: " + responseString);
				}
			} catch (final UnsupportedEncodingException e) {
				if (testing) {
					e.printStackTrace();
				}
				error = AdvtError.REQUEST_ERROR;
			} catch (final ClientProtocolException e) {
				if (testing) {
					e.printStackTrace();
				}
				error = AdvtError.REQUEST_ERROR;
			} catch (final IOException e) {
				if (testing) {
					e.printStackTrace();
				}
				error = AdvtError.NETWORK_ERROR;
			} catch (final IllegalStateException e) {
				if (testing) {
					e.printStackTrace();
				}
				error = AdvtError.REQUEST_ERROR;
			} catch (final Exception e) {
				if (testing) {
					e.printStackTrace();
				}
				error = AdvtError.INTERNAL_ERROR;
			} finally {
				// Each load has its own client, so its connections are released here.
				httpClient.getConnectionManager().shutdown();
			}
			return response;
		}

		@Override
		protected void onPostExecute(final ApprelatedResponse resp) {

			super.onPostExecute(resp);
			// loading is cleared before onAdloaded, otherwise the load it schedules would see
			// loading set and post nothing.
			loading = false;
			if (null != resp && resp.isSuccessful()) {
				onAdloaded(request, resp);
			} else {
				onAdFailed(error);
			}
		}
	}

	class ViewUpdateTask extends AsyncTask<Void, Void, Bitmap> {

		private final ApprelatedRequest request;
		private final ApprelatedResponse response;

		public ViewUpdateTask(final ApprelatedRequest r, final ApprelatedResponse resp) {

			request = r;
			response = resp;
		}

		@Override
		protected Bitmap doInBackground(final Void... arg0) {

			final String imageUrl = response.getStoryImage();
			final String impressionUrl = response.getImprPixel();

			// If either fetch fails, bm stays null; onPostExecute still fills in the text and
			// shows the view without an image.
			Bitmap bm = null;
			try {
				// hit the impression pixel, then fetch the story image; each stream is closed after
				URL url = new URL(impressionUrl);
				url.openStream().close();

				url = new URL(imageUrl);
				final InputStream image = url.openStream();
				try {
					bm = BitmapFactory.decodeStream(image);
				} finally {
					image.close();
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bm;
		}

		@Override
		protected void onPostExecute(final Bitmap bm) {

			// View updates run on the main thread and are skipped entirely after destroy,
			// including the listener callback.
			if (!destroyed) {
				arrow.setVisibility(VISIBLE);
				icon.setVisibility(VISIBLE);
				text.setVisibility(VISIBLE);

				icon.setImageBitmap(bm);
				icon.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
				text.setText(response.getDesc());
				text.setTextColor(request.getColorText());
				view.setBackgroundColor(request.getColorBg());
				clickListener.url = response.getClickUrl();

				// loaded is now true, so a VISIBLE request made before any content arrived takes
				// effect here.
				if (shouldShow) {
					if (View.GONE == getVisibility()) {
						setVisibility(View.VISIBLE);
					}
				} else {
					if (View.VISIBLE == getVisibility()) {
						setVisibility(View.GONE);
					}
				}

				view.invalidate();
				view.requestLayout();

				// Each refresh restarts the text cycle from the title.
				animator.start(request, response);

				if (null != advtListener) {
					advtListener.onAdLoaded(null);
				}
			}
		}

	}

	public int getRefreshRate() {

		return refreshRate;
	}

	public void setRefreshRate(int refreshRate) {

		this.refreshRate = refreshRate;
	}

	/**
	 * Chains two animations indefinitely: when the in-animation ends the out-animation starts, and
	 * when that ends the state advances, the text is swapped and the in-animation starts again.
	 * The listeners read request and response, so start must run before either animation.
	 */
	class TextAnimator {

		private final static int STATE_TITLE = 0;
		private final static int STATE_DESC = 1;
		private final static int STATE_URL = 2;

		private int state = STATE_TITLE;

		private Animation inAnimation;
		private Animation outAnimation;

		private ApprelatedRequest request;
		private ApprelatedResponse response;

		public TextAnimator(final Context context) {

			inAnimation = AnimationUtils.loadAnimation(context, R.anim.text_item_in);
			outAnimation = AnimationUtils.loadAnimation(context, R.anim.text_item_out);

			inAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {

					text.startAnimation(outAnimation);
				}
			});

			outAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {

					state = getNextState();
					final String txt = getText();

					// The sponsor URL is underlined and coloured with colorUrl, both through a
					// span and through the text colour.
					if (STATE_URL == state) {
						final SpannableString content = new SpannableString(txt);
						final int llg = content.length();
						content.setSpan(new UnderlineSpan(), 0, llg, 0);
						content.setSpan(new ForegroundColorSpan(request.getColorUrl()), 0, llg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						text.setText(content);
						text.setTextColor(request.getColorUrl());
					} else {
						text.setText(txt);
						text.setTextColor(request.getColorText());
					}
					text.startAnimation(inAnimation);
				}
			});
		}

		/**
		 * The animation is started before the text is set, so the title is what shows while it
		 * plays.
		 */
		public void start(final ApprelatedRequest weak, final ApprelatedResponse resp) {

			state = STATE_TITLE;
			response = resp;
			request = weak;

			text.startAnimation(inAnimation);
			text.setText(getText());
			text.setTextColor(request.getColorText());
		}

		private String getText() {

			// The sponsor URL is the fallback, so STATE_URL and any unknown state show it.
			String str = response.getSponsorUrl();
			switch (state) {
			case STATE_DESC:
				str = response.getDesc();
				break;
			case STATE_TITLE:
				str = response.getTitle();
				break;
			}
			return str;
		}

		/**
		 * Cycles TITLE(0) to DESC(1) to URL(2), and any other value back to TITLE.
		 */
		private int getNextState() {

			final int next;
			switch (state) {
			case STATE_DESC:
				next = STATE_URL;
				break;
			case STATE_TITLE:
				next = STATE_DESC;
				break;
			default:
				next = STATE_TITLE;
				break;
			}
			return next;
		}
	}

	/**
	 * A single instance is reused for every refresh; load swaps its request and posts it, so run
	 * executes on the main thread and skips a null request.
	 */
	class Refresher implements Runnable {

		private ApprelatedRequest request;

		public Refresher() {

			setRequest(null);
		}

		@Override
		public void run() {

			if (!destroyed) {
				if (null != request) {
					new LoadTask(request).execute();
				}
			}
		}

		public void setRequest(final ApprelatedRequest r) {

			request = r;
		}
	}
}
