/*
 * A View subclass holding only constructors and the OnChanged callback interface; it draws nothing
 * and handles no input beyond what View does.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关
 */
public class SlidButton extends View {

	public SlidButton(Context context) {
		super(context);
	}

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
