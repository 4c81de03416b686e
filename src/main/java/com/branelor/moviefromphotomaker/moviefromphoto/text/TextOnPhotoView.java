/*
 * A TextView that shows user text over a photo with adjustable size, fill colour and alpha,
 * background, alignment, shadow and outline. It can also redraw the same text onto another canvas
 * at a given scale, position and rotation. Settings arrive through setCurrentValue keyed by
 * PROPERTIES and are read back with getCurrentValue. Colours and alphas are stored apart and
 * merged into mixTxtColor, bckColor and mixStrokeColor, which both onDraw and drawTextOnCanvas
 * use. The outline is a second stroke pass over the filled text, drawn without the shadow.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants;
import com.branelor.moviefromphotomaker.moviefromphoto.ListConstants.Companion.PROPERTIES;
import com.branelor.moviefromphotomaker.moviefromphoto.R;
import com.branelor.moviefromphotomaker.moviefromphoto.Verbose;

public class TextOnPhotoView extends TextView{

    /**
     * Fill paint for the background rectangle in drawTextOnCanvas; its colour follows bckColor.
     */
    private Paint bckPaint;

    private TextFont mFont=null;
    private int txtSize=ListConstants.TEXTSIZE_DEFAULT;
    private int txtTransparency= ListConstants.TRANSPARENCY_DEFAULT;
    private int bckColor=ListConstants.BCKCOLOR_DEFAULT;
    private int bckTransparency=ListConstants.TRANSPARENCY_DEFAULT;
    private int txtColor= Color.WHITE;
    private int mixTxtColor=Color.WHITE;        // mix color with transparency
    private int mAlign=1;           // 0 - left
                                    // 1 - center
                                    // 2 - right
    private float scale=1.0f;

    /**
     * True while onDraw runs. onDraw calls setTextColor, which invalidates the view; the
     * invalidate override checks this flag so those calls do not schedule another draw on every
     * frame.
     */
    private boolean isDrawing=false;
    /**
     * Whether drawTextOnCanvas paints the background rectangle. BCK_COLOR and BCK_TRANSPARENCY
     * changes set it.
     */
    public boolean withBck=false;
    private int shadowColor= Color.GREEN;
    private int shadowSize=ListConstants.SHADOWSIZE_DEFAULT;           // 0 - without shadow
    /**
     * Offset in pixels used for both x and y, so the shadow always falls along a diagonal.
     */
    private int shadowShift=10;
    private int strokeColor= Color.RED;
    private int strokeSize=0;           // 0 - without stroke
    private int mixStrokeColor=Color.RED;
    private int strokeTransparency=ListConstants.TRANSPARENCY_DEFAULT;

    public TextOnPhotoView(Context context) {
        super(context);
        setDefaultProperty();

    }

    public TextOnPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperty();
    }

    public TextOnPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultProperty();
    }
    /**
     * Applies the default size in dp and white text, and creates the background paint. Every
     * constructor calls it, so bckPaint is set before any property change.
     */
    public void setDefaultProperty(){
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);

        this.setTextColor(Color.WHITE);
        bckPaint=new Paint();

        bckPaint.setStyle(Paint.Style.FILL);
    }
    /**
     * Overwrites the existing layout params' size in pixels, so the view must already have layout
     * params, for example from its parent.
     */
    public void reSize(float width,float height){
        getLayoutParams().width = (int) width;
        getLayoutParams().height = (int) height;
        this.requestLayout();
        invalidate();
    }
    @SuppressLint("MissingSuperCall")
    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        return super.performClick();
    }
    public boolean textWithBck(){ return withBck; };
    public void setWithBck(boolean value){ withBck=value;}
    @Override
    public void setTextColor(int color){
        super.setTextColor(color);
    }
    /**
     * Applies one property. TEXTSIZE and COLOR_FILLING sit in a separate if-chain from the rest,
     * yet each property still matches one branch. Colours are merged with the stored alpha:
     * COLOR_FILLING 0xFF0000 with txtTransparency 128 gives 0x80FF0000. Alphas must be 0 to 255 or
     * ColorUtils.setAlphaComponent throws; only the BCK_TRANSPARENCY branch catches that. Stroke
     * changes only update fields, so pass invalidate true to see them.
     */
    public void setCurrentValue(ListConstants.Companion.PROPERTIES property, int value, boolean invalidate) {
        if(property== ListConstants.Companion.PROPERTIES.TEXTSIZE) {
            txtSize=value;
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);

        }else if(property== ListConstants.Companion.PROPERTIES.COLOR_FILLING){
            txtColor =value;

            mixTxtColor=ColorUtils.setAlphaComponent(value ,txtTransparency);
            this.setTextColor(mixTxtColor);
        }
        if(property== PROPERTIES.TEXT_TRANSPARENCY){
            txtTransparency=value;

            mixTxtColor=ColorUtils.setAlphaComponent(txtColor,value);
            this.setTextColor(mixTxtColor);
        }else if(property== ListConstants.Companion.PROPERTIES.BCK_COLOR) {
            // EMPTY_COLOR turns the background off. bckColor keeps its old value, which a later
            // BCK_TRANSPARENCY change reuses.
            if(value==ListConstants.EMPTY_COLOR){
                withBck=false;
                this.setBackgroundColor(Color.TRANSPARENT);
            }else {

                if (!withBck) withBck = true;
                bckColor = ColorUtils.setAlphaComponent(value, bckTransparency);
                this.setBackgroundColor(bckColor);
                bckPaint.setColor(bckColor);
            }

        }else if(property== ListConstants.Companion.PROPERTIES.BCK_TRANSPARENCY){

            // Changing the background alpha turns the background on even if it was off.
            if(!withBck) withBck=true;
            try {
                bckColor = ColorUtils.setAlphaComponent(bckColor, value);
            }catch(Exception ex){};

            bckTransparency =value;
            this.setBackgroundColor(bckColor);
            bckPaint.setColor(bckColor);

        }else if(property== ListConstants.Companion.PROPERTIES.ALIGN) {
            mAlign =value;
            // value indexes arGraviry, so only 0, 1 and 2 are valid.
            this.setGravity(arGraviry[value]);
        }else if(property== ListConstants.Companion.PROPERTIES.SHADOW_COLOR){
            // A colour, alpha or shift change on a shadow of size 0 first gives it size 5 so the
            // change becomes visible; setAnyStrokeSize does the same for the stroke.
            setAnyShadowSize();
            this.shadowColor =value;
            setShadow();
        }else if(property== ListConstants.Companion.PROPERTIES.SHADOW_TRANSPARENCY){
            setAnyShadowSize();
            // The alpha is written into shadowColor itself, so a later SHADOW_COLOR replaces it
            // with the alpha carried in that value.
            this.shadowColor=ColorUtils.setAlphaComponent(this.shadowColor,value);
            setShadow();
        }else if(property== ListConstants.Companion.PROPERTIES.SHADOW_SIZE) {
            this.shadowSize=value;
            setShadow();

        }else if(property== ListConstants.Companion.PROPERTIES.SHADOW_SHIFT){
            setAnyShadowSize();
            this.shadowShift=value;
            setShadow();
        }else if(property== ListConstants.Companion.PROPERTIES.STROKE_COLOR) {
            setAnyStrokeSize();

            this.strokeColor = value;
            mixStrokeColor=ColorUtils.setAlphaComponent(value ,this.strokeTransparency);

        }else if(property== ListConstants.Companion.PROPERTIES.STROKE_TRANSPARENCY) {
            setAnyStrokeSize();

            this.strokeTransparency = value;
            this.mixStrokeColor=ColorUtils.setAlphaComponent(strokeColor ,value);

        }else if(property== ListConstants.Companion.PROPERTIES.STROKE_SIZE) {

            strokeSize = value;

        }

        if(invalidate) invalidate();
    }
     private void setAnyStrokeSize(){
        if(strokeSize==0) strokeSize=5;
     }
    private void setAnyShadowSize(){
        if(this.shadowSize==0) this.shadowSize=5;
    }
    /**
     * Maps mAlign 0, 1 and 2 to left, centre and right gravity.
     */
    public static int[] arGraviry=new int[]{Gravity.LEFT,Gravity.CENTER_HORIZONTAL,Gravity.RIGHT};
    /**
     * Returns 0 for any property not listed. COLOR_FILLING reads the view's current text colour,
     * alpha included, while SHADOW_TRANSPARENCY extracts the alpha from shadowColor.
     */
    public int getCurrentValue(ListConstants.Companion.PROPERTIES property){

        if(property== PROPERTIES.TEXTSIZE) return txtSize;
        else if(property== PROPERTIES.TEXT_TRANSPARENCY) return txtTransparency;
        else if(property== PROPERTIES.COLOR_FILLING) return this.getCurrentTextColor();
        else if(property== PROPERTIES.BCK_COLOR) return bckColor;
        else if(property== PROPERTIES.BCK_TRANSPARENCY) return bckTransparency;
        else if(property== PROPERTIES.ALIGN) return mAlign;
        else if(property== PROPERTIES.SHADOW_COLOR) return shadowColor;
        else if(property== PROPERTIES.SHADOW_TRANSPARENCY) return Color.alpha(shadowColor);
        else if(property== PROPERTIES.SHADOW_SIZE) return shadowSize;
        else if(property== PROPERTIES.SHADOW_SHIFT) return shadowShift;
        else if(property== PROPERTIES.STROKE_COLOR) return strokeColor;
        else if(property== PROPERTIES.STROKE_TRANSPARENCY) return strokeTransparency;
        else if(property== PROPERTIES.STROKE_SIZE) return strokeSize;

        return 0;
    }
    private void setShadow(){
        // shadowSize is the blur radius and shadowShift both offsets.
        this.getPaint().setShadowLayer(shadowSize,shadowShift,shadowShift,shadowColor);

    }
    public TextFont getFont(){
        return mFont;
    }
    /**
     * font must not be null. If its asset fails to load, getTypeFace returns null and the view
     * falls back to the default typeface.
     */
    public void setFont(TextFont font){
        mFont=font;
        this.setTypeface(mFont.getTypeFace(this.getContext()));
        invalidate();
    }
    public void addText(Editable text){
        this.setText(text.toString());
        invalidate();
    }
    public void addText(CharSequence text){
        this.setText(text.toString());
        invalidate();
    }

    @Override
    public void invalidate() {
        if(isDrawing) return;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first pass draws the filled text with its shadow. With a stroke set, a second pass
        // redraws the glyphs as outlines in mixStrokeColor without the shadow. The fill style,
        // colour and shadow are then restored for the next frame.
        isDrawing=true;
        super.onDraw(canvas);
        if(strokeSize>0){
            if(shadowSize>0) this.getPaint().clearShadowLayer();

            this.getPaint().setStyle(Paint.Style.STROKE);
            this.getPaint().setStrokeWidth(strokeSize);
            setTextColor(mixStrokeColor);
            super.onDraw(canvas);

            this.getPaint().setStyle(Paint.Style.FILL);
            setTextColor(mixTxtColor);
            if(shadowSize>0) setShadow();
        }
        isDrawing=false;
    }
    /**
     * Renders the text into a caller's canvas, separate from the view's own drawing. The canvas is
     * moved to the container centre, rotated by angle degrees and shifted back, so text and
     * background turn about that centre. Text size, shadow and stroke are multiplied by scale.
     * save and restore bracket the transform, leaving the caller's canvas state as it was.
     */
    public void drawTextOnCanvas(final Canvas canvas,float scale,float left,float top,float widthContainer,float heightContainer,float angle){

        canvas.save();
        widthContainer=widthContainer+5;                // hardcode MAGIC
        Verbose.Logd("debug getWidth() "+getWidth()+" getHeight() "+getHeight());
        Verbose.Logd("debug widthContainer "+widthContainer+" heightContainer "+heightContainer);
        TextPaint textPaint   = new TextPaint();
        // Copies the view's paint, so the typeface and any current shadow carry over, then
        // overrides size and colour.
        textPaint.set(getPaint());
        textPaint.setTextSize(getTextSize()*scale);
        textPaint.setColor(mixTxtColor);
        if(shadowSize>0) textPaint.setShadowLayer(shadowSize*scale,shadowShift*scale,shadowShift*scale,shadowColor);
        Layout.Alignment alignment= Layout.Alignment.ALIGN_CENTER;
        if(mAlign ==0){
            alignment= Layout.Alignment.ALIGN_NORMAL;
        }else if(mAlign ==2){
            alignment= Layout.Alignment.ALIGN_OPPOSITE;
        }
        // A container height under 10 means auto size. The width is capped at the screen width
        // minus two icon sizes, times scale, and the height then comes from the laid-out text. For
        // example, screen 1080, icon 100 and scale 2 give a cap of 1760.
        if(heightContainer<10.0f) { // for auto size
            Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            Verbose.Logd("debug 3 screenWidth "+screenWidth);
            float widthMaxContainer=screenWidth -(getResources().getDimension(R.dimen.ico_image_size)*2);
            widthMaxContainer=widthMaxContainer*scale;
            if(widthContainer>widthMaxContainer) {
                widthContainer = widthMaxContainer;
            }
            Verbose.Logd("debug 4 widthContainer "+widthContainer);
        }
        int widthContainerInt=(int)widthContainer;
        // StaticLayout wraps the text to the container width; its height drives auto size and
        // vertical centring.
        StaticLayout textLayout = new StaticLayout(getText(), textPaint, widthContainerInt,alignment , 1.0f, 0.0f, true);
        int heightText=textLayout.getHeight();
        Verbose.Logd("debug heightText "+heightText+" heightContainer "+heightContainer);

        if(heightContainer<10.0f) heightContainer=heightText; // for auto size

        canvas.translate(left+widthContainer/2,
                top+heightContainer/2);
        canvas.rotate(angle);
        canvas.translate(-widthContainer / 2,
                -heightContainer / 2);

        // The background is drawn before the text so the text sits on top.
        if(withBck) canvas.drawRect(0,0,widthContainer,heightContainer,bckPaint);    // draw background
        textLayout.draw(canvas);

        // The outline pass copies the paint, clears the shadow and applies a scaled stroke width
        // and the stroke colour. It uses the same width and alignment so the outline lines up with
        // the fill.
        if(strokeSize>0) {
            TextPaint textPaintBorder = new TextPaint();
            textPaintBorder.set(getPaint());
            textPaintBorder.setTextSize(getTextSize()*scale);
            Layout.Alignment alignmentBorder= Layout.Alignment.ALIGN_CENTER;
            if(mAlign ==0){
                alignmentBorder= Layout.Alignment.ALIGN_NORMAL;
            }else if(mAlign ==2){
                alignmentBorder= Layout.Alignment.ALIGN_OPPOSITE;
            }
            if(shadowSize>0) textPaintBorder.clearShadowLayer();
            textPaintBorder.setStyle(Paint.Style.STROKE);
            textPaintBorder.setStrokeWidth(strokeSize*scale);
            textPaintBorder.setColor(mixStrokeColor);
            try {
                StaticLayout textLayoutBorder = new StaticLayout(getText(), textPaintBorder, widthContainerInt, alignmentBorder, 1.0f, 0.0f, true);
                textLayoutBorder.draw(canvas);
            }catch (Exception ex){
                // On failure the canvas is restored before returning so the saved state is popped.
                canvas.restore();
                return;
            }
        }
        try{
            canvas.restore();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

}
