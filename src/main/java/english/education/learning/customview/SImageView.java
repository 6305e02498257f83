package english.education.learning.customview;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * An ImageView that also implements Serializable; it adds no behaviour.
 */
public class SImageView extends ImageView implements Serializable {

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public SImageView(Context context) {
        super(context);
    }
}
