package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The screen's image buttons: the placeholder art is a plain colour, so each button shows its
 * content description as its word, over its colour and its focused or pressed foreground. The
 * word is drawn by the button itself, so it hides with the button.
 */
public final class WordImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(3F, 0F, 0F, Color.BLACK);
    }

    @Override
    public final void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        paint.setTextSize(getHeight() / 5F);
        canvas.drawText(getContentDescription().toString(), getWidth() / 2F,
                (getHeight() - paint.ascent() - paint.descent()) / 2F, paint);
    }
}
