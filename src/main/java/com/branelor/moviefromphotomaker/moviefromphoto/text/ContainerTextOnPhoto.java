/*
 * Builds one movable, rotatable and resizable text overlay: it inflates a frame layout, puts a
 * TextOnPhotoView inside it, and hooks touch listeners to the text and to its handle buttons. The
 * drag, rotate, size and scale listeners share the mode field, the start point, the centre and
 * initScale; each gesture sets them on ACTION_DOWN and only acts on ACTION_MOVE while mode still
 * matches. Property setters send rotation and translation to the container and every other
 * property to the text view. drawTextOnCanvas turns the on-screen position, scale and rotation
 * into coordinates on an output canvas described by a matrix.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.text;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.Editable;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.MainActivity;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose;
import com.branelor.moviefromphotomaker.moviefromphoto.workWithBD.utilProjects;

/**
 * Wraps a single text overlay; the activity places it through getView and is told of selection,
 * editing and rotation through callbacks on MainActivity.
 */
public class ContainerTextOnPhoto {
	private static final String tagLog = "ContainerTextOnPhoto";
	private MainActivity mActivity;
	private FrameLayout containerLayout;
	private TextOnPhotoView viewTxt;

	/**
	 * Gesture state shared by the touch listeners; a move event only changes the view when mode
	 * equals the value its own ACTION_DOWN set, so a second finger (ZOOM) or a lift (NONE) stops
	 * the gesture.
	 */
	private int mode = ListConstants.NONE;
	private TouchableImageButton rotateButton, editButton, sizeButton, changeTextSize, scaleButton;
	/**
	 * Raw screen point of the last touch; the drag listener updates it on every move so each step
	 * adds only the newest delta, while the scale listener keeps the value from ACTION_DOWN.
	 */
	private PointF start = new PointF();
	
	/**
	 * Container centre in parent coordinates, captured when a rotate or scale gesture begins.
	 */
	private float centreX;
	private float centreY;
	/**
	 * Difference between the finger angle and the container rotation at rotate start, so the first
	 * move does not make the text jump.
	 */
	private float initAngle = 0.0f;
	/**
	 * Scale of a handle button at rest; the next field is its enlarged scale while pressed.
	 */
	private float buttonRotateInitScale = 1.0f;
	private float buttonRotateBiggerScale = 1.25f;
	/**
	 * Uniform scale of the container; reScale clamps it to 0.25..5, setNewScale stores it as
	 * given.
	 */
	private float mScaleFactor = 1.0f;
	private long startTime = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * mScaleFactor at the start of a scale gesture; reScale multiplies it by the gesture ratio.
	 */
	private float initScale = 1.0f;
	private float mTimeFromInPercent = 0.0f;
	private float mTimeEndInPercent = 100.0f;
	private float mMaxTime = 10.0f;
	/**
	 * Offset between the finger and the target size, taken at size gesture start, so newSize = raw
	 * - adding follows the finger.
	 */
	private float mAddingX;
	private float mAddingY;
	/**
	 * Last size passed to reSize after clamping; stays 0 until reSize runs, and drawTextOnCanvas
	 * uses it only when positive.
	 */
	private float mSizeX = 0.0f;
	private float mSizeY = 0.0f;

	public ContainerTextOnPhoto(MainActivity activity, float xPos, float yPos, RelativeLayout parentLayout) {
		mActivity = activity;
		mScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = activity.getResources().getDisplayMetrics().heightPixels;

		// attachToRoot is false, so the caller must add getView() to the parent itself.
		containerLayout = (FrameLayout) LayoutInflater.from(activity)
													  .inflate(R.layout.container_text_on_photo, parentLayout, false);

		containerLayout.setTranslationX(xPos);
		containerLayout.setTranslationY(yPos);

		// The text view is built in code and added inside containerTxtView; the handle buttons
		// come from the inflated layout by id.
		viewTxt = new TextOnPhotoView(activity);
		viewTxt.setGravity(Gravity.CENTER_HORIZONTAL);// установка параметров для
														// текст вью
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		viewTxt.setLayoutParams(textViewParams);// привязываем параметры к текст
												// вью
		RelativeLayout containerTxtView = (RelativeLayout) containerLayout.findViewById(R.id.containerTxtView);
		containerTxtView.addView(viewTxt);
		rotateButton = (TouchableImageButton) containerLayout.findViewById(R.id.buttonRotate);
		editButton = (TouchableImageButton) containerLayout.findViewById(R.id.buttonEdit);
		sizeButton = (TouchableImageButton) containerLayout.findViewById(R.id.buttonSize);
		changeTextSize = (TouchableImageButton) containerLayout.findViewById(R.id.buttonDragTextSize);
		scaleButton = (TouchableImageButton) containerLayout.findViewById(R.id.buttonScale);

		//listener для сдвигания текста
		viewTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
					// Masking with ACTION_MASK drops the pointer index, so second-finger down and
					// up events match the POINTER cases.
					switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// Raw coordinates are used because the container moves under the finger,
						// which would shift view-local coordinates.
						start.set(rawEvent.getRawX(), rawEvent.getRawY());
						mode = ListConstants.DRAG;
						selectContainer();
						startTime = System.currentTimeMillis();
						openTextParams();
						break;
					// A second finger switches to ZOOM, which stops drag moves; this listener does
					// no zooming itself.
					case MotionEvent.ACTION_POINTER_DOWN:
						mode = ListConstants.ZOOM;
						break;
					case MotionEvent.ACTION_POINTER_UP:
						mode = ListConstants.NONE;
						break;
					case MotionEvent.ACTION_UP:
						if (System.currentTimeMillis() - startTime <= 500) {
							startTime = 0;
						}
						mode = ListConstants.NONE;
						v.performClick();
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == ListConstants.DRAG) {
							// New position is the container x plus the finger movement since the
							// last event: x 100, start 300, raw 310 gives 110.
							float xPos = containerLayout.getX() - start.x
									+ rawEvent.getRawX();
							float yPos = containerLayout.getY() - start.y
									+ rawEvent.getRawY();
							containerLayout.setTranslationX(xPos);
							containerLayout.setTranslationY(yPos);
							start.set(rawEvent.getRawX(), rawEvent.getRawY());
						}
						break;
					}
                // Returning true consumes the stream, so later move and up events keep reaching
                // this listener.
                return true;
            }
        });

		//listener для вращения текста
		View.OnTouchListener rotateTexOnTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
					switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							// Selects the container and notifies the activity before the centre is
							// measured.
							startRotate();

							centreX = containerLayout.getX() +
									containerLayout.getWidth() / 2;
							centreY = containerLayout.getY() +
									containerLayout.getHeight() / 2;

							float xRot = rawEvent.getRawX();
							float yRot = rawEvent.getRawY();

							// Calculate the angle
							initAngle = (float) ((180 / Math.PI) * Math
									.atan2((yRot - centreY), (xRot - centreX)));

							initAngle = initAngle - containerLayout.getRotation();
							mode = ListConstants.ROTATE;

							// Enlarges the handle while it is pressed; ACTION_UP restores it.
							rotateButton.setScaleX(buttonRotateBiggerScale);
							rotateButton.setScaleY(buttonRotateBiggerScale);
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							break;
						case MotionEvent.ACTION_POINTER_UP:
							break;
						case MotionEvent.ACTION_UP:
							mode = ListConstants.NONE;

							rotateButton.setScaleX(buttonRotateInitScale);
							rotateButton.setScaleY(buttonRotateInitScale);
							v.performClick();
							break;
						case MotionEvent.ACTION_MOVE:
							if (mode == ListConstants.ROTATE) {
							xRot = rawEvent.getRawX();
							yRot = rawEvent.getRawY();
							float newAngle = (float) (Math.atan2(
									yRot - centreY,
									xRot - centreX)
									* 180 / Math.PI);

							containerLayout.setRotation(newAngle
									- initAngle);
							}
							break;
					}
				return true;
			}
		};

		View.OnTouchListener sizeButtonOnTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
					switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							mode = ListConstants.SCALE;
							sizeButton.setScaleX(buttonRotateBiggerScale);
							sizeButton.setScaleY(buttonRotateBiggerScale);
							// Combined with the move step, the size starts at container width
							// minus two icon sizes and grows with the finger: width 400, icon 40,
							// raw 500 gives 180, and raw 550 then gives size 370.
							mAddingX = rawEvent.getRawX() - containerLayout.getWidth() + viewTxt.getResources().getDimension(R.dimen.ico_image_size)*2;
							mAddingY = rawEvent.getRawY() - containerLayout.getHeight() + viewTxt.getResources().getDimension(R.dimen.ico_image_size)*2;

							start.set(rawEvent.getRawX(), rawEvent.getRawY());

							initScale = mScaleFactor;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							break;
						case MotionEvent.ACTION_POINTER_UP:
							break;
						case MotionEvent.ACTION_UP:
							mode = ListConstants.NONE;

							sizeButton.setScaleX(buttonRotateInitScale);
							sizeButton.setScaleY(buttonRotateInitScale);
							break;
						case MotionEvent.ACTION_MOVE:
							// Handle movement
							if (mode == ListConstants.SCALE) {
								float rightBottomX = rawEvent.getRawX();
								float rightBottomY = rawEvent.getRawY();

								float newSizeX =  rightBottomX - mAddingX;
								float newSizeY = rightBottomY - mAddingY;

								// reSize raises either side below MIN_SIZE_OF_VIEW to that
								// minimum.
								reSize(newSizeX, newSizeY);
							}
							break;
					}
				return true;
			}
		};
		rotateButton.setOnTouchListener(rotateTexOnTouch);
		sizeButton.setOnTouchListener(sizeButtonOnTouch);

		//listener на изменение размера текста с помощью кнопки делитние и растянуть
		View.OnTouchListener scaleButtonOnTouch = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent rawEvent) {
					switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

							case MotionEvent.ACTION_DOWN:

								mode = ListConstants.SCALE;
								scaleButton.setScaleX(buttonRotateBiggerScale);
								scaleButton.setScaleY(buttonRotateBiggerScale);

								// Centre is taken once at ACTION_DOWN and used by every move of
								// this gesture.
								centreX = containerLayout.getX() +
										containerLayout.getWidth() / 2;
								centreY = containerLayout.getY() +
										containerLayout.getHeight() / 2;

								start.set(rawEvent.getRawX(), rawEvent.getRawY());

								initScale = mScaleFactor;
								break;
							case MotionEvent.ACTION_POINTER_DOWN:
								break;
							case MotionEvent.ACTION_POINTER_UP:
								break;
							case MotionEvent.ACTION_UP:
										mode = ListConstants.NONE;

								scaleButton.setScaleX(buttonRotateInitScale);
								scaleButton.setScaleY(buttonRotateInitScale);
								break;
							case MotionEvent.ACTION_MOVE:
									// Handle movement
									if (mode == ListConstants.SCALE) {
										// scale relative to the vertical distance from the centre at touch start
										float newScale = (rawEvent.getRawY() - centreY) / (start.y - centreY);

										reScale(newScale);
									}
									break;
						}
					return true;
				}
		};

		scaleButton.setOnTouchListener(scaleButtonOnTouch);

		View.OnTouchListener editButtonOnTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// Editing starts on touch down, not on click.
						editThisTextContainer();
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
					case MotionEvent.ACTION_UP:
						v.performClick();
						break;
					case MotionEvent.ACTION_MOVE:
						break;
				}
				return true;
			}
		};

		editButton.setOnTouchListener(editButtonOnTouch);

		View.OnTouchListener buttonDragOnTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

					case MotionEvent.ACTION_DOWN:
						// Selects this container and asks the activity to show the text-size
						// control on touch down.
						selectContainerAndShowTextSize();
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
					case MotionEvent.ACTION_UP:
						v.performClick();
						break;
					case MotionEvent.ACTION_MOVE:
						break;
				}
				return true;
			}
		};

		changeTextSize.setOnTouchListener(buttonDragOnTouch);
	}

	/**
	 * Copies text, style and then geometry from another container; values passed with false, so no
	 * animation. Background colours are copied only when the other has a background, and shadow
	 * and stroke only when their size is above 0, so otherwise this container keeps its own
	 * values.
	 */
	public void copyProp(ContainerTextOnPhoto other) {
		viewTxt.addText(other.viewTxt.getText());
		setCurrentValue(ListConstants.Companion.PROPERTIES.TEXTSIZE,
				other.getCurrentValue(ListConstants.Companion.PROPERTIES.TEXTSIZE), false);
		if (other.textWithBck()) {
			viewTxt.setWithBck(true);
			setCurrentValue(ListConstants.Companion.PROPERTIES.BCK_COLOR,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.BCK_COLOR), false);
			setCurrentValue(ListConstants.Companion.PROPERTIES.BCK_TRANSPARENCY,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.BCK_TRANSPARENCY), false);
		}
		TextFont font = other.getFont();
		if (font != null) {
			setFont(font);
		}
		setCurrentValue(ListConstants.Companion.PROPERTIES.COLOR_FILLING,
				other.getCurrentValue(ListConstants.Companion.PROPERTIES.COLOR_FILLING), false);
		setCurrentValue(ListConstants.Companion.PROPERTIES.TEXT_TRANSPARENCY,
				other.getCurrentValue(ListConstants.Companion.PROPERTIES.TEXT_TRANSPARENCY), false);
		// Shadow colour and shift are set before the size that makes the shadow apply.
		if (other.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SIZE) > 0) {
			setCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_COLOR,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_COLOR), false);
			setCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SHIFT,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SHIFT), false);
			setCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SIZE,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.SHADOW_SIZE), false);
		}
		if (other.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_SIZE) > 0) {
			setCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_COLOR,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_COLOR), false);
			setCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_SIZE,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_SIZE), false);
			setCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_TRANSPARENCY,
					other.getCurrentValue(ListConstants.Companion.PROPERTIES.STROKE_TRANSPARENCY), false);
		}
		setCurrentValue(ListConstants.Companion.PROPERTIES.ALIGN,
				other.getCurrentValue(ListConstants.Companion.PROPERTIES.ALIGN), false);
		// Geometry is applied after styling; the size comes from the other's laid-out text view,
		// so before layout it is 0 and reSize raises it to the minimum.
		viewTxt.invalidate();
		containerLayout.setTranslationX(other.getPosX());
		containerLayout.setTranslationY(other.getPosY());
		containerLayout.setRotation(other.getAngle());
		// setNewScale copies the scale without the 0.25..5 clamp and leaves initScale unchanged.
		setNewScale(other.getScale());
		reSize(other.getWidth(), other.getHeight());
	}

	public void deleteThisTextContainer() {
		// Only the children are removed; the container frame itself stays in its parent.
		containerLayout.removeAllViews();
	}

	public void editThisTextContainer() {
		selectContainer();
		mActivity.editTextContainer();
	}

	public void startRotate() {
		selectContainer();
		mActivity.startRotateTextContainer();
	}

	public void setNewScale(float newScale) {
		mScaleFactor = newScale;
		containerLayout.setScaleX(mScaleFactor);
		containerLayout.setScaleY(mScaleFactor);
	}
	public void openTextParams() {
		mActivity.openTextParams();
	}

	/**
	 * Scales relative to the gesture start: initScale 2 and ratio 3 give 6, clamped to 5.
	 */
	public void reScale(float newScale) {
		mScaleFactor = initScale * newScale;


		if (mScaleFactor > 5.0f) {
			mScaleFactor = 5.0f;
		}

		if (mScaleFactor < 0.25f) {
			mScaleFactor = 0.25f;
		}
		containerLayout.setScaleX(mScaleFactor);
		containerLayout.setScaleY(mScaleFactor);
	}

	/**
	 * Stores the clamped size for drawTextOnCanvas and hands it to the text view.
	 */
	public void reSize(float newSizeX, float newSizeY) {
		if (newSizeX < ListConstants.MIN_SIZE_OF_VIEW) newSizeX = ListConstants.MIN_SIZE_OF_VIEW;
		if (newSizeY < ListConstants.MIN_SIZE_OF_VIEW) newSizeY = ListConstants.MIN_SIZE_OF_VIEW;
		mSizeX = newSizeX;
		mSizeY = newSizeY;
		viewTxt.reSize(newSizeX, newSizeY);
	}

	public void selectContainer() {
		mActivity.selectTextContainer(this);
	}

	public void selectContainerAndShowTextSize() {
		selectContainer();
		mActivity.showTextSize();
	}

	public FrameLayout getView() {
		return containerLayout;
	}

	public void setFont(TextFont newFont) {
		if (viewTxt != null) {
			viewTxt.setFont(newFont);
		}
	}

	public void setWithBck(boolean isWithBck) {
		if (viewTxt != null) {
			viewTxt.setWithBck(isWithBck);
		}
	}

	public boolean textWithBck() {
		if (viewTxt != null) {
			return viewTxt.textWithBck();
		}
		else {
			return false;
		}
	}
	public TextFont getFont() {
		if (viewTxt != null) {
			return viewTxt.getFont();
		}
		else {
			return null;
		}
	}

	/**
	 * Posts the change to the UI thread so it can be called from other threads; it applies later,
	 * so getVisibility right after may still return the old state.
	 */
	public void setVisibility(boolean isVisible) {
		if (isVisible) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					containerLayout.setVisibility(View.VISIBLE);
				}
			});
		}
		else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					containerLayout.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	public void update() {
		viewTxt.invalidate();
		viewTxt.requestLayout();
	}


	public boolean getVisibility() {
		// Both INVISIBLE and GONE read as false.
		return containerLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Rotation and position go to the container, the TEXT_MOTION types shift the current
	 * translation by currentValue pixels (translationY 200 with MOTION_UP 50 gives 150), and any
	 * other type goes to the text view.
	 */
	public void setCurrentValue(ListConstants.Companion.PROPERTIES type, int currentValue, boolean withAnimation) {
		if (type == ListConstants.Companion.PROPERTIES.ROTATETEXT) {
			containerLayout.setRotation(currentValue);
		}
		else if (type == ListConstants.Companion.PROPERTIES.TEXT_POS_X) {
			containerLayout.setTranslationX(currentValue);
		}
		else if (type == ListConstants.Companion.PROPERTIES.TEXT_POS_Y) {
			containerLayout.setTranslationY(currentValue);
		}
		else if (type == ListConstants.Companion.PROPERTIES.TEXT_MOTION_UP) {
			containerLayout.setTranslationY(containerLayout.getTranslationY() - currentValue);
		}
		else if (type == ListConstants.Companion.PROPERTIES.TEXT_MOTION_DOWN) {
			containerLayout.setTranslationY(containerLayout.getTranslationY() + currentValue);
		}
		else if (type == ListConstants.Companion.PROPERTIES.TEXT_MOTION_LEFT) {
			containerLayout.setTranslationX(containerLayout.getTranslationX() - currentValue);
		}
		else if (type == ListConstants.Companion.PROPERTIES.TEXT_MOTION_RIGHT) {
			containerLayout.setTranslationX(containerLayout.getTranslationX() + currentValue);
		}
		else {
			viewTxt.setCurrentValue(type, currentValue, withAnimation);
		}
	}

	public int getCurrentValue(ListConstants.Companion.PROPERTIES type) {
		if (type == ListConstants.Companion.PROPERTIES.ROTATETEXT) {
			// Only rotation is read from the container, truncated to int; every other type,
			// positions included, is read from the text view.
			return (int) (containerLayout.getRotation());
		}
		else {
			return viewTxt.getCurrentValue(type);
		}
	}

	public void focus() {
		viewTxt.requestFocus();
	}

	public float getPosX() {
		return  containerLayout.getTranslationX() + 0;
	}

	public float getPosY() {
		return  containerLayout.getTranslationY() + 0;
	}

	/**
	 * Adds the margin_textview dimension to the translation; drawTextOnCanvas uses this to find
	 * the text inside the container frame.
	 */
	public float getPosX2() {
		return  containerLayout.getTranslationX() +
				mActivity.getResources().getDimension(R.dimen.margin_textview);
	}

	public float getPosY2() {
		return  containerLayout.getTranslationY() +
				mActivity.getResources().getDimension(R.dimen.margin_textview);
	}


	/**
	 * Laid-out width of the text view, 0 before its first layout; unlike getSizeX it ignores
	 * reSize.
	 */
	public float getWidth() {
		float pixels = 0;
		if (viewTxt != null) {
			pixels = viewTxt.getWidth();
		}
		return pixels;
	}

	public float getHeight() {
		float pixels = 0;
		if (viewTxt != null) {
			pixels = viewTxt.getHeight();
		}
		return pixels;
	}

	public float getAngle() {
		return containerLayout.getRotation();
	}

	public float getTopPadding() {
		return viewTxt.getTotalPaddingTop();
	}

	public float getLeftPadding() {
		return viewTxt.getTotalPaddingLeft();
	}

	public String getText() {
		return viewTxt.getText().toString();
	}

	/**
	 * Keeps the first LENGTH_SHORT_TEXT characters; shorter text is returned whole.
	 */
	public String getShortText() {
		String result = viewTxt.getText().toString();
		int maxSymbols = ListConstants.LENGTH_SHORT_TEXT;
		if (result.length() > maxSymbols)
			result = result.substring(0, maxSymbols);

		return result;
	}

	public void addText(Editable text) {
		viewTxt.addText(text);

		// One-shot listener that removes itself on the next layout pass and does nothing else.
		viewTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewTxt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

	}

	public void addText(String strText) {

		// Unlike the Editable overload, registers no layout listener.
		viewTxt.addText(strText);
	}


	public TextPaint getPaint() {
		return viewTxt.getPaint();
	}

	public float getScale() {
		return mScaleFactor;
	}

	public float getSizeX() {
		return mSizeX;
	}

	public float getSizeY() {
		return mSizeY;
	}

	/**
	 * вычисление длинны текста в пикселях
	 */
	public float textWidthPixels(String text){
		return viewTxt.getPaint().measureText(text);
	}

	/**
	 * отрисовка на канвасе
	 */
	public void drawTextOnCanvas (Canvas canvas, Matrix matrix, float mSavingScale) {
		// Only the scale and translation entries of the matrix are read; any skew or rotation in
		// it is ignored.
		float[] values = new float[9];
		matrix.getValues(values);
		float scaleX = values[Matrix.MSCALE_X];
		float scaleY = values[Matrix.MSCALE_Y];
		Verbose.Logd("drawTextOnCanvas mSavingScale " + mSavingScale + " getScale()" + " " + getScale() + " scaleY " + scaleY);
		// Output scale: container scale 1.5, mSavingScale 2 and matrix scale 0.5 give 6.
		float scale = getScale() * mSavingScale / scaleY;
		float transY = values[Matrix.MTRANS_Y];
		float transX = values[Matrix.MTRANS_X];

		float rotateAngle = getAngle();

		float w = viewTxt.getWidth();
		float h = viewTxt.getHeight();
		Log.d(utilProjects.TAG, "debug 0 width " + w + " height " + h);

		// A size set by reSize takes priority over the laid-out size.
		if (mSizeX > 0) {
			w = mSizeX;
		}

		if (mSizeY > 0) {
			h = mSizeY;
		}

		Log.d(utilProjects.TAG, "debug 1 width " + w + " height " + h);

		// Widths under 10 pixels are replaced by the measured width of the whole text; height has
		// no such fallback.
		if (w < 10) {
			w = textWidthPixels(viewTxt.getText().toString());
		}

		Log.d(utilProjects.TAG, "debug 2 width " + w + " height " + h);

		// The container scales about its centre, so the left edge moves by half the width change:
		// w 200 at scale 1.5 shifts -50. The result then loses the matrix translation, is divided
		// by its scale and is multiplied by mSavingScale; top is computed the same way.
		float left = (getPosX2() - transX + (w - getScale()*w)/2) / scaleX * mSavingScale;
		float top = (getPosY2() - transY + (h - getScale()*h)/2) / scaleY * mSavingScale;

		// Width and height are passed already multiplied by the output scale, together with the
		// container rotation.
		viewTxt.drawTextOnCanvas(canvas, scale, left, top, w*scale, h*scale, rotateAngle);

	}

}
