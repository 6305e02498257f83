package english.education.learning.customview;

import android.content.Context;
import android.widget.TextView;

import java.io.Serializable;

/**
 * A TextView that also implements Serializable; it adds no behaviour.
 */
public class STextView extends TextView implements Serializable {
    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public STextView(Context context) {
        super(context);
    }
}
