package Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView subclass built from XML attributes, holding image, mask and background source ids that
 * start at 0.
 */
public class MaskImage extends ImageView {
	RuntimeException mException;
	int mImageSource = 0;
	int mMaskSource = 0;
	int mBackgroundSource = 0;
	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
