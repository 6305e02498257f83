/*
 * Dialog-style screen that binds two text views and sizes its window to a fixed 270 by 181
 * density-independent pixels, converted to pixels.
 */
package english.education.learning.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import english.education.learning.R;

public class SwitchLanguageActivity extends AppCompatActivity {
    TextView tvEnglishSpanish;
    TextView tvSpanishEnglish;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        initID();
        // The system display density turns dp into pixels, and the int cast truncates. For
        // example, density 2.0 gives 540 by 362 pixels and density 1.5 gives 405 by 271.
        int width = (int) (270 * Resources.getSystem().getDisplayMetrics().density);
        int heigh = (int) (181 * Resources.getSystem().getDisplayMetrics().density);
        getWindow().setLayout(width, heigh);
    }

    /**
     * Only looks the views up; no listeners are set here.
     */
    public void initID() {
        tvEnglishSpanish = (TextView) findViewById(R.id.tvEnglishSpanish);
        tvSpanishEnglish = (TextView) findViewById(R.id.tvSpanishEnglish);
    }
}
