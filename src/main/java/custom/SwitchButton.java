/*
 * A CheckBox subclass with no added behaviour; SettingAty reads it through the CompoundButton
 * checked-change listener.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context) {
		super(context);
	}
}
