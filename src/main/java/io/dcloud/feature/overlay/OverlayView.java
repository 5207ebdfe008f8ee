/*
 * Draws a clipped rectangle of image, text and colour-fill items over the host view and reports
 * touches inside that rectangle to registered script callbacks. The styles JSON gives the clip
 * bounds through updateBounds; each item keeps its own JSON and is laid out again in onMeasure
 * through computeRect and computeBitmapRect, relative to the clip, and then painted in onDraw in
 * the order it was added. Listeners are kept per event name and callback id, and closing the frame
 * that registered them removes its entries. startAnimation of type "shrink" grows an excluded
 * clipRegion frame by frame until its callback fires, and a configuration change stops it and
 * recomputes the bounds.
 */
package io.dcloud.feature.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import io.dcloud.common.core.ActionContext;
import io.dcloud.common.core.AppEvent;
import io.dcloud.common.core.Invoker;
import io.dcloud.common.adapter.ui.FontUtil;
import io.dcloud.common.adapter.util.CanvasUtil;
import io.dcloud.common.util.ObjectUtil;
import io.dcloud.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlayView extends View implements View.OnClickListener{
	/**
	 * Clip bounds in view pixels, set by updateBounds; right and bottom are capped to the view
	 * size and width and height are derived from them.
	 */
	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;
	private int clipWidth;
	private int clipHeight;
	
	/**
	 * When true, addItem asks for layout and redraw at once; otherwise the caller must trigger
	 * them for new items to appear.
	 */
	boolean autoRefresh = false;
	String viewId = null;
	String name = null;
	JSONObject styles = null;
	AppEvent host = null;
	Paint paint = new Paint();
	ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private float scale = 1.0f;
	boolean interceptTouch = false;
	/**
	 * Rectangle cut out of the drawn clip during and after a shrink animation; null means nothing
	 * is cut out.
	 */
	private RectF clipRegion;
	/**
	 * Region insets are parsed from regionStyle against the clip size and measured inward from
	 * each clip edge.
	 */
	private JSONObject regionStyle;
	private int regionLeft;
	private int regionRight;
	private int regionTop;
	private int regionBottom;
	/**
	 * Checked at every animation step; clearing it ends the animation at the next step.
	 */
	private boolean animating = false;
	/**
	 * Last touch position, written on every touch event and read by onClick and buildCoordinates.
	 */
	float touchX;
	float touchY;

	/**
	 * Event name mapped to callback id mapped to context; adding an id that already exists
	 * replaces its context.
	 */
	HashMap<String, HashMap<String, ActionContext>> listeners = new HashMap<String, HashMap<String, ActionContext>>(2);
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * styles must be non-null, because updateBounds reads it directly; view size comes from host
	 * dimensions 0 and 1.
	 */
	public OverlayView(Context context, ActionContext ae, String name, String viewId, JSONObject styles) {
		super(context);
		this.host = ae.getAppEvent();
		this.scale = ae.getScale();
		this.name = name;
		this.viewId = viewId;
		this.viewWidth = this.host.getDimension(0);
		this.viewHeight = this.host.getDimension(1);
		this.styles = styles;
		
		updateBounds();
		// The view starts non-clickable so taps are not consumed until a click listener is added.
		this.setOnClickListener(this);
		this.setClickable(false);
	}
	
	/**
	 * styles is stored as its string form, not as a nested object.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", viewId);
			if (styles != null) {
				json.put("styles", styles.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void onClick(View v) {
		// Uses the strict bounds that onTouchEvent uses, so a tap exactly on a clip edge fires no
		// click.
		if (touchX > clipLeft && touchX < clipRight && touchY > clipTop && touchY < clipBottom) {
			fireEvent("click");
		}
	}
	
	/**
	 * The same context may register under several events and ids, but it gets only one close
	 * handler.
	 */
	void addListener(final String eventName, ActionContext ae, final String id) {
		HashMap<String, ActionContext> listenerList = this.listeners.get(eventName);
		if (listenerList == null) {
			listenerList = new HashMap<String, ActionContext>(2);
			this.listeners.put(eventName, listenerList);
		}
		
		if (TextUtils.equals(eventName, "click")) {
			this.setClickable(true);
		}

		// Register the close listener only once per frame view
		boolean hasEvent = true;
		// The new entry is put only at the end, so this scan finds the context only if an earlier
		// call registered it.
		for (Iterator<String> iterator = this.listeners.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			HashMap<String, ActionContext> list = this.listeners.get(key);
			if (key != null && list.containsValue(ae)) {
				hasEvent = false;
				break;
			}
		}
		
		if (hasEvent) {
			ae.getFrameView().addFrameViewListener(new Invoker() {
				@Override
				public Object invoke(String event, Object arguments) {
					// On close, removes every entry whose context is the closing one from all
					// event lists, then unregisters this handler.
					if (event == "close" || event == "window_close") {
						for (String ename : OverlayView.this.listeners.keySet()) {
							HashMap<String, ActionContext> list = OverlayView.this.listeners.get(ename);
							
							if (!list.isEmpty()) {
								Set<String> ids = list.keySet();
								// The ids are copied to an array so that removing entries does not
								// disturb iteration over the live key set.
								String[] array = new String[ids.size()];
								ids.toArray(array);
								for (int i = array.length - 1; i >= 0; i--) {
									if (list.get(array[i]) == arguments) {
										list.remove(array[i]);
									}
								}
							}
							
							// With no click callbacks left, taps go back to not being consumed.
							if (list.isEmpty() && TextUtils.equals(ename, "click")) {
								OverlayView.this.setClickable(false);
							}
						}
						((ActionContext)arguments).getFrameView().removeFrameViewListener(this);
					}
					return null;
				}
			});
		}
		listenerList.put(id, ae);
	}
	
	void setInterceptTouch(boolean intercept) {
		this.interceptTouch = intercept;
	}
	
	private boolean hasClickListener() {
		HashMap<String, ActionContext> listenerList = this.listeners.get("click");
		return listenerList != null ? !listenerList.isEmpty() : false;
	}
	
	/**
	 * Calls every listener for the event with the current touch coordinates and returns true if at
	 * least one was called.
	 */
	private boolean fireEvent(String eventName) {
		boolean fired = false;
		
		HashMap<String, ActionContext> listenerList = this.listeners.get(eventName);
		if (listenerList != null) {
			for (String id: listenerList.keySet()) {
				StringUtils2.execCallback(listenerList.get(id), id, buildCoordinates(), StringUtils2.STATUS_OK, true, true);
				fired = true;
			}
		}
		return fired;
	}
	
	/**
	 * Going by the default arguments, left and top fall back to 0 and width and height to the full
	 * view size. Example: clipLeft 100 and a width that resolves to 1000 on a 1080 view give
	 * clipRight 1100, capped to 1080, so clipWidth is 980.
	 */
	private void updateBounds() {
		this.clipLeft = ObjectUtil.parseLength(styles.optString("left"), viewWidth, 0, scale);
		this.clipTop = ObjectUtil.parseLength(styles.optString("top"), viewHeight, 0, scale);
		this.clipRight = clipLeft + ObjectUtil.parseLength(styles.optString("width"), viewWidth, viewWidth, scale);
		this.clipBottom = clipTop + ObjectUtil.parseLength(styles.optString("height"), viewHeight, viewHeight, scale);
		
		this.clipRight = clipRight > viewWidth ? viewWidth : clipRight;
		this.clipBottom = clipBottom > viewHeight ? viewHeight : clipBottom;

		this.clipWidth = this.clipRight - this.clipLeft;
		this.clipHeight = this.clipBottom - this.clipTop;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (animating) { // Immediately terminate animation.
			animating = false;
		}
		postDelayed(new Runnable(){
			@Override
			public void run() {
				viewWidth = host.getDimension(0);
				viewHeight = host.getDimension(1);
				OverlayView.this.updateBounds();
				OverlayView.this.updateRegionRect();
				OverlayView.this.requestLayout();
			}
		}, 100);
	}
	
	/**
	 * Example: a touch at (150, 300) with clipLeft 100, clipTop 200 and scale 2 gives clientX 50,
	 * clientY 100, pageX 75, pageY 150, screenX 150 and screenY 300.
	 */
	String buildCoordinates() {
		return String.format(Locale.ENGLISH, "{clientX:%d,clientY:%d,pageX:%d,pageY:%d,screenX:%d,screenY:%d}", 
						(int)(this.touchX - clipLeft), (int)(touchY - clipTop), 
						(int)(touchX / scale), (int)(touchY / scale),
						(int)touchX, (int)touchY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.touchX = event.getX();
		this.touchY = event.getY();
		boolean ret = false;
        if (touchX > clipLeft && touchX < clipRight && touchY > clipTop && touchY < clipBottom) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				fireEvent("touchstart");
			} else if(MotionEvent.ACTION_UP == event.getAction()) {
				fireEvent("touchend");
			} else if(MotionEvent.ACTION_MOVE == event.getAction()) {
				fireEvent("touchmove");
			}
			
			if (interceptTouch) {
				ret = hasClickListener() ? super.onTouchEvent(event) : interceptTouch ;
			} else {
				// Delegate to the event handler, so it will invoke 'click' javascript handler for the view.
				ret = super.onTouchEvent(event);
			}
        } else {
        	ret = super.onTouchEvent(event);
        }
		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (OverlayItem item : items) {
			item.updateLayout();
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Everything is limited to the clip, minus any animated region.
		canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
		if (clipRegion != null) {
			canvas.clipRect(clipRegion, Region.Op.DIFFERENCE);
		}
		for (final OverlayItem item : items) {
			paint.reset();
			canvas.save();
			if (item.image != null) {
				// Integer.MIN_VALUE on left or top marks an "auto" side set by computeRect, whose
				// right or bottom then holds clipLeft or clipTop plus the item size.
				if (item.destRect.left != Integer.MIN_VALUE && item.destRect.top != Integer.MIN_VALUE) {
					canvas.clipRect(item.destRect);
					canvas.drawBitmap(item.image, item.imageRect, item.destRect, paint);
				} else {
					int destLeft = item.destRect.left;
					int destRight = item.destRect.right;
					int destTop = item.destRect.top;
					int destBottom = item.destRect.bottom;
					
					if (destLeft == Integer.MIN_VALUE) { // Align center horizontally
						// Example: clipLeft 100, destRect.right 500 and an image 200 wide give
						// destLeft 100 + (500 - 100 - 200) / 2 = 200 and destRight 400.
						destLeft = clipLeft + (item.destRect.right - clipLeft - item.imageRect.width()) / 2;
						destRight = destLeft + item.imageRect.width();
					}
					if (item.destRect.top == Integer.MIN_VALUE) {// Align center vertically
						destTop = clipTop + (item.destRect.bottom - clipTop - item.imageRect.height()) / 2;
						destBottom = destTop + item.imageRect.height();
					}
					// This branch adds no per-item clip, so only the outer clip limits the bitmap.
					canvas.drawBitmap(item.image, item.imageRect, new Rect(destLeft, destTop, destRight, destBottom), paint);
				}
			} else if (item.text != null) {
				canvas.clipRect(item.destRect);
				paint.setAntiAlias(true);
		        // paint.reset() has run, so a zero colour or size leaves the paint defaults in
		        // place.
		        if (item.textColor != 0) {
		        	paint.setColor(item.textColor);
		        }
		        if (item.textSize != 0f) {
		        	paint.setTextSize(item.textSize);
		        }
				
		        // Set font families
		        if (!TextUtils.isEmpty(item.fontFamily)) {
		        	Typeface typeface = Typeface.create(item.fontFamily, Typeface.NORMAL);
		        	paint.setTypeface(typeface);
		        }

		        // Set bold style
				paint.setFakeBoldText(item.fontWeight.equals(FontUtil.BOLD));
				if (item.fontStyle.equals(FontUtil.ITALIC)) {
					// A negative skew makes upright glyphs lean like italic.
					paint.setTextSkewX(-0.5f);
				}
		        
		        float textWidth = paint.measureText(item.text);
		        float textHeight = FontUtil.getTextHeight(paint);
				
				// Centred by default in both directions; left or right alignment replaces only x.
				int x = item.destRect.left + (int)(item.destRect.width() - textWidth) / 2;
				int y = item.destRect.top + (int)(item.destRect.height() - textHeight) / 2;
				
				if (item.textAlign.equals("right")) {
					x = (int)(item.destRect.right - textWidth);
				} else if (item.textAlign.equals("left")) {
					x = item.destRect.left;
				}
		        CanvasUtil.drawText(canvas, item.text, x, y, Gravity.CENTER, paint);
			} else {
				// Items with bgColor -1 draw nothing.
				if (item.bgColor != -1) {
					canvas.save();
					int left = item.destRect.left;
					int right = item.destRect.right;
					int top = item.destRect.top;
					int bottom = item.destRect.bottom;
					if (item.destRect.left != Integer.MIN_VALUE && item.destRect.top != Integer.MIN_VALUE) {
						canvas.clipRect(item.destRect);
						canvas.drawColor(item.bgColor);
					} else {
						if (left == Integer.MIN_VALUE) { // Align center horizontally
							// Here the box is centred in the whole clip. Example: clipLeft 100,
							// clipWidth 800 and destRect.right 500 (width 400) give left 100 +
							// (800 - 400) / 2 = 300 and right 700.
							left = clipLeft + ((clipWidth - (item.destRect.right -  clipLeft)) / 2);
							right = left + (item.destRect.right - clipLeft);
						}
						if (item.destRect.top == Integer.MIN_VALUE) { // Align center vertically
							top = clipTop + ((clipHeight - (item.destRect.bottom - clipTop)) / 2);
							bottom = top + (item.destRect.bottom - clipTop);
						}
						canvas.clipRect(left, top, right, bottom);
						canvas.drawColor(item.bgColor);
					}
					canvas.restore();
				}
			}
			canvas.restore();
		}
		canvas.restore();
	}
	
	private int toAbsoluteX(int in) {
		return clipLeft + in;
	}
	
	private int toAbsoluteY(int in) {
		return clipTop + in;
	}
	
	/**
	 * The item's rects stay null until the next measure pass runs updateLayout, so a layout must
	 * follow before it is drawn.
	 */
	OverlayItem addItem(Bitmap bitmap, String text, int bgColor, JSONObject imageRectJson, JSONObject destJson, JSONObject textStyles) {
		OverlayItem item = new OverlayItem();
		item.owner = this;
		item.imageJson = imageRectJson;
		item.rectJson = destJson;
		item.styleJson = textStyles;
		item.image = bitmap;
		item.text = text;
		item.bgColor = bgColor;
		
		this.items.add(item);
		
		if (autoRefresh) {
			requestLayout();
			postInvalidate();
		}
		return item;
	}
	
	/**
	 * A null p fills the whole clip. An "auto" left or top is stored as Integer.MIN_VALUE with the
	 * far edge set to the clip start plus the size. Right and bottom are capped to the clip.
	 */
	static Rect computeRect(OverlayView root, JSONObject p) {
		Rect rect = new Rect();
		if (p != null) {
			if ("auto".equals(p.optString("left"))) {
				rect.left = Integer.MIN_VALUE;
				rect.right = root.clipLeft + ObjectUtil.parseLength(p.optString("width"), root.clipWidth, root.clipWidth, root.scale);
			} else {
				rect.left = root.toAbsoluteX(ObjectUtil.parseLength(p.optString("left"), root.clipWidth, 0, root.scale));
				rect.right = rect.left + ObjectUtil.parseLength(p.optString("width"), root.clipWidth, root.clipWidth, root.scale);
			}
			if ("auto".equals(p.optString("top"))) {
				rect.top = Integer.MIN_VALUE;
				rect.bottom = root.clipTop + ObjectUtil.parseLength(p.optString("height"), root.clipHeight, root.clipHeight, root.scale);
			} else {
				rect.top = root.toAbsoluteY(ObjectUtil.parseLength(p.optString("top"), root.clipHeight, 0, root.scale));
				rect.bottom = rect.top + ObjectUtil.parseLength(p.optString("height"), root.clipHeight, root.clipHeight, root.scale);
			}
			
			rect.right = rect.right > root.clipRight ? root.clipRight : rect.right;
			rect.bottom = rect.bottom > root.clipBottom ? root.clipBottom : rect.bottom;
		} else {
			rect.left = root.clipLeft;
			rect.top = root.clipTop;
			rect.right = root.clipRight;
			rect.bottom = root.clipBottom;
		}
		return rect;
	}
	
	/**
	 * Source rectangle inside the bitmap; offsets and sizes are parsed against the bitmap size,
	 * and the far edges are capped to it.
	 */
	static Rect computeBitmapRect(OverlayView root, JSONObject p, Bitmap bitmap) {
		Rect rect = new Rect();
		
		int iw = bitmap.getWidth();
		int ih = bitmap.getHeight();
		if (p != null) {
			rect.left = ObjectUtil.parseLength(p.optString("left"), iw, 0, root.scale);
			rect.top = ObjectUtil.parseLength(p.optString("top"), ih, 0, root.scale);
			rect.right = rect.left + ObjectUtil.parseLength(p.optString("width"), iw, iw, root.scale);
			rect.right = rect.right <= iw ? rect.right : iw;
			rect.bottom = rect.top + ObjectUtil.parseLength(p.optString("height"), ih, ih, root.scale);
			rect.bottom = rect.bottom > ih ? ih : rect.bottom;
		} else {
			rect.left = 0;
			rect.top = 0;
			rect.right = iw;
			rect.bottom = ih;
		}
		return rect;
	}
	
	/**
	 * Example with the defaults: 200 ms over 12 frames gives a 16 ms delay; with clipTop 0,
	 * clipBottom 1200 and zero region insets, step is 100, so the cut-out grows 100 px per frame.
	 * A frames value of 0 makes the division throw ArithmeticException. Any type other than
	 * "shrink" only sets the region; no step runs and the callback is not called.
	 */
	public void startAnimation(final ActionContext ae, String options, final String callbackId) throws Exception {
		if (!TextUtils.isEmpty(options)) {
			animating = true;
			final int duration, frames;
			JSONObject json = new JSONObject(options);
			String type = json.optString("type");
			duration = json.optInt("duration", 200);
			frames = json.optInt("frames", 12);
			regionStyle = json.optJSONObject("region");
			updateRegion();
			
			final int delay = duration/frames;
			final int step = (clipBottom - (regionTop + clipTop + regionBottom)) / frames;
			
			if (!TextUtils.isEmpty(type) && type.equals("shrink")) {
				animateStep(ae, callbackId, regionLeft, regionRight, regionTop + clipTop, clipBottom - regionBottom, delay, step, frames, 1);
			}
		}
	}
	
	/**
	 * A null regionStyle leaves the previous insets unchanged.
	 */
	private void updateRegion() {
		if (regionStyle != null) {
			regionLeft = ObjectUtil.parseLength(regionStyle.optString("left"), clipWidth, 0, scale);
			regionRight = ObjectUtil.parseLength(regionStyle.optString("right"), clipWidth, 0, scale);
			regionTop = ObjectUtil.parseLength(regionStyle.optString("top"), clipHeight, 0, scale);
			regionBottom = ObjectUtil.parseLength(regionStyle.optString("bottom"), clipHeight, 0, scale);
		}
	}
	
	/**
	 * Called after a size change; the region is rebuilt at its full extent, not at the height of
	 * the current frame.
	 */
	private void updateRegionRect() {
		if (clipRegion != null) {
			updateRegion();
			clipRegion.left = regionLeft;
			clipRegion.right = viewWidth - regionRight;
			clipRegion.top = regionTop + clipTop;
			clipRegion.bottom = clipBottom - regionBottom;
		}
	}
	
	/**
	 * Each frame sets the region bottom to top + step * frame and posts the next frame after
	 * delay. Frame equal to frames ends with the callback. If animating is found false, the
	 * callback fires at once.
	 */
	private void animateStep(final ActionContext ae, final String callbackId, final int left, final int right, final int top, final int bottom, final int delay, final int step, final int frames, final int frame) {
		if (!animating) { // Animation terminated on configuration changed.
			fireCallback(ae, callbackId);
		} else {
			if (clipRegion == null) {
				clipRegion = new RectF();
			}
			clipRegion.left = left;
			clipRegion.right = viewWidth - right;
			clipRegion.top = top;
			clipRegion.bottom = top + step * frame;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					OverlayView.this.invalidate();
					if (frame == frames) {
						fireCallback(ae, callbackId);
					} else {
						animateStep(ae, callbackId, left, right, top, bottom, delay, step, frames, frame+1);
					}
				}
			}, delay);
		}
	}
	
	/**
	 * An empty callback id sends no callback.
	 */
	private void fireCallback(ActionContext ae, String callbackId) {
		if (!TextUtils.isEmpty(callbackId)) {
			StringUtils2.execCallback(ae, callbackId, null, StringUtils2.STATUS_OK, false, false);
		}
	}
	
	public void clearItems() {
		this.items.clear();
		reset();
	}
	
	/**
	 * Dropping the region makes the whole clip draw again.
	 */
	public void reset() {
		animating = false;
		clipRegion = null;
		regionStyle = null;
		this.invalidate();
	}
	
	/**
	 * One drawable entry: an image if set, else text, else a colour fill; its JSON is kept so
	 * layout can be redone on every measure.
	 */
	static class OverlayItem {
		OverlayView owner;
		JSONObject imageJson, rectJson, styleJson;
		
	    String text;
	    Bitmap image;
	    Rect imageRect, destRect;
	    
	    float textSize;
	    int bgColor, textColor = Color.BLACK;
	    String fontWeight = FontUtil.NORMAL, fontStyle = FontUtil.NORMAL, fontFamily = "";
	    String textAlign = "center";
	    int margin = 0;
	    
	    /**
	     * Text size and margin are parsed against the owner's clip width, and a non-zero margin
	     * shrinks destRect inward on all four sides.
	     */
	    void updateLayout() {
			if (image != null) {
				imageRect = computeBitmapRect(owner, imageJson, image);
			}
			destRect = computeRect(owner, rectJson);
			
			if (this.styleJson != null) {
				String textColor = styleJson.optString("color");
				if (!TextUtils.isEmpty(textColor) && !textColor.equals("null")) {
					this.textColor = ObjectUtil.parseColor(textColor);
				}
				this.textSize = ObjectUtil.parseLength(styleJson.optString("size"), owner.clipWidth, 0, owner.scale);
				this.fontWeight = styleJson.optString("weight", fontWeight);
				this.fontStyle = styleJson.optString("style", fontStyle);
				this.fontFamily = styleJson.optString("family", fontStyle);
				this.textAlign = styleJson.optString("align", textAlign);
				this.margin = ObjectUtil.parseLength(styleJson.optString("margin", "0px"), owner.clipWidth, 0, owner.scale);
				if (destRect != null && margin != 0) {
					destRect.left += margin;
					destRect.top += margin;
					destRect.right -= margin;
					destRect.bottom -= margin;
				}
			}
		}
	}
}
