/*
 * Shows a yes/no popup with a description taken from the launching Intent. Each button returns
 * that Intent with result code 1456 and finishes; the choice is reported in the TYPE extra as OK
 * or CANCEL. Leaving the popup without a button sets no result, so the caller gets the default
 * RESULT_CANCELED.
 */
package english.education.learning.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.utils.Contants;

public class ConfirmNotificationActivity extends AppCompatActivity {
    Button btnOk, btnCancel;
    TextView tvDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_notification);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Sized as 250 by 190 dp converted with the system density, for example 500 by 380 px at
        // density 2.0.
        int width = (int) (250 * dm.density);
        int heigh = (int) (190 * dm.density);
        getWindow().setLayout(width, heigh);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk = findViewById(R.id.btnOk);
        tvDescription = findViewById(R.id.tvDescription);
        String description = getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any TYPE extra the caller sent is replaced by the choice, because the launching
                // Intent itself is returned.
                Intent intent = getIntent();
                intent.putExtra("TYPE", "OK");
                setResult(Contants.RESULT_CODE_CONFIRM, intent);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("TYPE", "CANCEL");
                setResult(Contants.RESULT_CODE_CONFIRM, intent);
                finish();
            }
        });
    }
}
