/*
 * Scans barcodes from the camera preview, on a screen built in code. onResume asks for camera
 * permission if needed and opens the camera. CaptureHandler, on the main looper, registers a
 * one-shot preview callback for each frame and posts the frame to the decode HandlerThread. There
 * decode tries the frame as captured and then turned a quarter turn, and sends back a message that
 * either asks for the next frame or calls handleDecode. camera, previewing and hasSurface are
 * shared by the lifecycle, surface and handler code. onPause quits the handler and releases the
 * camera, and onDestroy stops the decode thread.
 */
package com.ralbevex.cynevio.component.qrview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫: shows the camera preview and decodes its frames (QR codes and the usual barcodes)
 * with zxing until one decodes; the result goes to {@link #handleDecode(Result, Bitmap)}, which by
 * default returns its text as the "result" extra with RESULT_OK. Subclasses override
 * handleDecode and call handler.restartPreviewAndDecode() to scan again.
 * <p>
 * The screen is built in code: a title bar (tv_lefticon, tv_title), the preview with a viewfinder
 * frame, and a product-type radio group (in_or_out_stock_radio_group, hidden) that the stock
 * scanner shows.
 */
public class QrActivity extends BaseAc implements SurfaceHolder.Callback {

	/**
	 * Key of the decoded text in the result Intent's extras, written by handleDecode.
	 */
	public static final String EXTRA_RESULT = "result";

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so
	 * other permission results are ignored here.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 0x5152;

	/** Drives the scan: asks the camera for a frame, and gets the decode results back. */
	protected CaptureHandler handler;

	/**
	 * Null whenever the camera is not open: startCamera opens it, and closeCamera releases it and
	 * sets it back to null.
	 */
	private Camera camera;
	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	/**
	 * Set true by surfaceCreated and false by surfaceDestroyed. startCamera attaches the preview
	 * display only when it is true; otherwise surfaceCreated attaches it later.
	 */
	private boolean hasSurface;
	/**
	 * Tracks whether startPreview is in effect, so closeCamera calls stopPreview only after a
	 * start, and restartPreviewAndDecode and surfaceCreated don't start the preview twice.
	 */
	private boolean previewing;

	/**
	 * The decode thread lives from initViews to onDestroy, across pause and resume, so frame
	 * decoding never runs on the main thread.
	 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only inside tryDecode on the decode thread; the hints set in initViews stay in force
	 * for every decode.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(buildContentView());
		setTitle("扫一扫");

		// zxing tries only the formats listed in POSSIBLE_FORMATS, so a code outside these ten is
		// not read.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.ITF);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// The charset hint zxing uses for byte content when the code itself names no encoding.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);

		// Started once here; the Handler built on its looper receives the decode runnables posted
		// by CaptureHandler's preview callback.
		decodeThread = new HandlerThread("qr-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	/**
	 * Converts density-independent pixels to whole pixels, truncating: 15 dp gives 30 px at
	 * density 2.0 and 22 px at density 1.5.
	 */
	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/**
	 * Stacks the title bar, the hidden radio group and the preview area in a vertical layout; the
	 * ids set on the title views and radio buttons let other code find them by id.
	 */
	private View buildContentView() {
		Context context = this;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		// title bar
		RelativeLayout title = new RelativeLayout(context);
		title.setBackgroundColor(Color.WHITE);
		TextView back = new TextView(context);
		back.setId(R.id.tv_lefticon);
		back.setText("返回");
		back.setTextColor(Color.parseColor("#333333"));
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		back.setGravity(Gravity.CENTER_VERTICAL);
		back.setPadding(dp(15), 0, dp(15), 0);
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		blp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		title.addView(back, blp);
		TextView titleText = new TextView(context);
		titleText.setId(R.id.tv_title);
		titleText.setTextColor(Color.parseColor("#333333"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.addView(titleText, tlp);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		// product type (stock scanner only)
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.setId(R.id.in_or_out_stock_radio_group);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		radioGroup.setGravity(Gravity.CENTER);
		radioGroup.setBackgroundColor(Color.WHITE);
		radioGroup.addView(makeRadio(R.id.in_or_out_stock_hospital_radio_button, "客装"));
		radioGroup.addView(makeRadio(R.id.in_or_out_stock_customer_radio_button, "院装"));
		radioGroup.addView(makeRadio(R.id.easy_consumed_radio_button, "易耗品"));
		// The first button starts checked, so the group already has a selection when it is made
		// visible.
		radioGroup.check(R.id.in_or_out_stock_hospital_radio_button);
		// GONE takes no space, so the preview sits directly under the title bar until the group is
		// shown.
		radioGroup.setVisibility(View.GONE);
		root.addView(radioGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// preview
		FrameLayout previewFrame = new FrameLayout(context);
		surfaceView = new SurfaceView(context);
		// The viewfinder is added after the SurfaceView so it draws over the preview, and the hint
		// is added last so it draws over both.
		previewFrame.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		viewfinderView = new ViewfinderView(context);
		previewFrame.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView hint = new TextView(context);
		hint.setText("将二维码/条码放入框内，即可自动扫描");
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Keeps the hint 60 dp above the bottom of the preview area.
		hlp.bottomMargin = dp(60);
		previewFrame.addView(hint, hlp);
		// Height 0 with weight 1 gives the preview all the height left after the title bar and,
		// when visible, the radio group.
		root.addView(previewFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private RadioButton makeRadio(int id, String text) {
		RadioButton rb = new RadioButton(this);
		rb.setId(id);
		rb.setText(text);
		rb.setTextColor(Color.parseColor("#333333"));
		rb.setPadding(dp(4), dp(10), dp(12), dp(10));
		return rb;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// surfaceView is null until buildContentView has run, and without it there is nothing to
		// attach the camera to.
		if (surfaceView == null) {
			return;
		}
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// Registered on each resume so surfaceCreated and surfaceDestroyed keep hasSurface
		// current.
		surfaceHolder.addCallback(this);
		// onPause quits the old handler and sets it to null, so each resume gets a fresh handler
		// in its initial state.
		if (handler == null) {
			handler = new CaptureHandler();
		}
		// Without the permission the camera is not opened now; onRequestPermissionsResult opens it
		// once the permission is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
			return;
		}
		startCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			// An empty grantResults, as when the request is interrupted, counts as denied and
			// shows the toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// while paused, onResume starts the camera once the activity is back
				if (handler != null) {
					startCamera();
				}
			} else {
				UIUtils.showToast(this, "请允许使用相机后再扫码");
			}
		}
	}

	private void startCamera() {
		// Returns early when the camera is already open, so onResume and the permission callback
		// can both call this without opening it twice.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open() returns null on a device without a back-facing camera, and then camera
			// 0 is tried. A RuntimeException, as when the camera is in use, leaves camera null and
			// shows the toast.
			camera = Camera.open();
			if (camera == null && Camera.getNumberOfCameras() > 0) {
				camera = Camera.open(0);
			}
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			UIUtils.showToast(this, "无法打开相机");
			return;
		}
		try {
			// Turns the on-screen preview 90 degrees for the portrait screen. Frames handed to the
			// preview callback keep the sensor's landscape layout, which is why decode also tries
			// the frame rotated.
			camera.setDisplayOrientation(90);
			// When the surface doesn't exist yet, surfaceCreated attaches it later.
			if (hasSurface) {
				camera.setPreviewDisplay(surfaceView.getHolder());
			}
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			UIUtils.showToast(this, "无法打开相机");
			// A failure here releases the camera, so the next resume opens it again from the
			// start.
			closeCamera();
			return;
		}
		// handler must be non-null here: onResume creates it before calling, and the permission
		// callback checks it first.
		handler.restartPreviewAndDecode();
	}

	private void closeCamera() {
		if (camera != null) {
			try {
				// Clearing the callback first means no frame is delivered for a camera that is
				// about to be released.
				camera.setOneShotPreviewCallback(null);
				// stopPreview is called only after a start. A RuntimeException from either call is
				// swallowed so that release still runs.
				if (previewing) {
					camera.stopPreview();
				}
			} catch (RuntimeException ignored) {
			}
			camera.release();
			camera = null;
		}
		// Reset even when the camera was already null, so the next startCamera begins from a known
		// state.
		previewing = false;
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			// The handler is quit before the camera closes, so late decode messages are dropped
			// and never ask a released camera for frames.
			handler.quit();
			handler = null;
		}
		closeCamera();
		// While the surface is live the callback stays registered, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface && surfaceView != null) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (decodeThread != null) {
			// quit discards any decode runnables still queued and ends the thread's looper.
			decodeThread.quit();
			decodeThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first create is acted on; hasSurface stays true until surfaceDestroyed.
		if (!hasSurface) {
			hasSurface = true;
			// The camera may have opened before the surface existed, in which case startCamera
			// skipped setPreviewDisplay. It is attached here, and the preview is started if it
			// isn't already running.
			if (camera != null) {
				try {
					camera.setPreviewDisplay(holder);
					if (!previewing) {
						camera.startPreview();
						previewing = true;
					}
				} catch (Exception e) {
					UIUtils.showToast(this, "无法打开相机");
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera itself is closed in onPause.
		hasSurface = false;
	}

	/**
	 * A code was read. By default the scanner closes and hands its text back as the "result"
	 * extra.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// A null result still finishes the screen, with an empty string as the result.
		String text = result == null ? "" : result.getText();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_RESULT, text);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public Camera getCamera() {
		// Null while the camera is closed, before onResume opens it and after onPause.
		return camera;
	}

	/** Decodes one preview frame (NV21) on the decode thread and reports back to the handler. */
	private void decode(final byte[] data, final int width, final int height, final CaptureHandler target) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		// An NV21 frame starts with a width*height luminance plane, which is all zxing reads. A
		// shorter buffer, or a size of 0 from a failed preview-size lookup, skips decoding and
		// reports failure, so the next frame is requested.
		if (data != null && width > 0 && height > 0 && data.length >= width * height) {
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			rawResult = tryDecode(source);
			if (rawResult == null) {
				// the preview is landscape while the phone is held upright: try the frame turned
				byte[] rotated = new byte[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Rotates the luminance plane a quarter turn clockwise into a buffer that
						// is height pixels wide: pixel (x, y) lands in row x, column height-1-y.
						// With width 4 and height 2, pixel (0, 0) goes to index 0*2+2-0-1 = 1 and
						// pixel (3, 1) to 3*2+2-1-1 = 6.
						rotated[x * height + height - y - 1] = data[x + y * width];
					}
				}
				// The rotated frame is height pixels wide and width pixels tall, so the two
				// dimensions swap.
				PlanarYUVLuminanceSource rotatedSource = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
				rawResult = tryDecode(rotatedSource);
				if (rawResult != null) {
					// The source that decoded is kept, so the thumbnail is rendered in the same
					// orientation.
					source = rotatedSource;
				}
			}
		}
		if (rawResult != null) {
			Bitmap barcode = null;
			try {
				// renderThumbnail gives a reduced greyscale image. If it or createBitmap throws,
				// the result is still sent, with a null bitmap.
				int[] pixels = source.renderThumbnail();
				barcode = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(), source.getThumbnailWidth(),
						source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			} catch (RuntimeException ignored) {
			}
			// The message goes to the handler that requested the frame; if that handler has quit
			// since, its STATE_DONE drops the message.
			Message.obtain(target, CaptureHandler.DECODE_SUCCEEDED, new Object[]{rawResult, barcode}).sendToTarget();
		} else {
			Message.obtain(target, CaptureHandler.DECODE_FAILED).sendToTarget();
		}
	}

	private Result tryDecode(PlanarYUVLuminanceSource source) {
		try {
			// decodeWithState uses the hints set in initViews. ReaderException covers not-found,
			// checksum and format errors, and all of them come back as null.
			return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			return null;
		} finally {
			// reset runs in finally, so the reader starts clean for the next frame whether or not
			// this one decoded.
			multiFormatReader.reset();
		}
	}

	/**
	 * Scan state machine on the main thread: PREVIEW asks the camera for one frame and decodes it;
	 * a failed decode asks for the next frame; a success stops and calls handleDecode.
	 */
	public class CaptureHandler extends Handler {

		/**
		 * Message codes that decode sends from the decode thread.
		 */
		static final int DECODE_SUCCEEDED = 1;
		static final int DECODE_FAILED = 2;

		private static final int STATE_PREVIEW = 0;
		private static final int STATE_SUCCESS = 1;
		private static final int STATE_DONE = 2;

		/**
		 * Starts in STATE_SUCCESS, so no frame is requested or decoded until
		 * restartPreviewAndDecode switches to STATE_PREVIEW.
		 */
		private int state = STATE_SUCCESS;

		/**
		 * Registered as a one-shot callback, so it fires for a single frame; handleMessage
		 * registers it again after each failed decode.
		 */
		private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(final byte[] data, Camera cam) {
				// Frames that arrive after a success or a quit are dropped without decoding.
				if (state != STATE_PREVIEW) {
					return;
				}
				int w = 0;
				int h = 0;
				try {
					// cam is the camera that delivered the frame. If getParameters fails, width
					// and height stay 0, and decode treats that as a failed frame.
					Camera.Size size = (cam != null ? cam : camera).getParameters().getPreviewSize();
					w = size.width;
					h = size.height;
				} catch (RuntimeException ignored) {
				}
				final int width = w;
				final int height = h;
				final CaptureHandler target = CaptureHandler.this;
				if (decodeHandler != null) {
					decodeHandler.post(new Runnable() {
						@Override
						public void run() {
							decode(data, width, height, target);
						}
					});
				}
			}
		};

		CaptureHandler() {
			// Bound to the main looper, so handleMessage, and with it handleDecode, runs on the UI
			// thread even though decode sends from its own thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message message) {
			// After quit, every late result is ignored.
			if (state == STATE_DONE) {
				return;
			}
			switch (message.what) {
				case DECODE_SUCCEEDED:
					// SUCCESS stops frame requests; scanning resumes only through
					// restartPreviewAndDecode.
					state = STATE_SUCCESS;
					Object[] obj = (Object[]) message.obj;
					handleDecode((Result) obj[0], (Bitmap) obj[1]);
					break;
				case DECODE_FAILED:
					// nothing found in that frame: ask for the next one
					state = STATE_PREVIEW;
					requestFrame();
					break;
				default:
					break;
			}
		}

		/** Starts (again) decoding preview frames, e.g. after a result was not accepted. */
		public void restartPreviewAndDecode() {
			// A handler that has quit can't be restarted; onResume creates a new one instead.
			if (state == STATE_DONE) {
				return;
			}
			state = STATE_PREVIEW;
			// Restarts the preview if it has been stopped; a RuntimeException leaves it stopped,
			// but a frame is still requested.
			if (camera != null && !previewing) {
				try {
					camera.startPreview();
					previewing = true;
				} catch (RuntimeException ignored) {
				}
			}
			requestFrame();
			if (viewfinderView != null) {
				// Redraws the viewfinder, whose onDraw keeps the scan line moving.
				viewfinderView.invalidate();
			}
		}

		private void requestFrame() {
			// With no open camera nothing is requested, and scanning waits for the next
			// restartPreviewAndDecode.
			if (camera != null) {
				camera.setOneShotPreviewCallback(previewCallback);
			}
		}

		/** Stops scanning for good (the screen is leaving). */
		public void quit() {
			// STATE_DONE is final: handleMessage, restartPreviewAndDecode and the preview callback
			// all stop on it.
			state = STATE_DONE;
			if (camera != null) {
				camera.setOneShotPreviewCallback(null);
			}
			// Removes results already queued on the main looper.
			removeMessages(DECODE_SUCCEEDED);
			removeMessages(DECODE_FAILED);
		}
	}

	/** The dimmed mask with a clear square frame, its corners and a moving scan line. */
	static class ViewfinderView extends View {
		private final Paint maskPaint = new Paint();
		private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint laserPaint = new Paint();
		private final Rect frame = new Rect();
		private int laserOffset;

		ViewfinderView(Context context) {
			super(context);
			// Translucent black for the area outside the frame.
			maskPaint.setColor(0x99000000);
			cornerPaint.setColor(Color.parseColor("#FF6C8E"));
			laserPaint.setColor(Color.parseColor("#FF6C8E"));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth();
			int height = getHeight();
			if (width == 0 || height == 0) {
				return;
			}
			// The frame is a square two thirds of the shorter side, centred horizontally and
			// raised by a sixth of its size. With a 1080 x 1500 view: size 720, left 180, top 390
			// - 120 = 270.
			int size = Math.min(width, height) * 2 / 3;
			int left = (width - size) / 2;
			int top = Math.max(0, (height - size) / 2 - size / 6);
			frame.set(left, top, left + size, top + size);

			// Four rectangles cover everything outside the frame: full-width bands above and below
			// it, and side pieces level with it.
			canvas.drawRect(0, 0, width, frame.top, maskPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
			canvas.drawRect(0, frame.bottom, width, height, maskPaint);

			float density = getResources().getDisplayMetrics().density;
			// Each corner is two bars, 18 dp long and 3 dp thick, forming an L at the frame's
			// corner.
			int len = (int) (18 * density);
			int thick = (int) (3 * density);
			canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, cornerPaint);
			canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, cornerPaint);
			canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, cornerPaint);
			canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, cornerPaint);
			canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, cornerPaint);
			canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, cornerPaint);
			canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, cornerPaint);
			canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, cornerPaint);

			// The line moves down 4 dp on each draw and wraps back to the top once it passes the
			// frame's height; at density 3 it steps 12 px.
			laserOffset = (laserOffset + (int) (4 * density)) % size;
			int y = frame.top + laserOffset;
			// Drawn between the corner bars and at least 1 px tall.
			canvas.drawRect(frame.left + thick, y, frame.right - thick, y + Math.max(1, (int) (2 * density)), laserPaint);
			if (isShown()) {
				// Only the frame area is redrawn, every 30 ms while the view is shown; once the
				// view is hidden the loop stops until something invalidates it.
				postInvalidateDelayed(30, frame.left, frame.top, frame.right, frame.bottom);
			}
		}
	}
}
