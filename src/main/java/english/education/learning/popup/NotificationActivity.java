/*
 * Shows a single-button message popup whose text comes from the DESCRIPTION extra, sized as 250 by
 * 190 dp using the system density.
 */
package english.education.learning.popup;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import english.education.learning.R;

public class NotificationActivity extends AppCompatActivity {
    Button btnOk;
    TextView tvDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int width = (int) (250 * dm.density);
        int heigh = (int) (190 * dm.density);
        getWindow().setLayout(width, heigh);
        btnOk = findViewById(R.id.btnOk);
        tvDescription = findViewById(R.id.tvDescription);
        String description= getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling setResult, so a caller that started it for a result gets
                // only the default RESULT_CANCELED.
                finish();
            }
        });
    }
}
